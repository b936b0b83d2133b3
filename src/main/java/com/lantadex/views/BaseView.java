package com.lantadex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * Screen content of a BaseActivity. The constructor inflates layout() into this frame; onCreate is
 * left to the activity, which calls it once the view is built, so subclass field initializers have
 * run by then.
 */
public abstract class BaseView extends FrameLayout {

    protected Context context;
    // Root of the inflated layout, the only child of this frame.
    protected View view;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(layout(), this, false);
        addView(view);
    }

    public abstract int layout();

    public abstract void onCreate();

    /**
     * Typed findViewById on the inflated layout, so callers may assign without a cast.
     */
    public <T extends View> T findViewFromId(int id) {
        return view.findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
