/*
 * Records each stroke as a Path plus a copy of the current paint, in two lists that onDraw replays
 * in order. A down event starts a new path, move events extend it, and an up event ends it and
 * tells the listener; every handled event redraws the view.
 */
package com.lantadex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent canvas for finger drawing (signatures). Each stroke keeps the colour and width set
 * when it started. Touch is off until enableTouch.
 */
public class DrawingView extends View {

    /**
     * paths and paints are indexed together: each add and clear touches both, which onDraw relies
     * on.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * This is the template for new strokes, and setStroke and setColor change it, so they affect
     * only strokes started afterwards.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path currentPath;
    private boolean touchEnabled = false;
    private DrawingViewListener drawingViewListener;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
    }

    public void addOnImageSignedListener(DrawingViewListener drawingViewListener) {
        this.drawingViewListener = drawingViewListener;
    }

    public void setStroke(int width) {
        paint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    public void clearDrawing() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Declining the down event means this view gets no more events of that gesture.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                paths.add(currentPath);
                // The paint is copied, so a later colour or width change leaves this stroke as it
                // was drawn.
                paints.add(new Paint(paint));
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(event.getX(), event.getY());
                if (drawingViewListener != null) {
                    // Called once per finished stroke.
                    drawingViewListener.SignOnCanvas();
                }
                break;
        }
        // Redraws all strokes, so the line appears as the finger moves.
        invalidate();
        return true;
    }
}
