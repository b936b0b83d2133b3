package com.lantadex.views;

/**
 * Told when a StickerViewForText is removed through its delete handle.
 */
public interface OnAction {
    void onDelete(StickerViewForText sticker);
}
