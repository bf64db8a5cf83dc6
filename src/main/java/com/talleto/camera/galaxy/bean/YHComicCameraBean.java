/*
 * Holds three strings, clip, errorMessage and image, each public and null until set; the accessors
 * neither check nor derive anything, so the class itself does not decide whether a result or an
 * error is present.
 */
package com.talleto.camera.galaxy.bean;

public final class YHComicCameraBean {
    public String clip;
    public String errorMessage;
    public String image;

    public final String getClip() {
        return clip;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getImage() {
        return image;
    }

    public final void setClip(String clip) {
        this.clip = clip;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setImage(String image) {
        this.image = image;
    }
}
