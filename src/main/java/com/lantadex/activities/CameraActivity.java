package com.lantadex.activities;

import com.lantadex.app.AppComponent;

/**
 * The phone camera under the name the gallery's camera button uses.
 */
public class CameraActivity extends NewCameraActivity {

    @Override
    public void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }
}
