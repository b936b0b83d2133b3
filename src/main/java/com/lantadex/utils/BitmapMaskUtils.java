package com.lantadex.utils;

public class BitmapMaskUtils {

    /**
     * Smallest side, in pixels, of a blur mask.
     */
    public static final int MASK_MIN_SIZE = 50;
}
