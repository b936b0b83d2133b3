/*
 * Mutable holder for one camera asset: a resource id, a selection flag, a system id, a previous
 * system id and an asset type. The three-argument constructor always sets the type to BOARDER,
 * while the four-argument one takes it from the caller.
 */
package com.lantadex.models;

import com.lantadex.constants.EnumConstants;

public class CameraAsset {
    private int resourceId;
    private boolean selected;
    private int systemId;
    /**
     * Kept apart from systemId and changed only through setOldSystemId; no constructor sets it, so
     * it stays 0 until that setter is called.
     */
    private int oldSystemId;
    private EnumConstants.CameraAssetType cameraAssetType;

    /**
     * Leaves every int at 0, selected false and cameraAssetType null until the setters are called.
     */
    public CameraAsset() {
    }

    public CameraAsset(final int resourceId, final boolean selected, final int systemId) {
        this.resourceId = resourceId;
        this.selected = selected;
        this.systemId = systemId;
        cameraAssetType = EnumConstants.CameraAssetType.BOARDER;
    }

    public CameraAsset(final int resourceId, final boolean selected, final int systemId, EnumConstants.CameraAssetType assetType) {
        this.resourceId = resourceId;
        this.selected = selected;
        this.systemId = systemId;
        this.cameraAssetType = assetType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(final int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(final int systemId) {
        this.systemId = systemId;
    }

    public EnumConstants.CameraAssetType getCameraAssetType() {
        return cameraAssetType;
    }

    public void setCameraAssetType(EnumConstants.CameraAssetType cameraAssetType) {
        this.cameraAssetType = cameraAssetType;
    }

    public int getOldSystemId() {
        return oldSystemId;
    }

    public void setOldSystemId(int oldSystemId) {
        this.oldSystemId = oldSystemId;
    }
}
