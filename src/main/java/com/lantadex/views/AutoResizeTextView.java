package com.lantadex.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line TextView whose text size set through setTextSize is a maximum: the text is shrunk
 * to the largest size that fits its bounds whenever the size, text or font changes.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE = 8;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public void setCustomFont(Typeface typeface) {
        setTypeface(typeface);
        fitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        float size = fittedTextSize(this, maxTextSize);
        if (size > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Largest size up to maxTextSize (px) at which the text, or the hint while it is empty, fits
     * on one line inside the view; 0 while the view has no room yet.
     */
    static float fittedTextSize(TextView textView, float maxTextSize) {
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        int height = textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return 0;
        }
        CharSequence text = textView.getText().length() > 0 || textView.getHint() == null ? textView.getText() : textView.getHint();
        TextPaint paint = new TextPaint(textView.getPaint());
        float low = MIN_TEXT_SIZE, high = maxTextSize;
        // Binary search to half a pixel.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            paint.setTextSize(mid);
            Paint.FontMetrics fm = paint.getFontMetrics();
            if (paint.measureText(text, 0, text.length()) <= width && fm.descent - fm.ascent <= height) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
