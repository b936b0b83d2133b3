/*
 * Mutable holder for an edit tool entry made of an integer id, an icon resource id and a check
 * flag. The flag starts false, and only the three-argument constructor or setCheck changes it.
 */
package com.lantadex.models;

/**
 * Model Class for the ImageEffects
 */

public class ImageEditTool {
    private int mId;
    private int mIconResourceId;
    private boolean mCheck = false;

    /**
     * Leaves both ids at 0 and mCheck false.
     */
    public ImageEditTool() {
    }

    public ImageEditTool(int id, int iconResourceId) {
        this.mId = id;
        this.mIconResourceId = iconResourceId;

    }

    public ImageEditTool(int id, int iconResourceId, boolean check) {
        this.mId = id;
        this.mIconResourceId = iconResourceId;
        this.mCheck = check;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public void setIconResourceId(int mIconResourceId) {
        this.mIconResourceId = mIconResourceId;
    }

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean check) {
        this.mCheck = check;
    }
}
