/*
 * Holds a picture time and a picture URL as strings; it is Serializable with a serial version
 * computed from the class shape, so adding or removing members can make earlier serialized copies
 * unreadable.
 */
package com.talleto.camera.galaxy.bean;

import java.io.Serializable;

public final class YHMinePicBean implements Serializable {
    public String picTime;
    public String picUrl;

    public final String getPicTime() {
        return this.picTime;
    }

    public final String getPicUrl() {
        return this.picUrl;
    }

    public final void setPicTime(String picTime) {
        this.picTime = picTime;
    }

    public final void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
