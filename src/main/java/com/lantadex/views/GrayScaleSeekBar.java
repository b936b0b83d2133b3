package com.lantadex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar with a black-to-white gradient track. It forwards its own change events to one
 * optional gray-scale listener.
 */
public class GrayScaleSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private OnGrayScaleSeekBarChangeListener mOnGrayScaleSeekbarChangeListener;

    public void setOnGrayScaleSeekbarChangeListener(OnGrayScaleSeekBarChangeListener onGrayScaleSeekbarChangeListener) {
        mOnGrayScaleSeekbarChangeListener = onGrayScaleSeekbarChangeListener;
    }

    public GrayScaleSeekBar(Context context) {
        super(context);
        // The bar registers itself as the platform listener. Calling setOnSeekBarChangeListener
        // from outside would replace it, and the gray-scale listener would then get no events.
        this.setOnSeekBarChangeListener(this);
    }

    public GrayScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnSeekBarChangeListener(this);
    }

    public GrayScaleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable is rebuilt on every size change because the stroke width depends on the
        // current height.
        init(w, h);
    }

    public void init(int w, int h) {
        int[] colors = {Color.BLACK, Color.WHITE};

        //Use Orientation according to your need
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // The stroke is a quarter of the height, by integer division. For example, h = 40 gives a
        // 10 px border, and any h below 4 gives no border.
        grad.setStroke(h / 4, Color.BLACK);
        grad.setShape(GradientDrawable.RECTANGLE);

        // This replaces any progress drawable set earlier, including one from XML, once the view
        // has a size.
        this.setProgressDrawable(grad);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no listener set, the event is dropped.
        if (mOnGrayScaleSeekbarChangeListener == null) {
            return;
        }
        mOnGrayScaleSeekbarChangeListener.onValueChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnGrayScaleSeekbarChangeListener == null) {
            return;
        }
        mOnGrayScaleSeekbarChangeListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mOnGrayScaleSeekbarChangeListener == null) {
            return;
        }
        // The progress is read from this bar at release, so the listener gets the final value
        // together with the seekBar.
        mOnGrayScaleSeekbarChangeListener.onStopTrackingTouch(seekBar, getProgress());
    }

    /**
     * A callback that notifies clients when the gray value has been changed. This includes
     * changes that were initiated by the user through a touch gesture or arrow key/trackball
     * as well as changes that were initiated programmatically.
     */
    public interface OnGrayScaleSeekBarChangeListener {
        /**
         * Notification that the progress level has changed. Clients can use the fromUser parameter
         * to distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range 0..max where max
         *                 was set by {@link ProgressBar#setMax(int)}. (The default value for max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onValueChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this
         * to disable advancing the seekbar.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this
         * to re-enable advancing the seekbar.
         *
         * @param seekBar  The SeekBar in which the touch gesture began
         * @param progress The current progress level. This will be in the range 0..max where max
         *                 was set by {@link ProgressBar#setMax(int)}. (The default value for max is 100.)
         */
        void onStopTrackingTouch(SeekBar seekBar, int progress);

    }
}
