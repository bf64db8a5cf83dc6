// Stand-in for the ad/config SDK's wallpaper event (com.jljz), which can't be had.
package com.jljz.base.wall.bean;

public class WallMsg {
    private final int code;

    public WallMsg(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
