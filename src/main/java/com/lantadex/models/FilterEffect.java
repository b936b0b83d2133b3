package com.lantadex.models;

import android.graphics.Bitmap;

/**
 * A filter entry of the editor: its id (0..14) and the thumbnail rendered with it, null until
 * processed.
 */
public class FilterEffect {
    private int id;
    private Bitmap processedBitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getProcessedBitmap() {
        return processedBitmap;
    }

    public void setProcessedBitmap(Bitmap processedBitmap) {
        this.processedBitmap = processedBitmap;
    }
}
