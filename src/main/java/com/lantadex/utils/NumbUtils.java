package com.lantadex.utils;

public class NumbUtils {

    /**
     * Clamps pos so that a square of the given size starting there stays within 0..max.
     */
    public static float fixPos(float pos, int max, int size) {
        return Math.max(0, Math.min(pos, max - size));
    }
}
