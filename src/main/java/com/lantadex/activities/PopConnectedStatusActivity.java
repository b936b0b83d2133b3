/*
 * Status screen that moves on to GalleryActivity after 2 seconds, or earlier when
 * launchGalleryActivity is called directly; either way it finishes itself.
 */
package com.lantadex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lantadex.app.AppComponent;
import com.lantadex.views.BaseView;
import com.lantadex.views.PopConnectedStatusView;

public class PopConnectedStatusActivity extends BaseActivity {
    private static final long WAIT_MILLIS = 2000;
    private Runnable runnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runnable = this::launchGalleryActivity;
        handler = new Handler();
        handler.postDelayed(runnable, WAIT_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending launch so a screen closed early does not open the gallery later.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }

    @Override
    public BaseView getView() {
        return new PopConnectedStatusView(this);
    }

    public void launchGalleryActivity() {
        // Removing the runnable means a direct call and the timer cannot both start the gallery.
        if(handler != null) {
            handler.removeCallbacks(runnable);
        }
        startActivity(new Intent(this, GalleryActivity.class));
        finish();
    }
}
