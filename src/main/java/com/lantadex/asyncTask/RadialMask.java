package com.lantadex.asyncTask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Alpha mask, opaque in the centre and fading out to the given radius: the part of the image
 * that stays sharp around the touched point.
 */
public class RadialMask {

    private final Bitmap mask;

    public RadialMask(int width, int height, int radius, int density) {
        mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mask.setDensity(density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new RadialGradient(width / 2f, height / 2f, radius,
                new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(mask).drawRect(0, 0, width, height, paint);
    }

    public Bitmap getMask() {
        return mask;
    }
}
