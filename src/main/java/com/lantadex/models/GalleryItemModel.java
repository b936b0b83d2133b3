package com.lantadex.models;

/**
 * A SingleImage of the selectable gallery grid, with its selection state and whether it comes
 * from the web (Facebook) instead of the device.
 */
public class GalleryItemModel extends SingleImage {
    private boolean webImage;
    private boolean selected;

    public boolean isWebImage() {
        return webImage;
    }

    public void setWebImage(boolean webImage) {
        this.webImage = webImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
