/*
 * Shows a drawer panel with three buttons (borders, stickers, text), each of which opens
 * SendAssetsToCameraActivity with the chosen asset kind in the "AssetType" extra. init wires all
 * three buttons to this fragment's onClick once the layout exists, and onClick picks the kind from
 * the clicked view's id. Borders and stickers are held back with a wait toast while the app-wide
 * asset sync is still running, while text opens straight away.
 */
package com.lantadex.views.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantadex.R;
import com.lantadex.activities.SendAssetsToCameraActivity;
import com.lantadex.app.App;
import com.lantadex.app.AppAssetSyncStatus;
import com.lantadex.constants.EnumConstants;
import com.lantadex.views.BaseFragment;

public class FgDrawerSendStickers extends BaseFragment implements View.OnClickListener {

    private RelativeLayout btn_boarders, btn_stickers, btn_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_drawer_send_stickers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the inflated view, so it runs here after onCreateView has returned the
        // layout.
        init(view);
    }

    private void init(View view) {
        btn_boarders = view.findViewById(R.id.btn_boarders);
        btn_stickers = view.findViewById(R.id.btn_stickers);
        btn_text = view.findViewById(R.id.btn_text);

        btn_boarders.setOnClickListener(this);
        btn_stickers.setOnClickListener(this);
        btn_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(getActivity(), SendAssetsToCameraActivity.class);
        // Ids other than the three buttons fall through the switch and start nothing.
        switch (view.getId()) {
            case R.id.btn_boarders:
                // Only a sync status of FINISHED or NONE lets borders open. Any other status shows
                // the wait message and starts no activity.
                if (App.getInstance().getAppAssetSyncStatus() == AppAssetSyncStatus.FINISHED || App.getInstance().getAppAssetSyncStatus() == AppAssetSyncStatus.NONE) {
                    intent.putExtra("AssetType", EnumConstants.CameraAssetType.BOARDER);
                    getActivity().startActivity(intent);
                } else {
                    showToast(getString(R.string.text_wait));
                }
                break;
            case R.id.btn_stickers:
                if (App.getInstance().getAppAssetSyncStatus() == AppAssetSyncStatus.FINISHED || App.getInstance().getAppAssetSyncStatus() == AppAssetSyncStatus.NONE) {
                    intent.putExtra("AssetType", EnumConstants.CameraAssetType.STICKER);
                    getActivity().startActivity(intent);
                } else {
                    showToast(getString(R.string.text_wait));
                }
                break;
            case R.id.btn_text:
                // Text opens without any sync status check.
                intent.putExtra("AssetType", EnumConstants.CameraAssetType.TEXT);
                getActivity().startActivity(intent);
                break;
        }
    }
}
