/*
 * Builds a depth-blur image off the UI thread. doInBackground either blurs blurSource or reuses
 * it, cuts a sharp square out of source through the mask, and pastes that square onto a copy of
 * the blurred image. onPostExecute stores the output in result and calls the listener on the UI
 * thread. bluredSource is public so a caller can pass it back to a later task with freshGenerate
 * false.
 */
package com.lantadex.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;

import com.lantadex.utils.BlurBitmapHelper;

/**
 * Depth blur: the whole image is blurred except a size x size square at (x, y), where the sharp
 * source shows through the radial mask. When freshGenerate is false, blurSource is taken as an
 * already blurred texture and reused.
 */
public class ApplyBlurMaskAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    public interface WorkTaskListener {
        void onWorkCompleted(ApplyBlurMaskAsyncTask task);
    }

    public Bitmap result;
    public Bitmap bluredSource;

    private final Context context;
    private final WorkTaskListener listener;
    private final RadialMask mask;
    private final int blurAmount;
    private final Bitmap source;
    private final Bitmap blurSource;
    private final float x;
    private final float y;
    private final int size;
    private final boolean freshGenerate;
    private final int density;

    public ApplyBlurMaskAsyncTask(Context context, WorkTaskListener listener, RadialMask mask, int blurAmount,
                                  Bitmap source, Bitmap blurSource, float x, float y, int size,
                                  boolean freshGenerate, int density) {
        this.context = context;
        this.listener = listener;
        this.mask = mask;
        this.blurAmount = blurAmount;
        this.source = source;
        this.blurSource = blurSource;
        this.x = x;
        this.y = y;
        this.size = size;
        this.freshGenerate = freshGenerate;
        this.density = density;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // blurAmount is used only when freshGenerate is true; otherwise blurSource is used exactly
        // as given.
        bluredSource = freshGenerate ? BlurBitmapHelper.blur(context, blurSource, blurAmount) : blurSource;
        // The sharp square under the touch, cut to the mask's shape
        Bitmap focus = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Giving every bitmap the caller's density keeps Canvas from rescaling one against another
        // when they are drawn together.
        focus.setDensity(density);
        Canvas focusCanvas = new Canvas(focus);
        // Drawing source at (-x, -y) puts its pixel (x, y) at the square's top-left corner.
        // Example: x=100, y=50, size=200 copies the source region from 100 to 300 across and 50 to
        // 250 down.
        focusCanvas.drawBitmap(source, -x, -y, null);
        Paint maskPaint = new Paint();
        // DST_IN keeps the square's pixels only where the mask is opaque and scales their alpha by
        // the mask's alpha, so the cutout takes the mask's shape. The mask is drawn at its own
        // size from (0, 0).
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        focusCanvas.drawBitmap(mask.getMask(), 0, 0, maskPaint);

        // A mutable copy, so bluredSource itself stays unchanged for reuse.
        Bitmap output = bluredSource.copy(Bitmap.Config.ARGB_8888, true);
        output.setDensity(density);
        // Drawn back at the same (x, y) it was cut from, so the sharp area lines up with the
        // blurred image under it.
        new Canvas(output).drawBitmap(focus, x, y, null);
        return output;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        result = bitmap;
        listener.onWorkCompleted(this);
    }
}
