/*
 * Draws a bitmap and cuts a transparent circle or rounded square out of it at a spot the user can
 * move and pinch to resize; the cut is normally outlined in white. One-finger touches set the
 * centre, and two-finger gestures go to a ScaleGestureDetector whose listener changes scaleFactor.
 * Both paths call invalidate, so onDraw repaints from the shared centre, scale and tool fields.
 * setBitmap must be called before the first draw, because onDraw draws original without checking
 * it. clearStroke hides the white outline for one frame.
 */
package com.lantadex.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.lantadex.constants.EnumConstants;

@SuppressLint("AppCompatCustomView")
public class BlurView extends FrameLayout {

    /**
     * Shape centre in view pixels; -1 on both axes means unset, and onDraw then moves it to the
     * view centre.
     */
    private float mCx = -1.0f;
    private float mCy = -1.0f;
    private Paint drawPaint;
    private Paint drawPaintWithoutStroke;
    private Paint clearPaint;
    private Bitmap original;
    /**
     * Count of fingers currently down, kept from down and up events; 1 moves the shape and 2
     * scales it.
     */
    private int mPtrCount;

    /**
     * Base circle radius and square half-side in dp, 75 each; onDraw multiplies them by
     * scaleFactor and converts the result to pixels.
     */
    private static final float RADIUS = 50.0f * 1.5f;
    private static final float SQUARE = 50.0f * 1.5f;

    private EnumConstants.BlurSelectedTool blurSelectedTool;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Size multiplier, clamped to 0.1–5 by ScaleListener, so the radius ranges from 7.5 to 375 dp.
     */
    private float scaleFactor = 1;

    public BlurView(Context context) {
        super(context);
        init();
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setBitmap(Bitmap bitmap) {
        original = bitmap;
        invalidate();
    }


    /**
     * When true, the next onDraw draws the outline with the transparent paint instead of white and
     * resets the flag, so only one frame is affected.
     */
    private boolean saveMode = false;

    private void init() {
        // FrameLayout skips onDraw by default; this call turns it on.
        setWillNotDraw(false);
        // A hardware layer gives the view its own offscreen buffer, so the CLEAR transfer mode
        // erases pixels drawn by this view.
        setLayerType(LAYER_TYPE_HARDWARE, null);


        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        drawPaint = new Paint();
        drawPaint.setColor(Color.WHITE);
        drawPaint.setStrokeWidth(2);
        drawPaint.setStyle(Paint.Style.STROKE);


        drawPaintWithoutStroke = new Paint();
        drawPaintWithoutStroke.setColor(Color.TRANSPARENT);
        drawPaintWithoutStroke.setStrokeWidth(1);
        drawPaintWithoutStroke.setStyle(Paint.Style.STROKE);

        blurSelectedTool = EnumConstants.BlurSelectedTool.CIRCLE;

        // Create our ScaleGestureDetector
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mPtrCount++;
                // Only the first finger sets the centre; a second finger going down does not move
                // the shape.
                if (mPtrCount == 1) {
                    mCx = ev.getX();
                    mCy = ev.getY();
                    invalidate();
                }
                if (mPtrCount == 2) {
                    // The detector is fed only while exactly two fingers are down, so a third
                    // finger stops both moving and scaling.
                    mScaleGestureDetector.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mPtrCount--;
                break;
            // A cancelled gesture ends with all its fingers gone.
            case MotionEvent.ACTION_CANCEL:
                mPtrCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPtrCount == 1) {
                    mCx = ev.getX();
                    mCy = ev.getY();
                    invalidate();
                }
                if (mPtrCount == 2) {
                    mScaleGestureDetector.onTouchEvent(ev);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // No position set yet, so keep the shape in the center
        if (mCx < 0 && mCy < 0) {
            // Integer division: a 1081-pixel width puts the centre at 540.
            mCx = getWidth() / 2;
            mCy = getHeight() / 2;

        }

        Paint p = new Paint();
        // The bitmap is drawn first so that the CLEAR shape that follows erases part of it.
        canvas.drawBitmap(original, 0, 0, p);
        if (saveMode) {
            saveMode = false;
            switch (blurSelectedTool) {
                case CIRCLE:
                    drawCircle(canvas, dipToPixels(getContext(), RADIUS * scaleFactor), clearPaint);
                    // The outline radius is 1 dp larger than the hole (76 dp against 75 at scale
                    // 1), so the 2-pixel white stroke lies around the edge of the hole; the square
                    // uses the same size for both.
                    drawCircle(canvas, dipToPixels(getContext(), RADIUS * scaleFactor + 1), drawPaintWithoutStroke);
                    break;
                case SQUARE:
                    drawRect(canvas, dipToPixels(getContext(), SQUARE * scaleFactor), clearPaint);
                    drawRect(canvas, dipToPixels(getContext(), SQUARE * scaleFactor), drawPaintWithoutStroke);
                    break;
            }
        } else {
            switch (blurSelectedTool) {
                case CIRCLE:
                    drawCircle(canvas, dipToPixels(getContext(), RADIUS * scaleFactor), clearPaint);
                    drawCircle(canvas, dipToPixels(getContext(), RADIUS * scaleFactor + 1), drawPaint);
                    break;
                case SQUARE:
                    drawRect(canvas, dipToPixels(getContext(), SQUARE * scaleFactor), clearPaint);
                    drawRect(canvas, dipToPixels(getContext(), SQUARE * scaleFactor), drawPaint);
                    break;
            }
        }
    }

    private void drawRect(Canvas canvas, float r, Paint p) {
        RectF rect = new RectF(mCx - r, mCy - r, mCx + r, mCy + r);
        // The side is 2r, and the corners have a fixed 20-pixel radius that does not scale.
        canvas.drawRoundRect(rect, 20, 20, p);
    }

    private void drawCircle(Canvas canvas, float r, Paint p) {
        canvas.drawCircle(mCx, mCy, r, p);
    }

    /**
     * Converts dp to pixels using the display density; at density 2.0, 75 dp becomes 150 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    public void setBlurSelectedTool(EnumConstants.BlurSelectedTool blurSelectedTool) {
        this.blurSelectedTool = blurSelectedTool;
        invalidate();
    }

    /**
     * The next frame is drawn without a visible outline; later frames show it again.
     */
    public void clearStroke() {
        saveMode = true;
        invalidate();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the span ratio since the previous event, so the factor builds
            // up over a gesture: 1.0 × 1.2 × 1.1 = 1.32.
            scaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
            Log.d("Scale Factor", String.valueOf(scaleFactor));
            invalidate();
            return true;
        }
    }
}
