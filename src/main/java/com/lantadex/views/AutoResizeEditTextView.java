package com.lantadex.views;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText twin of AutoResizeTextView: the size set through setTextSize is a maximum, and the
 * text shrinks to fit its bounds as it is typed.
 */
public class AutoResizeEditTextView extends AppCompatEditText {

    private float maxTextSize;

    public AutoResizeEditTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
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
        float size = AutoResizeTextView.fittedTextSize(this, maxTextSize);
        if (size > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
