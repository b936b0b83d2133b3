/*
 * Editable text sticker for the image editor, built on StickerViewForText. getMainView builds one
 * single-line AutoResizeEditTextView on first call, styles it and sets up keyboard handling. The
 * keyboard's editor action or a loss of focus hides the soft keyboard and the sticker controls. On
 * KitKat and later, a loss of focus also brings back immersive fullscreen on the hosting
 * EditImageActivity. The text, typeface and color accessors act on that view and until getMainView
 * has built it do nothing or return null.
 */
package com.lantadex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantadex.R;
import com.lantadex.activities.EditImageActivity;
import com.lantadex.app.App;

public class StickerEditTextView extends StickerViewForText {

    /**
     * Null until getMainView runs; it is built once and reused after that.
     */
    public AutoResizeEditTextView tv_main;
    /**
     * Divides by the display's scaledDensity; for example, 30 px at scaledDensity 3.0 gives 10 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }
    /**
     * Set only by the two-argument constructor, which needs an EditImageActivity context. The
     * focus listener reads it to change the window's keyboard mode and system UI flags.
     */
    public EditImageActivity imageEditActivity;
    public StickerEditTextView(Context context, OnAction onActionCallback) {
        super(context, onActionCallback);
        imageEditActivity = (EditImageActivity) context;
    }

    public StickerEditTextView(Context context, AttributeSet attrs, OnAction onActionCallback) {
        super(context, attrs, onActionCallback);
    }

    public StickerEditTextView(Context context, AttributeSet attrs, int defStyleAttr, OnAction onActionCallback) {
        super(context, attrs, defStyleAttr, onActionCallback);
    }

    @Override
    public View getMainView() {
        // Returning the existing view keeps repeated calls from replacing the sticker's content
        // and listeners.
        if (tv_main != null) {
            return tv_main;
        }
        tv_main = new AutoResizeEditTextView(getContext());
        tv_main.setTextColor(Color.WHITE);
        tv_main.setGravity(Gravity.CENTER);
        // setTextSize takes sp here, so the text starts at 600 sp.
        tv_main.setTextSize(600);
        tv_main.setPadding(20,0,20, 0);
        tv_main.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
        tv_main.setMaxLines(1);
        tv_main.setHint("Type..");
        tv_main.setHintTextColor(App.getInstance().getResources().getColor(R.color.gray_222222));
        tv_main.setSingleLine(true);

        tv_main.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Handles every editor action, not only Done, since actionId is never checked; returning
        // true consumes the action.
        tv_main.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // finish current edit and hide the keyboard
                    setIntercept(true,tv_main);
                    tv_main.setCursorVisible(false);
                    if(tv_main!=null)
                    {
                        InputMethodManager imm = (InputMethodManager) App.getInstance().getApplicationContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tv_main.getWindowToken(),0);
                        // The focus-loss path makes this same call, so both ways of leaving
                        // editing end with the controls hidden.
                        setControlItemsHidden(true,true);
                    }

                return true;
            }
        });

        tv_main.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    // Forces the soft keyboard to show while the field has focus.
                    imageEditActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) App.getInstance().getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tv_main.getWindowToken(), 0);
                    setControlItemsHidden(true,true);
                    // The immersive flags below need API 19, hence the KITKAT check. They hide the
                    // status and navigation bars again after the keyboard closes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imageEditActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }

                }


            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        tv_main.setLayoutParams(params);

        // Flipping is hidden for editable text whenever the base class supplies a flip view.
        if(getImageViewFlip()!=null)
        {
            getImageViewFlip().setVisibility(GONE);
        }

        return tv_main;
    }

    /**
     * Before getMainView has run this returns null, not an empty string.
     */
    public String getText() {
        if (tv_main != null) {
            return tv_main.getText().toString();
        }
        return null;
    }


    public void setText(String text) {
        if (tv_main != null) {
            tv_main.setText(text);
        }
    }

    public void setTypeFaceToText(Typeface typeface) {
        if (tv_main != null) {
            tv_main.setTypeface(typeface);
        }
    }

    public void setTextColorToText(int color) {
        if (tv_main != null) {
            tv_main.setTextColor(color);
        }
    }


    @Override
    protected void onScaling(boolean scaleUp) {
        super.onScaling(scaleUp);
    }

    /**
     * Before getMainView runs, this passes a null tv_main to setIntercept.
     */
    public void setParentIntercept(boolean intercept)
    {
        setIntercept(intercept,tv_main);
    }

}
