package com.lantadex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lantadex.app.AppComponent;
import com.lantadex.camera.ImageUtility;
import com.lantadex.utils.Utils;
import com.lantadex.views.BaseView;

import java.io.File;

/**
 * Takes a photo with the phone's camera app into the album folder, then opens it in
 * ImagePreviewActivity. It has no screen of its own.
 */
public class NewCameraActivity extends BaseActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final String PHOTO_PATH_KEY = "photo_path";
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the camera app was open: its result is still to come.
        if (savedInstanceState != null) {
            photoFile = new File(savedInstanceState.getString(PHOTO_PATH_KEY));
            return;
        }
        photoFile = new File(Utils.getAlbumStorageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app may only write through a content Uri that this app grants it.
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH_KEY, photoFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            String path = photoFile.getAbsolutePath();
            Utils.refreshAndroidGallery(this, new String[]{path});
            Bundle bundle = new Bundle();
            bundle.putString("img_path", path);
            bundle.putInt("rotation", ImageUtility.checkImageMetaInfoRotation(path));
            startActivity(new Intent(this, ImagePreviewActivity.class).putExtra("camera_bundle", bundle));
        }
        finish();
    }

    @Override
    public void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }

    @Override
    public BaseView getView() {
        return null;
    }
}
