/*
 * Runtime exception that carries a numeric code and its own message field. getMessage returns that
 * field rather than Throwable's message, so setMessage changes what callers see.
 */
package com.talleto.camera.galaxy.api;

public final class YHApiException extends RuntimeException {
    public int code;
    public String message;

    public YHApiException(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
