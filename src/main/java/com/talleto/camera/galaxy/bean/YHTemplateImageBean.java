/*
 * Holds three strings, errorMessage, foreground_image and mask, each public and null until set.
 */
package com.talleto.camera.galaxy.bean;

public final class YHTemplateImageBean {
    public String errorMessage;
    /**
     * The accessors keep the underscore in their names, getForeground_image and
     * setForeground_image, matching this field name exactly.
     */
    public String foreground_image;
    public String mask;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final String getForeground_image() {
        return this.foreground_image;
    }

    public final String getMask() {
        return this.mask;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setForeground_image(String foreground_image) {
        this.foreground_image = foreground_image;
    }

    public final void setMask(String mask) {
        this.mask = mask;
    }
}
