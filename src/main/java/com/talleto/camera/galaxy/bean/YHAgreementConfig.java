/*
 * Holds an app source, a channel, a protocol type and a protocol URL in public mutable fields
 * whose accessors pass values through unchanged.
 */
package com.talleto.camera.galaxy.bean;

public final class YHAgreementConfig {
    public String appSource;
    public String channel;
    /**
     * Boxed Integer, so an unset value stays null, and unboxing getProtocolType() into an int
     * without a null check throws NullPointerException.
     */
    public Integer protocolType;
    public String protocolUrl;

    public final String getAppSource() {
        return this.appSource;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final Integer getProtocolType() {
        return this.protocolType;
    }

    public final String getProtocolUrl() {
        return this.protocolUrl;
    }

    public final void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setProtocolType(Integer protocolType) {
        this.protocolType = protocolType;
    }

    public final void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }
}
