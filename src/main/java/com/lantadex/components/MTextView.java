package com.lantadex.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lantadex.R;

/**
 * A TextView whose typeface comes from FontManager, chosen by index 0 of the MTextView styleable
 * (the TextView twin of MButton).
 */
public class MTextView extends AppCompatTextView {
    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs);
    }

    /**
     * With no value set the index is 9, FontManager's Raleway_Light; -1 keeps the default typeface.
     */
    public static void applyFont(TextView textView, AttributeSet attributeSet) {
        TypedArray tArray = textView.getContext().obtainStyledAttributes(attributeSet, R.styleable.MTextView);
        try {
            int type = tArray.getInt(0, 9);
            if (type != -1) {
                textView.setTypeface(FontManager.getTypeface(textView.getContext(), type));
            }
        } finally {
            tArray.recycle();
        }
    }
}
