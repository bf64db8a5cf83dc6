/*
 * Holds four strings: a download URL, a must-update value, a version body and a version id, each
 * null until set.
 */
package com.talleto.camera.galaxy.bean;

public final class YHUpdateInfoBean {
    public String downloadUrl;
    /**
     * A String rather than a boolean, so readers must compare text; versionId is also text, and
     * under String comparison "10" sorts before "9".
     */
    public String mustUpdate;
    public String versionBody;
    public String versionId;

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getMustUpdate() {
        return this.mustUpdate;
    }

    public final String getVersionBody() {
        return this.versionBody;
    }

    public final String getVersionId() {
        return this.versionId;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public final void setVersionBody(String versionBody) {
        this.versionBody = versionBody;
    }

    public final void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
