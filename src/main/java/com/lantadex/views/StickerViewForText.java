package com.lantadex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sticker whose main view is typed into. While intercepting, touches on the main view move the
 * sticker; a tap stops intercepting and gives the main view focus for typing.
 */
public abstract class StickerViewForText extends StickerView {

    private final OnAction onAction;
    private boolean intercept = true;

    public StickerViewForText(Context context, OnAction onAction) {
        super(context);
        this.onAction = onAction;
        init();
    }

    public StickerViewForText(Context context, AttributeSet attrs, OnAction onAction) {
        super(context, attrs);
        this.onAction = onAction;
        init();
    }

    public StickerViewForText(Context context, AttributeSet attrs, int defStyleAttr, OnAction onAction) {
        super(context, attrs, defStyleAttr);
        this.onAction = onAction;
        init();
    }

    private void init() {
        setOnClickListener(v -> setIntercept(false, getMainView()));
        ivDelete.setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            onAction.onDelete(this);
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View main = getMainView();
        return intercept && ev.getX() >= main.getLeft() && ev.getX() < main.getRight()
                && ev.getY() >= main.getTop() && ev.getY() < main.getBottom();
    }

    /**
     * view, when not null and no longer intercepted, gets the focus.
     */
    public void setIntercept(boolean intercept, View view) {
        this.intercept = intercept;
        if (!intercept && view != null) {
            view.requestFocus();
        }
    }

    public void setControlItemsHidden(boolean isHidden, boolean borderHidden) {
        setControlItemsHidden(isHidden);
        border.setVisibility(borderHidden ? INVISIBLE : VISIBLE);
    }

    public ImageView getImageViewFlip() {
        return ivFlip;
    }
}
