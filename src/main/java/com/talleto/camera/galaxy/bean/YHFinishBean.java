/*
 * Represents one list item through the MultiItemEntity interface; its type is set once by the
 * constructor, and a position string and an item id are set later.
 */
package com.talleto.camera.galaxy.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class YHFinishBean implements MultiItemEntity {
    public String aPositionEnum;
    public Integer itemId;
    public final int itemType;

    public YHFinishBean(int itemType) {
        this.itemType = itemType;
    }

    public final String getAPositionEnum() {
        return aPositionEnum;
    }

    public final Integer getItemId() {
        return itemId;
    }

    /**
     * Overrides the MultiItemEntity contract method and returns the fixed constructor value.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public final void setAPositionEnum(String aPositionEnum) {
        this.aPositionEnum = aPositionEnum;
    }

    public final void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        // Uses string concatenation, so an unset itemId prints as null: an itemId of null with
        // type 2 gives "null==2", with no exception.
        return itemId + "==" + getItemType();
    }
}
