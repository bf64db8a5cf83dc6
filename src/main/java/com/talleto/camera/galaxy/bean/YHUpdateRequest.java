/*
 * Holds the appSource, channelName and configKey strings that YHUpdateBean also declares; only the
 * default constructor exists, so each value stays null until its setter runs or the public field
 * is assigned.
 */
package com.talleto.camera.galaxy.bean;

public final class YHUpdateRequest {
    public String appSource;
    public String channelName;
    public String configKey;

    public final String getAppSource() {
        return this.appSource;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final String getConfigKey() {
        return this.configKey;
    }

    public final void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
