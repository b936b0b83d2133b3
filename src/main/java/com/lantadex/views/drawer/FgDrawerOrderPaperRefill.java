/*
 * Drawer page with a single button: once the layout is inflated, onViewCreated wires the rv_order
 * ripple so that, when its ripple completes, it sends an ACTION_VIEW intent for a fixed web
 * address, and the system passes that to an app able to open it.
 */
package com.lantadex.views.drawer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantadex.R;
import com.lantadex.utils.RippleView;
import com.lantadex.views.BaseFragment;

public class FgDrawerOrderPaperRefill extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_drawer_order_paper_refill, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RippleView rvOrderRefill = view.findViewById(R.id.rv_order);
        rvOrderRefill.setOnRippleCompleteListener(rippleView -> {
            String url = "https://paper-refill.example/";
            // If no installed app can handle the intent, startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        });
    }
}
