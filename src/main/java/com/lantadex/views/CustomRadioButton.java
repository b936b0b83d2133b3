package com.lantadex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.lantadex.components.MTextView;

/**
 * Radio button of the gallery's bottom actions, with the app font chosen like MTextView's.
 */
public class CustomRadioButton extends AppCompatRadioButton {
    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        MTextView.applyFont(this, attrs);
    }
}
