/*
 * Mirrors the first bitmap passed to execute on a worker thread, then hands the new bitmap on the
 * UI thread to a listener, if one was set with addOnTaskFinished before the task ends.
 */
package com.lantadex.asyncTask;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

/**
 * Flips a bitmap left-right (horizontal) or upside down (vertical) off the UI thread.
 */
public class FlipImageAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

    public interface finishedTask {
        void imageFlipDone(Bitmap bitmap);
    }

    private final boolean isHorizontal;
    private finishedTask mFinishedTask;

    public FlipImageAsyncTask(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public void addOnTaskFinished(finishedTask task) {
        mFinishedTask = task;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Bitmap source = bitmaps[0];
        Matrix matrix = new Matrix();
        if (isHorizontal) {
            // A scale of -1 on x mirrors across the vertical axis; -1 on y mirrors across the
            // horizontal axis.
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        // createBitmap shifts the mirrored result back into view, so the output has the source's
        // size. The source itself is left unchanged.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mFinishedTask != null) {
            mFinishedTask.imageFlipDone(bitmap);
        }
    }
}
