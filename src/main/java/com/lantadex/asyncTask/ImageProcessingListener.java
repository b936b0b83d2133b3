package com.lantadex.asyncTask;

import android.graphics.Bitmap;

/**
 * Results of the filter processing. Calls may come from a worker thread.
 */
public interface ImageProcessingListener {

    void onFilterProcessingFinish(Bitmap bitmap);

    void onFilterThumbProcessingFinish(Bitmap bitmap, int position);
}
