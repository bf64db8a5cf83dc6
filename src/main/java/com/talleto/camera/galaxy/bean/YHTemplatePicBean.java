/*
 * Describes a template picture by either a URL string or an Integer resource value, plus a Boolean
 * selection flag; each constructor fills one source and leaves the other null.
 */
package com.talleto.camera.galaxy.bean;

public class YHTemplatePicBean {
    public Integer resourceUrl;
    /**
     * Defaults to false, so getSelect returns false rather than null until it is set, though
     * setSelect(null) can still store null.
     */
    public Boolean isSelect = false;
    public String url;

    public YHTemplatePicBean(String url) {
        this.url = url;
    }

    public YHTemplatePicBean(Integer resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public Integer getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(Integer resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
