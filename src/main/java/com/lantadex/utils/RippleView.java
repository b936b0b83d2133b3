/*
 * A release inside the view's bounds leads to performClick, which starts a single ValueAnimator
 * that grows a white circle from the touch point while fading it. dispatchDraw paints that circle
 * over the children only while the animator field is set. The animator's end callback clears the
 * field and notifies the listener. touchX and touchY carry the touch point from onRelease into
 * performClick and are reset to -1 afterwards.
 */
package com.lantadex.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout acting as a button: a tap spreads a fading circle from the touch point over
 * the content, and the listener is told once that animation has finished.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private static final int RIPPLE_DURATION = 250;
    private static final int RIPPLE_ALPHA = 90;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private ValueAnimator rippleAnimator;
    /**
     * -1 means no touch point is known; performClick then starts the ripple from the centre.
     */
    private float touchX = -1, touchY = -1;
    private float centerX, centerY, radius;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onRippleCompleteListener = listener;
    }

    /**
     * Children such as image buttons take the touch themselves; the release is still seen here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onRelease(event);
        }
        // Returning false leaves the gesture with the child; the up event reaches this method only
        // while a child holds the gesture, so onTouchEvent does not also run onRelease for the
        // same tap.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onRelease(event);
        }
        // Returns true for every event, down included, so the gesture stays with this view and the
        // matching up event arrives.
        return true;
    }

    private void onRelease(MotionEvent event) {
        // Coordinates are local to the view, so a release after the finger slid off it is ignored:
        // no click and no ripple.
        if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
            touchX = event.getX();
            touchY = event.getY();
            performClick();
        }
    }

    /**
     * Starts the ripple from the last touch point, or from the centre for a click without touch.
     * Taps during a running ripple are ignored.
     */
    @Override
    public boolean performClick() {
        // Any OnClickListener runs on every call, even when the ripple below is skipped because
        // one is already running.
        super.performClick();
        if (isEnabled() && rippleAnimator == null) {
            centerX = touchX < 0 ? getWidth() / 2f : touchX;
            centerY = touchY < 0 ? getHeight() / 2f : touchY;
            // The radius reaches the farthest corner. For a 200x100 view tapped at (50,20) it is
            // hypot(150, 80) = 170, so the circle ends up covering the whole view.
            float maxRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
            rippleAnimator = ValueAnimator.ofFloat(0, maxRadius);
            rippleAnimator.setDuration(RIPPLE_DURATION);
            rippleAnimator.addUpdateListener(animation -> {
                radius = (float) animation.getAnimatedValue();
                // Alpha falls linearly from 90 to 0 over the 250 ms while the radius grows.
                ripplePaint.setAlpha((int) (RIPPLE_ALPHA * (1 - animation.getAnimatedFraction())));
                invalidate();
            });
            rippleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared before the listener runs, so dispatchDraw stops painting the circle
                    // and a click from onComplete can start a new ripple.
                    rippleAnimator = null;
                    radius = 0;
                    invalidate();
                    if (onRippleCompleteListener != null) {
                        onRippleCompleteListener.onComplete(RippleView.this);
                    }
                }
            });
            rippleAnimator.start();
        }
        // Reset even when the tap was ignored, so a later click without a touch falls back to the
        // centre.
        touchX = -1;
        touchY = -1;
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleAnimator != null) {
            canvas.drawCircle(centerX, centerY, radius, ripplePaint);
        }
    }
}
