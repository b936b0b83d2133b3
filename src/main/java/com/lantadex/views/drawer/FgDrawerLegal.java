/*
 * Drawer page that only inflates the fg_drawer_legal layout; it binds no views and sets no
 * listeners, so everything it shows comes from that layout.
 */
package com.lantadex.views.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lantadex.R;
import com.lantadex.views.BaseFragment;

public class FgDrawerLegal extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_drawer_legal, container, false);
    }
}
