/*
 * Pairs a Base64 image string with a service choice string; both are public and stay null until a
 * setter runs or the field is assigned directly.
 */
package com.talleto.camera.galaxy.bean;

public final class LabelEditBean {
    public String imageBase64;
    public String serviceChoice;

    public final String getImageBase64() {
        return imageBase64;
    }

    public final String getServiceChoice() {
        return serviceChoice;
    }

    public final void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public final void setServiceChoice(String serviceChoice) {
        this.serviceChoice = serviceChoice;
    }
}
