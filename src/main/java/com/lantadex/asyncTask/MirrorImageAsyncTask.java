/*
 * Builds a new ARGB_8888 bitmap in which each pixel on the discarded side of the chosen axis or
 * diagonal copies the colour of its reflection on the kept side. The work is done in normalised
 * 0..1 coordinates, so odd sizes reflect symmetrically. The source is read once into an int array
 * and is only read from. The result reaches the registered finishedTask on the UI thread.
 */
package com.lantadex.asyncTask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lantadex.constants.EnumConstants.MirrorType;

/**
 * Keeps the half of the image named by the MirrorType and reflects it onto the other half. The
 * diagonal types split along a diagonal: LEFTBOTTOM/TOPRIGHT along top-left to bottom-right,
 * TOPLEFT/RIGHTBOTTOM along top-right to bottom-left.
 */
public class MirrorImageAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

    public interface finishedTask {
        void imageMirrorDone(Bitmap bitmap);
    }

    private final MirrorType mirrorType;
    private finishedTask mFinishedTask;

    public MirrorImageAsyncTask(MirrorType mirrorType) {
        this.mirrorType = mirrorType;
    }

    public void addOnTaskFinished(finishedTask task) {
        mFinishedTask = task;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap passed to execute is processed.
        Bitmap source = bitmaps[0];
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // u, v: pixel centre in 0..1; su, sv: where its colour is taken from
                float u = (x + 0.5f) / w;
                float v = (y + 0.5f) / h;
                float su = u;
                float sv = v;
                // For LEFT, a pixel at u = 0.8 takes its colour from su = 0.2; pixels already on
                // the kept side leave su and sv unchanged.
                switch (mirrorType) {
                    case LEFT:
                        if (u > 0.5f) su = 1 - u;
                        break;
                    case RIGHT:
                        if (u < 0.5f) su = 1 - u;
                        break;
                    case TOP:
                        if (v > 0.5f) sv = 1 - v;
                        break;
                    case BOTTOM:
                        if (v < 0.5f) sv = 1 - v;
                        break;
                    // Swapping u and v reflects across the line u = v: a pixel at u = 0.7, v = 0.2
                    // reads from (0.2, 0.7). Pixels on the other side of the line keep their own
                    // colour.
                    case LEFTBOTTOM:
                        if (u > v) {
                            su = v;
                            sv = u;
                        }
                        break;
                    case TOPRIGHT:
                        if (u < v) {
                            su = v;
                            sv = u;
                        }
                        break;
                    case TOPLEFT:
                        // Reflecting across u + v = 1 maps (u, v) to (1 - v, 1 - u); for example,
                        // (0.9, 0.6) reads from (0.4, 0.1).
                        if (u + v > 1) {
                            su = 1 - v;
                            sv = 1 - u;
                        }
                        break;
                    case RIGHTBOTTOM:
                        if (u + v < 1) {
                            su = 1 - v;
                            sv = 1 - u;
                        }
                        break;
                }
                // Scaling and flooring picks the source pixel, and min keeps the index inside the
                // image. For example, with w = 4 and su = 0.875, sx is 3.
                int sx = Math.min(w - 1, (int) (su * w));
                int sy = Math.min(h - 1, (int) (sv * h));
                out[y * w + x] = in[sy * w + sx];
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mFinishedTask != null) {
            mFinishedTask.imageMirrorDone(bitmap);
        }
    }
}
