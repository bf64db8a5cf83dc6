package com.talleto.camera.galaxy.bean;

import lib.adapter.base.base.base.lib.ImageCompressor;

public final class YHFinishBean implements ImageCompressor {
    public String aPositionEnum;
    public Integer itemId;
    /**
     * Final and set only by the constructor, so the item type cannot change after creation.
     */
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
     * Overrides the ImageCompressor contract method and returns the fixed constructor value.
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
        // Unboxed-safe because concatenation prints a null itemId as "null"; itemId 7 with type 2
        // gives "7==2".
        return itemId + "==" + getItemType();
    }
}
