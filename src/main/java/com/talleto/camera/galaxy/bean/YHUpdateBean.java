/*
 * Holds one configuration record: string keys and values with a name, timestamps, a remark and an
 * app source, plus int id, status, type and deleted values. Its appSource, channelName and
 * configKey fields share their names with YHUpdateRequest, so the request's three values can be
 * copied across field by field. The accessors pass values straight through with no checks.
 */
package com.talleto.camera.galaxy.bean;

public final class YHUpdateBean {
    public String appSource;
    public String channelName;
    public String configKey;
    /**
     * configValue and lastValues are plain strings, so any structure inside them must be parsed by
     * the reader, and a null or empty value is stored as given.
     */
    public String configValue;
    /**
     * createTime and updateTime are strings, not dates, so no format and no ordering between them
     * is enforced.
     */
    public String createTime;
    /**
     * An int, so an unset record reads as 0 here; nothing in this class ties its value to status,
     * and any int is accepted.
     */
    public int deleted;
    public int id;
    public String lastValues;
    public String name;
    public String remark;
    public int status;
    public int type;
    public String updateTime;

    public final String getAppSource() {
        return this.appSource;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final String getConfigKey() {
        return this.configKey;
    }

    public final String getConfigValue() {
        return this.configValue;
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final int getDeleted() {
        return this.deleted;
    }

    public final int getId() {
        return this.id;
    }

    public final String getLastValues() {
        return this.lastValues;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUpdateTime() {
        return this.updateTime;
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

    public final void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setLastValues(String lastValues) {
        this.lastValues = lastValues;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
