/*
 * Returns a copy of the first bitmap given to execute, turned 90 degrees clockwise with filtering,
 * and delivers it to the registered finishedTask on the UI thread.
 */
package com.lantadex.asyncTask;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

/**
 * Turns a bitmap 90 degrees clockwise off the UI thread.
 */
public class RotateImageAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

    public interface finishedTask {
        void imageRotateDone(Bitmap bitmap);
    }

    private finishedTask mFinishedTask;

    public void addOnTaskFinished(finishedTask task) {
        mFinishedTask = task;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Bitmap source = bitmaps[0];
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The rotation swaps the output dimensions: a 400×300 source yields a 300×400 bitmap.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mFinishedTask != null) {
            mFinishedTask.imageRotateDone(bitmap);
        }
    }
}
