/*
 * Pairs two Base64 strings, an image and a template, in public fields; the accessors pass values
 * through unchanged, so null or empty strings are stored as given.
 */
package com.talleto.camera.galaxy.bean;

public final class PortraitFusionBean {
    public String imageBase64;
    public String templateBase64;

    public final String getImageBase64() {
        return imageBase64;
    }

    public final String getTemplateBase64() {
        return templateBase64;
    }

    public final void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public final void setTemplateBase64(String templateBase64) {
        this.templateBase64 = templateBase64;
    }
}
