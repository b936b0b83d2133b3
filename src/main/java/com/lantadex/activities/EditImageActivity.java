/*
 * Hosts a SimpleEditImageView for editing one image. onCreate reads the image path, scale and
 * centre from the intent and passes them to the view's preview. Text editor dialog callbacks are
 * forwarded to that same view. The native image library loads when the class is first initialised.
 */
package com.lantadex.activities;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;

import com.lantadex.app.AppComponent;
import com.lantadex.components.widget.TextEditorDialogFragment;
import com.lantadex.views.BaseView;
import com.lantadex.views.SimpleEditImageView;

public class EditImageActivity extends BaseActivity implements TextEditorDialogFragment.OnFocusChangedCallback, TextEditorDialogFragment.OnTextLayerCallback {
    private static final String TAG = "EditImageActivity";
    private String path;

    static {
        // Runs once when the class initialises, before any instance exists; if the library cannot
        // be found, class loading throws.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Uri.parse below needs this extra; a missing path makes it throw.
        path = intent.getStringExtra("BitmapImage");
        // The scale defaults to 0.0f, and the centre is null when the "center" extra is absent.
        final float scaleProg = intent.getFloatExtra("scale", 0.0f);
        final PointF center = intent.getParcelableExtra("center");
        if (intent.hasExtra("rotation")) {
            final int rotation = intent.getIntExtra("rotation", 0);
        }
        ((SimpleEditImageView) view).setPreviewImage(Uri.parse(path), scaleProg, center);

    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public BaseView getView() {
        // Builds a new view on each call.
        return new SimpleEditImageView(this);
    }

    @Override
    public void textChanged(String s) {
        ((SimpleEditImageView)view).textChanged(s);
    }

    @Override
    public void focusChanged() {
        if (view != null) {
            ((SimpleEditImageView)view).focusChangedToMotionView();
        }
    }


    /**
     * Closes the text editor fragment first, then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (view != null) {
            ((SimpleEditImageView)view).hideTextFragment();
        }
        super.onBackPressed();
    }


}
