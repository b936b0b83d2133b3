/*
 * Forces the image view to be square: after the normal measurement, both sides are set to the
 * smaller measured side, so a 300×200 result becomes 200×200.
 */
package com.lantadex.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The superclass pass runs first, so the measured sizes already respect the parent's
        // constraints and the drawable's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if(width > height)
            width = height;
        else
            height = width;
        setMeasuredDimension(width, height);
    }
}
