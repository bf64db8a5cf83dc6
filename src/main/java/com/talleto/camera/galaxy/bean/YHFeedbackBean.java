/*
 * Collects feedback values in public fields: app source, app version, contact information, device
 * id, content and an int feedback type.
 */
package com.talleto.camera.galaxy.bean;

public final class YHFeedbackBean {
    public String appSource;
    public String appVersion;
    public String contactInformation;

    /**
     * The deviceId accessors sit above the field they use; Java resolves instance fields
     * regardless of declaration order, so this behaves as if the field were declared first.
     */
    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String deviceId;
    /**
     * Starts at 1, so a bean built without a call to setFeedbackType still carries type 1, not the
     * int default 0.
     */
    public int feedbackType = 1;
    public String content;

    public final String getAppSource() {
        return this.appSource;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getContactInformation() {
        return this.contactInformation;
    }

    public final String getContent() {
        return content;
    }

    public final int getFeedbackType() {
        return this.feedbackType;
    }

    public final void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }
}
