/*
 * Describes one instructional label, with a string resource id, an x and y position, a heading
 * flag and a gravity array, and lets it travel through an Android Parcel. Each constructor except
 * the array-taking one sets gravity to {LEFT, TOP}. writeToParcel and the Parcel constructor must
 * keep the same order: int, float, float, int, then int array. If they differ, values load into
 * the wrong fields.
 */
package com.lantadex.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

/**
 * Model Class for the QuickTip Label to be displaying in the screen for showing the labels to instruct user
 */

public class QuickTipLabelModel implements Parcelable {
    private int textResourceId;
    private float xPos;
    private float yPos;
    /**
     * Stores the heading flag as an int, 1 for true and 0 for false, so it can go through
     * writeInt; getIsHeading treats only 1 as true.
     */
    private int mIsHeading = 0;
    /**
     * In the default form, Gravity.LEFT is first and Gravity.TOP second.
     */
    private int[] mGravity;

    /**
     * Stores the coordinate arguments unchanged in xPos and yPos and does no scaling here.
     */
    public QuickTipLabelModel(int textResourceId, float xDeltaNormalized, float yDeltaNormalized) {
        this.textResourceId = textResourceId;
        this.xPos = xDeltaNormalized;
        this.yPos = yDeltaNormalized;
        this.mGravity = new int[]{Gravity.LEFT, Gravity.TOP};
    }

    public QuickTipLabelModel(int textResourceId, float xDeltaNormalized, float yDeltaNormalized, boolean isHeading) {
        this.textResourceId = textResourceId;
        this.xPos = xDeltaNormalized;
        this.yPos = yDeltaNormalized;
        this.mIsHeading = isHeading ? 1 : 0;
        this.mGravity = new int[]{Gravity.LEFT, Gravity.TOP};
    }

    /**
     * Stores the array by reference, so later changes to the caller's array show through
     * getGravity.
     */
    public QuickTipLabelModel(int textResourceId, float xDeltaNormalized, float yDeltaNormalized, int[] gravity) {
        this.textResourceId = textResourceId;
        this.xPos = xDeltaNormalized;
        this.yPos = yDeltaNormalized;
        this.mIsHeading = 0;
        this.mGravity = gravity;
    }

    public QuickTipLabelModel(Parcel in) {
        textResourceId = in.readInt();
        xPos = in.readFloat();
        yPos = in.readFloat();
        mIsHeading = in.readInt();
        mGravity = in.createIntArray();
    }

    public int getTextResourceId() {
        return textResourceId;
    }

    public void setTextResourceId(int textResourceId) {
        this.textResourceId = textResourceId;
    }

    public float getX() {
        return xPos;
    }

    public void setX(float xPos) {
        this.xPos = xPos;
    }

    public float getY() {
        return yPos;
    }

    public void setY(float yPos) {
        this.yPos = yPos;
    }

    public boolean getIsHeading() {
        return mIsHeading == 1 ? true : false;
    }

    public int[] getGravity() {
        return mGravity;
    }

    public void setGravity(int[] gravity) {
        this.mGravity = gravity;
    }

    @Override
    public String toString() {
        return "QuickTipLabel{" +
                " textResourceId='" + textResourceId + '\'' +
                ", xPos='" + xPos + '\'' +
                ", yPos='" + yPos + '\'' +
                ", isHeading='" + mIsHeading + '\'' +
                ", gravity='" + mGravity.toString() + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(textResourceId);
        dest.writeFloat(xPos);
        dest.writeFloat(yPos);
        dest.writeInt(mIsHeading);
        dest.writeIntArray(mGravity);
    }

    /**
     * Used when reading a Parcel to rebuild instances through the Parcel constructor and to
     * allocate arrays of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new QuickTipLabelModel(source);
        }

        @Override
        public QuickTipLabelModel[] newArray(int size) {
            return new QuickTipLabelModel[size];
        }
    };
}
