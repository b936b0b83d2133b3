package com.lantadex.views;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the drawer and asset-transfer pages.
 */
public abstract class BaseFragment extends Fragment {

    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
