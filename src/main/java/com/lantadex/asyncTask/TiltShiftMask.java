package com.lantadex.asyncTask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Alpha mask for a tilt-shift blur: a band across the full width, opaque in its middle and
 * fading out towards its top and bottom edges.
 */
public class TiltShiftMask {

    private final Bitmap mask;

    public TiltShiftMask(int width, int size, int density) {
        mask = Bitmap.createBitmap(width, size, Bitmap.Config.ARGB_8888);
        mask.setDensity(density);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, size,
                new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0f, 0.3f, 0.7f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(mask).drawRect(0, 0, width, size, paint);
    }

    public Bitmap getMask() {
        return mask;
    }
}
