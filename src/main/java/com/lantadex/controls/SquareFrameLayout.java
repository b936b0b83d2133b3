/*
 * Measures a FrameLayout as a square whose height matches the width size the parent offers.
 * onMeasure swaps both incoming specs for EXACTLY specs of that size before normal frame measuring
 * runs, so children are measured inside a square.
 */
package com.lantadex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // For a width of 320 px, 320 * 1.0f floors to 320.0, so newHeight is 320 and both sides
        // match.
        Double height = Math.floor(width * 1.0f);

        int newHeight = height.intValue();

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
        );
    }
}
