package com.lantadex.activities;

import com.lantadex.app.AppComponent;
import com.lantadex.views.BaseView;
import com.lantadex.views.SendAssetsToCameraView;

/**
 * Sends borders, stickers or text to the camera; the "AssetType" extra picks which.
 */
public class SendAssetsToCameraActivity extends BaseActivity {

    @Override
    public void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }

    @Override
    public BaseView getView() {
        return new SendAssetsToCameraView(this);
    }
}
