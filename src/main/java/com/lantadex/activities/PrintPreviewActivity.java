/*
 * Print preview that reads an "img_path" string array from its intent and passes it to
 * PrintPreviewView. More than one path starts multi-print; a single path is shown with a collage
 * flag and the deleteAfterPrint flag. The view is destroyed before the activity's own teardown.
 */
package com.lantadex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lantadex.app.AppComponent;
import com.lantadex.views.BaseView;
import com.lantadex.views.PrintPreviewView;

public class PrintPreviewActivity extends BaseActivity {
    private static final String TAG = PrintPreviewActivity.class.getSimpleName();
    private boolean multiPrintMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.d("mydebug", "PrintPreviewActivity");
        String[] paths = intent.getStringArrayExtra("img_path");
        boolean deleteAfterPrint = intent.getBooleanExtra("deleteAfterPrint", false);

        // Two or more paths go to multi-print, and exactly one takes the single-image branch.
        if(paths.length > 1) {
            ((PrintPreviewView) view).startMultiPrint(paths);
        } else {
            String path = paths[0];
            Boolean collage = false;
            // Case-insensitive test: ".../IMG_SIGN_01.jpg" contains "img_sign_", so it is handled
            // as a collage.
            if (path.toLowerCase().contains("img_sign_")) {
                collage = true;
            }


            ((PrintPreviewView) view).setImage(path, collage, deleteAfterPrint);
        }
    }
    
    public boolean isAlreadyConnectedToPOP() {
        // Without a wifiManager the screen reports not connected instead of calling BaseActivity.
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
        return new PrintPreviewView(this);
    }

    /**
     * The view's destroy runs first, while the activity is still intact, and super.onDestroy
     * follows.
     */
    @Override
    protected void onDestroy() {
        ((PrintPreviewView) view).destroy();
        super.onDestroy();
    }
}
