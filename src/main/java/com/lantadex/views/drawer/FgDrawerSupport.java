/*
 * Drawer panel that only inflates the static support layout, with no state or listeners of its
 * own.
 */
package com.lantadex.views.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantadex.R;
import com.lantadex.views.BaseFragment;

public class FgDrawerSupport extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_drawer_support,container,false);
    }
}
