/*
 * Shows one image page inside a pager. onCreateView gets the asset path, either set earlier
 * through setAsset or restored from the saved state, and passes it to setPreviewImage. That method
 * reads whether the image is signed and starts a Glide bitmap load. When the bitmap arrives, the
 * target puts it in the zoomable view, resizes the view once layout has run, and after a delay
 * records the scale and center. Those two values are static, so every instance shares them, and
 * they hold whatever the last page recorded.
 */
package com.lantadex.components.subSamplingScaleImageView;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lantadex.R;
import com.lantadex.app.App;
import com.lantadex.camera.ImageUtility;

import java.io.File;

public class ImagePreviewPagerFragment extends Fragment {

    private static final String BUNDLE_CENTER = "center";
    private static final String BUNDLE_SCALE = "scale";
    private static final String BUNDLE_ASSET = "asset";
    private SubsamplingScaleImageView image;
    private String asset;
    private static float scale;
    private static PointF center;
    private int mRotation;
    private boolean mIsSignedImage;
    private ProgressBar progress_bar;

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public ImagePreviewPagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_page, container, false);
        // The field is only filled from the bundle when setAsset has not already set it, so a
        // value from the setter is never overwritten.
        if (savedInstanceState != null && asset == null && savedInstanceState.containsKey(BUNDLE_ASSET)) {
            asset = savedInstanceState.getString(BUNDLE_ASSET);
        }

        // With no asset, image and progress_bar are never looked up and stay null;
        // setScaleAndCenter checks image for null for this case.
        if (asset != null) {
            image = view.findViewById(R.id.image_preview);
            progress_bar = view.findViewById(R.id.progress_bar);
            setPreviewImage(asset);
        }
        return view;
    }

    private void setInitialScale() {
        // The view starts with center-crop. After 500 ms it switches to center-inside and captures
        // the scale and center that result from the change.
        image.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        new Handler().postDelayed(() -> {
            image.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            setScaleAndCenter();
        }, 500);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The asset is saved only while this page has a view.
        if (getView() != null) {
            state.putString(BUNDLE_ASSET, asset);
        }
    }

    public void setPreviewImage(String asset) {
        mRotation = ImageUtility.checkImageMetaInfoRotation(asset);
        mIsSignedImage= ImageUtility.isImageSigned(asset);
        loadImageUsingGlide(asset);
    }

    void loadImageUsingGlide(String previewImage) {
        progress_bar.setVisibility(View.VISIBLE);
        // Any path containing "https" is loaded as a URL at its own size. Anything else is read as
        // a local file and decoded no larger than the device width and height.
        if (previewImage.contains("https")) {
            Glide.with(this)
                    .asBitmap()
                    .load(previewImage)
                    .into(getImageTarget());
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(new File(previewImage))
                    .apply(new RequestOptions().override(App.getInstance().getDeviceWidth(), App.getInstance().getDeviceHeight()))
                    .into(getImageTarget());
        }
    }

    private SimpleTarget<Bitmap> getImageTarget() {

        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                image.setImage(ImageSource.bitmap(bitmap));
                // The resize is posted so that image.getWidth() is read after layout. An unsigned
                // image 1080 px wide gets 1080×1080 layout params.
                image.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unsigned images are shown square; signed ones fill the parent
                        if (!mIsSignedImage) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(image.getWidth(), image.getWidth());
                            image.setLayoutParams(layoutParams);
                        } else {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            image.setLayoutParams(layoutParams);
                        }
                        setInitialScale();
                    }
                });
                // This runs right away, before the posted resize and scale steps.
                progress_bar.setVisibility(View.GONE);
            }
        };
    }

    public void setScaleAndCenter() {
        if (image != null) {
            scale = image.getScale();
            center = image.getCenter();
        }
    }


    public SubsamplingScaleImageView getImage() {
        return this.image;
    }

    public    float getScale() {
        return this.scale;
    }

    public  PointF getCenter() {
        return this.center;
    }

}
