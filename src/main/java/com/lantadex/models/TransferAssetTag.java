/*
 * Carries a position together with a system id and a previous system id, and moves them through an
 * Android Parcel. writeToParcel writes position, systemId and oldSystemId as three ints, and the
 * Parcel constructor reads them back in that order, so both must change together. The two-argument
 * constructor leaves oldSystemId at 0.
 */
package com.lantadex.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is class for holding asset tag image Ids .
 */
public class TransferAssetTag implements Parcelable {
    private int position;
    private int systemId;
    private int oldSystemId;

    /**
     * Leaves position, systemId and oldSystemId all at 0.
     */
    public TransferAssetTag() {

    }

    public TransferAssetTag(Parcel in) {
        this.position = in.readInt();
        this.systemId = in.readInt();
        this.oldSystemId = in.readInt();
    }

    public TransferAssetTag(int position, int systemId) {
        this.position = position;
        this.systemId = systemId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public int getOldSystemId() {
        return oldSystemId;
    }

    public void setOldSystemId(int oldSystemId) {
        this.oldSystemId = oldSystemId;
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.systemId);
        dest.writeInt(this.oldSystemId);
    }

    /**
     * Used when reading a Parcel to build instances through the Parcel constructor and to allocate
     * typed arrays of the given size.
     */
    public static final Creator<TransferAssetTag> CREATOR = new Creator<TransferAssetTag>() {
        @Override
        public TransferAssetTag createFromParcel(Parcel in) {
            return new TransferAssetTag(in);
        }

        @Override
        public TransferAssetTag[] newArray(int size) {
            return new TransferAssetTag[size];
        }
    };
}
