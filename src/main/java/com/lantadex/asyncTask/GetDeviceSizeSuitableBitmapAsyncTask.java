package com.lantadex.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.lantadex.app.App;
import com.lantadex.camera.ImageUtility;
import com.lantadex.utils.Utils;

import java.io.IOException;

/**
 * Decodes an image file no larger than the device screen, turned upright by its EXIF rotation.
 * Null when it cannot be read.
 */
public class GetDeviceSizeSuitableBitmapAsyncTask extends AsyncTask<Uri, Void, Bitmap> {

    private final Context context;

    public GetDeviceSizeSuitableBitmapAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        try {
            return Utils.GetSuitableBitmapSizeForDevice(uris[0], App.getInstance().getDeviceWidth(),
                    App.getInstance().getDeviceHeight(), ImageUtility.checkImageMetaInfoRotation(uris[0].getPath()), context);
        } catch (IOException e) {
            return null;
        }
    }
}
