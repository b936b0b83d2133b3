/*
 * Supplies a FIT_CENTER ImageView as the sticker's main view and sets its drawable.
 */
package com.lantadex.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Image sticker. Its image view is built once, by getMainView.
 */
public class StickerImageView extends StickerView {

    private ImageView iv_main;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    public View getMainView() {
        // The view is created on the first call because StickerView's constructor already asks for
        // the main view; later calls return the same view.
        if (iv_main == null) {
            iv_main = new ImageView(getContext());
            iv_main.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return iv_main;
    }

    public void setImageDrawable(Drawable drawable) {
        iv_main.setImageDrawable(drawable);
    }
}
