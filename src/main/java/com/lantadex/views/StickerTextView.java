/*
 * Read-only text sticker built on StickerView. On first call, getMainView builds one white,
 * centered, single-line AutoResizeTextView that fills the sticker, and the setters and getter
 * reach it only after that. onSelect runs the base selection first and then tells the single
 * StickerTextViewEvent listener registered through addOnStickerSelect.
 */
package com.lantadex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class StickerTextView extends StickerView {

    /**
     * Null until getMainView builds it; the same view is returned on later calls.
     */
    private AutoResizeTextView tv_main;

    /**
     * Divides px by scaledDensity; for example, 24 px at scaledDensity 2.0 gives 12 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getMainView() {
        if (tv_main != null) {
            return tv_main;
        }
        tv_main = new AutoResizeTextView(getContext());
        tv_main.setTextColor(Color.WHITE);
        tv_main.setGravity(Gravity.CENTER);
        // Starts at 600 sp, the same as the editable sticker.
        tv_main.setTextSize(600);
        tv_main.setPadding(20, 0, 20, 0);
        tv_main.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
        tv_main.setMaxLines(1);
        tv_main.setSingleLine(true);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        tv_main.setLayoutParams(params);

        return tv_main;
    }

    public void setText(String text) {
        if (tv_main != null) {
            tv_main.setText(text);
        }
    }

    public String getText() {
        if (tv_main != null) {
            return tv_main.getText().toString();
        }
        return null;
    }


    /**
     * The listener runs after the base selection handling and is skipped when none is registered.
     */
    @Override
    protected void onSelect() {
        super.onSelect();
        if (stickerTextViewEvent != null) {
            stickerTextViewEvent.onSelect(this);
        }
    }

    @Override
    protected void onScaling(boolean scaleUp) {
        super.onScaling(scaleUp);

    }


    /**
     * Goes through setCustomFont on the resizing view rather than setTypeface.
     */
    public void setTypeFace(Typeface typeface) {
        if (tv_main != null) {
            tv_main.setCustomFont(typeface);
        }
    }

    public void setTextColor(int color) {
        if (tv_main != null) {
            tv_main.setTextColor(color);
        }
    }


    interface StickerTextViewEvent {
        void onSelect(StickerTextView stickerTextView);
    }

    private StickerTextViewEvent stickerTextViewEvent;

    /**
     * Holds only one listener: each call replaces the previous one, and passing null removes it.
     */
    public void addOnStickerSelect(StickerTextViewEvent stickerTextViewEvent) {
        this.stickerTextViewEvent = stickerTextViewEvent;
    }

}
