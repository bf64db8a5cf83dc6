/*
 * Holds six string fields named in snake_case, with accessors that keep the underscores, such as
 * getAccess_token and setSession_secret; every value, including expires_in, is stored as text.
 */
package com.talleto.camera.galaxy.bean;

public final class YHBaiduInfoResponse {
    public String access_token;
    /**
     * A String, not a number, so a caller that needs a duration must parse it, and a null or
     * non-numeric value fails at that parse rather than when it is set here.
     */
    public String expires_in;
    public String refresh_token;
    public String scope;
    public String session_key;
    public String session_secret;

    public final String getAccess_token() {
        return this.access_token;
    }

    public final String getExpires_in() {
        return this.expires_in;
    }

    public final String getRefresh_token() {
        return this.refresh_token;
    }

    public final String getScope() {
        return this.scope;
    }

    public final String getSession_key() {
        return this.session_key;
    }

    public final String getSession_secret() {
        return this.session_secret;
    }

    public final void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public final void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public final void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

    public final void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public final void setSession_secret(String session_secret) {
        this.session_secret = session_secret;
    }
}
