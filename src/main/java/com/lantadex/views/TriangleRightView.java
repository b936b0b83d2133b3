package com.lantadex.views;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * TriangleView cut along the other diagonal (top-right to bottom-left): RIGHT fills the
 * lower-right half, LEFT the upper-left half.
 */
public class TriangleRightView extends TriangleView {

    public TriangleRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Path trianglePath(float w, float h) {
        Path path = new Path();
        path.moveTo(w, 0);
        if (align == Align.RIGHT) {
            path.lineTo(w, h);
        } else {
            path.lineTo(0, 0);
        }
        path.lineTo(0, h);
        path.close();
        return path;
    }
}
