/*
 * Holds an image string and an error message string, both public and null by default; the
 * accessors store and return them without any check.
 */
package com.talleto.camera.galaxy.bean;

public final class YHHsImageBean {
    public String errorMessage;
    public String image;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final String getImage() {
        return this.image;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setImage(String image) {
        this.image = image;
    }
}
