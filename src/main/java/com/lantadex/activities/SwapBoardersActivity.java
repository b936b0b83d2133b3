/*
 * Opens the asset transfer screen with the asset type fixed to borders.
 */
package com.lantadex.activities;

import android.os.Bundle;

import com.lantadex.app.AppComponent;
import com.lantadex.constants.EnumConstants;

/**
 * The border transfer screen under its older name.
 */
public class SwapBoardersActivity extends SendAssetsToCameraActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the extra is already there when the base class builds the
        // view that reads AssetType.
        getIntent().putExtra("AssetType", EnumConstants.CameraAssetType.BOARDER);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void inject(AppComponent daggerActivityComponent) {
        daggerActivityComponent.inject(this);
    }
}
