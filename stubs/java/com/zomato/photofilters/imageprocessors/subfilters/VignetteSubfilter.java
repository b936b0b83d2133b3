// Stand-in for the photo filter library's VignetteSubfilter: darkens the image towards its corners.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {

    private final int alpha;

    /**
     * alpha (0..255) is how dark the corners get. The context is not needed here: the vignette is
     * computed, not loaded from a drawable.
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        float cx = width / 2f;
        float cy = height / 2f;
        float reach = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                float keep = 1 - alpha / 255f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / reach;
                pixels[i] = (p & 0xff000000) | PixelSubFilter.rgb((p >> 16 & 0xff) * keep, (p >> 8 & 0xff) * keep, (p & 0xff) * keep);
            }
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }
}
