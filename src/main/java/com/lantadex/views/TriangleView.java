package com.lantadex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Half of a square cut along its top-left to bottom-right diagonal, used as a tap target of the
 * 45 degree mirror panel: RIGHT fills the upper-right half, LEFT the lower-left half.
 */
public class TriangleView extends View {

    public enum Align {
        LEFT, RIGHT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Align align = Align.LEFT;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FFFFFF);
    }

    public void setTriangleAlignment(Align align) {
        this.align = align;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(trianglePath(getWidth(), getHeight()), paint);
    }

    /**
     * Only touches inside the triangle are its own; the others go to the handle beneath it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Region region = new Region();
        region.setPath(trianglePath(getWidth(), getHeight()), new Region(0, 0, getWidth(), getHeight()));
        return region.contains((int) event.getX(), (int) event.getY()) && super.dispatchTouchEvent(event);
    }

    protected Path trianglePath(float w, float h) {
        Path path = new Path();
        path.moveTo(0, 0);
        if (align == Align.RIGHT) {
            path.lineTo(w, 0);
        } else {
            path.lineTo(0, h);
        }
        path.lineTo(w, h);
        path.close();
        return path;
    }
}
