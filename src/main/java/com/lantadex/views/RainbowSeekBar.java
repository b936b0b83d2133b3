package com.lantadex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar whose progress drawable is a left-to-right rainbow. Each constructor registers this
 * class as its own OnSeekBarChangeListener, and events are passed on to one
 * OnRainbowSeekBarChangeListener. Calling setOnSeekBarChangeListener from outside would replace
 * this and stop the forwarding.
 */
public class RainbowSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private OnRainbowSeekBarChangeListener mOnRainbowSeekbarChangeListener;

    public RainbowSeekBar(Context context) {
        super(context);
        setOnSeekBarChangeListener(this);
    }

    public RainbowSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public RainbowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the gradient on every size change because the stroke width depends on the
        // height.
        init(w, h);
    }

    public void init(int w, int h) {
        // Red is both the first and last stop, so the two ends of the bar show the same colour.
        int[] colors = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFFFF00FF, Color.RED};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        // The black border is a quarter of the height: a 40 px tall bar gets a 10 px stroke.
        gradientDrawable.setStroke(h / 4, Color.BLACK);

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        setProgressDrawable(gradientDrawable);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no listener set, events are dropped.
        if (mOnRainbowSeekbarChangeListener == null) return;
        mOnRainbowSeekbarChangeListener.onValueChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnRainbowSeekbarChangeListener == null) return;
        mOnRainbowSeekbarChangeListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mOnRainbowSeekbarChangeListener == null) return;
        // Passes the progress at the moment the touch is released.
        mOnRainbowSeekbarChangeListener.onStopTrackingTouch(seekBar, getProgress());
    }

    // Listener that receives the seek bar events forwarded by this view
    public interface OnRainbowSeekBarChangeListener {
        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range
         *                 0..max where max was set by
         *                 {@link SeekBar#setMax(int)}. (The default value for
         *                 max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onValueChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture. Clients may
         * want to use this to disable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture. Clients may
         * want to use this to re-enable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         * @param val The current progress of the seek bar.
         */
        void onStopTrackingTouch(SeekBar seekBar, int val);
    }

    /**
     * Holds only one listener; passing null detaches it.
     */
    public void setOnRainbowSeekbarChangeListener(OnRainbowSeekBarChangeListener onRainbowSeekbarChangeListener) {
        mOnRainbowSeekbarChangeListener = onRainbowSeekbarChangeListener;
    }

}
