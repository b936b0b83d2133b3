/*
 * Maps seek bar progress to a colour on an eight-stop gradient track and reports it. onSizeChanged
 * draws the track for the current height, and each progress change is turned into a colour by
 * blending the two neighbouring stops before it goes to the listener.
 */
package com.lantadex.views;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar over a black-rainbow-white track whose progress picks the colour under the thumb. Like
 * RainbowSeekBar it is its own OnSeekBarChangeListener and forwards events, with the colour, to
 * one OnColorSeekBarChangeListener.
 */
public class ColorPickerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * colorAt and the drawn track both read this array, so changing a stop changes both alike;
     * eight stops split the track into seven equal segments.
     */
    private static final int[] COLORS = new int[]{Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, 0xFFFF00FF, Color.WHITE};
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private OnColorSeekBarChangeListener mOnColorSeekbarChangeListener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar listens to itself, so a later setOnSeekBarChangeListener call would replace this
        // and stop the colour events.
        setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        // The black stroke is a quarter of the view height, e.g. 8 px on a 32 px bar.
        gradientDrawable.setStroke(h / 4, Color.BLACK);
        setProgressDrawable(gradientDrawable);
    }

    /**
     * The track colour at progress, blending the two nearest stops.
     */
    private int colorAt(int progress) {
        // With max 100 and progress 50, position is 3.5, index 3 and fraction 0.5, which gives
        // halfway between GREEN and CYAN. At progress 100, position is 7 and index is clamped to 6
        // so that index + 1 stays in range, and the fraction 1 gives WHITE.
        float position = progress / (float) getMax() * (COLORS.length - 1);
        int index = Math.min((int) position, COLORS.length - 2);
        return (int) evaluator.evaluate(position - index, COLORS[index], COLORS[index + 1]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no listener set, events are dropped.
        if (mOnColorSeekbarChangeListener == null) return;
        mOnColorSeekbarChangeListener.onColorChanged(seekBar, colorAt(progress), fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnColorSeekbarChangeListener == null) return;
        mOnColorSeekbarChangeListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mOnColorSeekbarChangeListener == null) return;
        mOnColorSeekbarChangeListener.onStopTrackingTouch(seekBar);
    }

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener onColorSeekbarChangeListener) {
        mOnColorSeekbarChangeListener = onColorSeekbarChangeListener;
    }
}
