/*
 * Holds a hair type string and a Base64 image string as public fields, which the getters and
 * setters read and write directly with no checks.
 */
package com.talleto.camera.galaxy.bean;

public final class ChangeHairstyleBean {
    public String hairType;
    public String imageBase64;

    public final String getHairType() {
        return hairType;
    }

    public final String getImageBase64() {
        return imageBase64;
    }

    public final void setHairType(String hairType) {
        this.hairType = hairType;
    }

    public final void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
