package com.lantadex.utils;

import android.graphics.Bitmap;

/**
 * Hands a bitmap from the UI thread to a service thread; the intent cannot carry it.
 */
public class Helper {

    private static volatile Bitmap currentBitmap;

    public static Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public static void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
