/*
 * Full-screen preview over a static list of image paths, galleryImages, with selectedPathIndex
 * marking the shown item. Callers fill the list before starting it and pass the index in the
 * "camera_bundle" extra, or pass a single "img_path" instead. onCreate and every result handler
 * end by asking ImagePreviewView to select the current index. Edit and collage results prepend the
 * saved image and select index 0.
 */
package com.lantadex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lantadex.app.AppComponent;
import com.lantadex.views.BaseView;
import com.lantadex.views.ImagePreviewView;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity {

    private static final String TAG = ImagePreviewActivity.class.getSimpleName();
    private String path;
    /**
     * Static and shared with the view and with GalleryActivity, so the value outlives any one
     * instance.
     */
    public static int selectedPathIndex;
    /**
     * Filled by the caller before launch; because it is static it survives recreation of this
     * screen.
     */
    public static ArrayList<String> galleryImages = new ArrayList<>();

    private static final int REQUEST_STORAGE = 1;
    private static final int EDIT_ACTIVITY_REQUEST_CODE = 1;
    private static final int CREATE_COLLAGE_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The bundle is required: every launch path shown puts it under "camera_bundle".
        Bundle bundle = intent.getBundleExtra("camera_bundle");
        int degrees = bundle.getInt("rotation", 0);
        path = bundle.getString("img_path");
        // A single "img_path" replaces whatever list the caller left behind. A recreated screen
        // keeps the list and index it had, e.g. with an edit saved in front.
        if (path != null && savedInstanceState == null) {
            galleryImages.clear();
            galleryImages.add(path);
        }
        if (savedInstanceState == null) {
            // On a fresh start the caller's position is used. After recreation the static index is
            // kept.
            selectedPathIndex = bundle.getInt("img_selected_path");
        }
        ((ImagePreviewView) view).selectInitialImage();
    }
    
    public boolean isAlreadyConnectedToPOP() {
        if(wifiManager != null){
            Log.i(TAG, "WifiManager not null");
            return isAlreadyConnectedToPOP(wifiManager);
        }
        Log.e(TAG, "WifiManager is null");
        return false;
    }

    @Override
    public void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }

    @Override
    public BaseView getView() {
        return new ImagePreviewView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For an edit result with a path, the saved image is prepended and selected, for example
        // [a, b] becomes [saved, a, b] with index 0. If printing was requested, the print screen
        // starts 100 ms later, and this screen finishes when the image is to be deleted after
        // printing.
        if (requestCode == EDIT_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if(data.hasExtra("path")) {

                boolean printAfterSaving = data.getBooleanExtra("printScreenRedirect", false);
                boolean deleteAfterPrint = data.getBooleanExtra("deleteAfterPrint", false);
                galleryImages.add(0, data.getStringExtra("path"));
                selectedPathIndex = 0;
                ((ImagePreviewView) view).selectInitialImage();
                if(printAfterSaving) {
                    new Handler().postDelayed(() -> {
                        ((ImagePreviewView) view).startPrintActivity(deleteAfterPrint);
                        if(deleteAfterPrint) {
                            finish();
                        }
                    }, 100);
                }
            }
        } else if (requestCode == CREATE_COLLAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A collage result prepends and selects its saved image in the same way, without
            // printing.
            if(data.hasExtra("path")) {

                galleryImages.add(0, data.getStringExtra("path"));
                selectedPathIndex = 0;
                ((ImagePreviewView) view).selectInitialImage();
            }
        }
    }
}
