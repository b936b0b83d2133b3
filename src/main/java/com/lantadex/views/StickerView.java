package com.lantadex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Movable, resizable frame around one main view (an image or a text), with a dashed border and
 * delete, flip and scale handles in its corners. Dragging the body moves it, dragging the scale
 * handle away from or toward the centre grows or shrinks it, and a tap selects it (and clicks it).
 */
public abstract class StickerView extends FrameLayout {

    private static final int HANDLE_DP = 30;
    private static final int START_SIZE_DP = 160;
    private static final float SCALE_STEP = 1.04f;

    protected View border;
    protected ImageView ivDelete, ivFlip, ivScale;
    private int handleSize;
    private float lastRawX, lastRawY, lastDistance;
    private boolean moved;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public abstract View getMainView();

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        handleSize = Math.round(HANDLE_DP * density);
        int size = Math.round(START_SIZE_DP * density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        // The handles exist before getMainView runs, so a subclass may already hide one there.
        ivDelete = createHandle(android.R.drawable.ic_menu_delete, Gravity.TOP | Gravity.START);
        ivFlip = createHandle(android.R.drawable.ic_menu_rotate, Gravity.TOP | Gravity.END);
        ivScale = createHandle(android.R.drawable.ic_menu_zoom, Gravity.BOTTOM | Gravity.END);
        border = new View(getContext());
        GradientDrawable dashed = new GradientDrawable();
        dashed.setStroke(Math.round(2 * density), Color.WHITE, 6 * density, 4 * density);
        border.setBackground(dashed);

        // Border and main view sit half a handle in, so the handles straddle the corners.
        addView(border, insetParams());
        addView(getMainView(), insetParams());
        addView(ivDelete);
        addView(ivFlip);
        addView(ivScale);

        ivDelete.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        ivFlip.setOnClickListener(v -> getMainView().setRotationY(getMainView().getRotationY() == 0f ? 180f : 0f));
        ivScale.setOnTouchListener((v, event) -> {
            float distance = distanceFromCenter(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastDistance = distance;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(distance - lastDistance) > handleSize / 4f) {
                onScaling(distance > lastDistance);
                lastDistance = distance;
            }
            return true;
        });
    }

    private ImageView createHandle(int icon, int gravity) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(icon);
        handle.setLayoutParams(new FrameLayout.LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }

    private FrameLayout.LayoutParams insetParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return params;
    }

    private float distanceFromCenter(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return (float) Math.hypot(event.getRawX() - location[0] - getWidth() / 2f,
                event.getRawY() - location[1] - getHeight() / 2f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                moved = false;
                onSelect();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        return true;
    }

    /**
     * Brings this sticker above the others and shows its controls.
     */
    protected void onSelect() {
        bringToFront();
        setControlItemsHidden(false);
    }

    /**
     * One scale step, about the centre (the sticker is centred in its parent and moved by
     * translation).
     */
    protected void onScaling(boolean scaleUp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        float factor = scaleUp ? SCALE_STEP : 1 / SCALE_STEP;
        params.width = Math.max(2 * handleSize, Math.round(getWidth() * factor));
        params.height = Math.max(2 * handleSize, Math.round(getHeight() * factor));
        setLayoutParams(params);
    }

    /**
     * Hides or shows the border and handles; a control a subclass set GONE stays gone.
     */
    public void setControlItemsHidden(boolean isHidden) {
        for (View control : new View[]{border, ivDelete, ivFlip, ivScale}) {
            if (control.getVisibility() != GONE) {
                control.setVisibility(isHidden ? INVISIBLE : VISIBLE);
            }
        }
    }
}
