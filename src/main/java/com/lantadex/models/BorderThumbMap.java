/*
 * Holds a pair of integer ids, one for a thumbnail and one for a border, set at construction and
 * changeable later; the border id is read and written through getBoarderId and setBoarderId.
 */
package com.lantadex.models;

/**
 * Model class to map border images as thumbs
 */

public class BorderThumbMap {
    private int mThumbId;
    private int mBorderId;

    public BorderThumbMap(int thumbId, int borderId) {
        this.mThumbId = thumbId;
        this.mBorderId = borderId;
    }

    public int getThumbId() {
        return mThumbId;
    }

    public void setThumbId(int mThumbId) {
        this.mThumbId = mThumbId;
    }

    public int getBoarderId() {
        return mBorderId;
    }

    public void setBoarderId(int mBorderId) {
        this.mBorderId = mBorderId;
    }
}
