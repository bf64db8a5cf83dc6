/*
 * Holds three request strings, image, mask_id and type, in public fields; the accessors keep the
 * snake_case of mask_id, as in getMask_id, and pass values through unchanged.
 */
package com.talleto.camera.galaxy.bean;

public final class YHSelfieAnimeRequest {
    public String image;
    public String mask_id;
    public String type;

    public final String getImage() {
        return image;
    }

    public final String getMask_id() {
        return mask_id;
    }

    public final String getType() {
        return type;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setMask_id(String mask_id) {
        this.mask_id = mask_id;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
