/*
 * A button that takes its typeface from FontManager by index, read from the first attribute of the
 * MTextView styleable in XML.
 */
package com.lantadex.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.lantadex.R;

@SuppressLint("AppCompatCustomView")
public class MButton extends Button {
    public MButton(Context context) {
        super(context);
        init(context, null);
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray tArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MTextView);
            try {
                // A missing attribute gives 9 (Raleway_Light in FontManager); -1 leaves the
                // button's standard typeface unchanged.
                int type = tArray.getInt(0, 9);
                if (type != -1) {
                    applyCustomFont(context, type);
                }
            } finally {
                // Recycling in finally releases the TypedArray even if loading the font throws.
                tArray.recycle();
            }
        } else {
            // Buttons created in code without attributes also get index 9.
            applyCustomFont(context, 9);
        }
    }

    private void applyCustomFont(Context context, int type) {
        setTypeface(FontManager.getTypeface(context, type));
    }
}
