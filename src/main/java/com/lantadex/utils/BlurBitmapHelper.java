/*
 * Produces a blurred bitmap of the input's size. blur scales the image down, passes the pixel
 * array back and forth between two buffers through boxBlur, then scales it up again. boxBlur keeps
 * a running sum per channel and uses clamp to repeat edge pixels.
 */
package com.lantadex.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: the image is shrunk, box-blurred three times in both directions
 * (close to a gaussian) and scaled back to its size, since BlurView draws it unscaled.
 */
public class BlurBitmapHelper {

    /**
     * At 0.6 a 1000x500 bitmap is blurred at 600x300; the max(1, ...) in blur keeps very small
     * inputs from rounding to a zero-size bitmap.
     */
    private static final float BITMAP_SCALE = 0.6f;
    private static final int BLUR_RADIUS = 15;
    private static final int PASSES = 3;

    public static Bitmap blur(Context context, Bitmap bitmap) {
        return blur(context, bitmap, BLUR_RADIUS);
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(bitmap.getHeight() * BITMAP_SCALE));
        // copy(ARGB_8888, true) gives a mutable bitmap, so setPixels can write back into it, and
        // every pixel is one packed int.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            // Each pass blurs rows from pixels into temp and then columns from temp back into
            // pixels, so after the loop the result is in pixels again.
            boxBlur(pixels, temp, width, height, radius, true);
            boxBlur(temp, pixels, width, height, radius, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Running-sum box blur of every row (horizontal) or column, edges repeated.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // The window covers 2*radius+1 samples: with radius 15 that is 31, and each channel sum is
        // divided by it with integer truncation.
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for position 0; indexes below zero clamp to the first pixel, so that
            // edge pixel is counted radius+1 times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step by adding the sample entering at i+radius+1 and
                // dropping the one leaving at i-radius, both clamped, so each output pixel costs
                // constant work whatever the radius.
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
