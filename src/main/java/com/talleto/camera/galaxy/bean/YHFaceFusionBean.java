/*
 * Pairs an image string with a boolean flag that defaults to false; the flag's accessors are named
 * isFusion and setFusion.
 */
package com.talleto.camera.galaxy.bean;

public final class YHFaceFusionBean {
    public String image;
    public boolean isFusion;

    public final String getImage() {
        return image;
    }

    public final boolean isFusion() {
        return isFusion;
    }

    public final void setFusion(boolean isFusion) {
        this.isFusion = isFusion;
    }

    public final void setImage(String image) {
        this.image = image;
    }
}
