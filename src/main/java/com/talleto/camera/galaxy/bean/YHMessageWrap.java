/*
 * Wraps one final message string; getInstance just calls the constructor, so each call returns a
 * new object.
 */
package com.talleto.camera.galaxy.bean;

public class YHMessageWrap {

    public final String message;

    public YHMessageWrap(String message) {
        this.message = message;
    }

    public static YHMessageWrap getInstance(String message) {
        return new YHMessageWrap(message);
    }

}
