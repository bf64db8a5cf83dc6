/*
 * Carries a single Base64 image string in a public field, so the accessors add no validation or
 * copying.
 */
package com.talleto.camera.galaxy.bean;

public final class ImageBaseBean {
    public String imageBase64;

    public final String getImageBase64() {
        return imageBase64;
    }

    public final void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
