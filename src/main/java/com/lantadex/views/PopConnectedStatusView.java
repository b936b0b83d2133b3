/*
 * Sets up the connected-status screen layout and sends any tap on its rl_parent area to the host's
 * launchGalleryActivity, so the host must be a PopConnectedStatusActivity.
 */
package com.lantadex.views;

import android.content.Context;

import com.jakewharton.rxbinding2.view.RxView;
import com.lantadex.R;
import com.lantadex.activities.PopConnectedStatusActivity;

public class PopConnectedStatusView extends BaseView {

    public PopConnectedStatusView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {

        RxView.clicks(findViewFromId(R.id.rl_parent)).subscribe(v -> {
            ((PopConnectedStatusActivity) context).launchGalleryActivity();
        });

    }

    @Override
    public int layout() {
        return R.layout.activity_pop_connected_status;
    }
}
