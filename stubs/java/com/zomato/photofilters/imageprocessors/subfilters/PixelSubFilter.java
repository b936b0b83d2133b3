// Stand-in helper for the photo filter library's sub-filters: runs a per-pixel colour function over a bitmap.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {

    @Override
    public Bitmap process(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (filter(Color.red(p), Color.green(p), Color.blue(p)) & 0xffffff);
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    /** The new colour of a pixel from its red, green and blue; the pixel keeps its alpha. */
    abstract int filter(int red, int green, int blue);

    static int rgb(float red, float green, float blue) {
        return clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }
}
