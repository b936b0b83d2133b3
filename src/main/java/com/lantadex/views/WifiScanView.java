/*
 * Runs the Wi-Fi scan screen. onCreate binds the layout's views, starts the loading animation and
 * wires the connect-later button; the hosting WifiScanActivity then passes scan results into
 * populateList. An empty result shows the no-device panel with a retry button, a single result
 * connects at once through the activity, and two or more fill the RecyclerView so that tapping a
 * row connects to that SSID. Refresh and retry both clear the shown rows, restart the animation
 * and ask the activity to scan again, and those results return through populateList. The context
 * must be a WifiScanActivity, because every connect and scan call casts to it.
 */
package com.lantadex.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.snackbar.Snackbar;
import com.lantadex.R;
import com.lantadex.activities.GalleryActivity;
import com.lantadex.activities.WifiScanActivity;
import com.lantadex.adapters.WifiScanAdapter;
import com.lantadex.utils.RecyclerItemListener;
import com.lantadex.utils.RippleView;

import java.util.ArrayList;

public class WifiScanView extends BaseView implements RippleView.OnRippleCompleteListener {
    private static final String TAG = WifiScanView.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * The list shown by the multi-result branch. It stays null until that branch first runs, and
     * populateList relies on that null to tell whether this is the first list.
     * hideUIElementsWhileLoading clears it in place before a rescan.
     */
    private ArrayList<String> listWifi;
    private RippleView rvConnect, rvConnectLater, rvRefresh;
    private LinearLayout llNoDeviceFound;
    private TextView scanStatus, tvWifiConnect;
    private ImageView anim;

    public WifiScanView(Context context) {
        super(context);
    }

    @Override
    public int layout() {
        return R.layout.activity_scan_wifi;
    }

    @Override
    public void onCreate() {
        // Every other method reads the views bound here, so onCreate must run before populateList
        // or any ripple callback.
        recyclerView = findViewFromId(R.id.recycler_view);
        anim = findViewFromId(R.id.iv_anim);
        rvRefresh = findViewFromId(R.id.rv_refresh);
        rvConnect = findViewFromId(R.id.rv_connect);
        rvConnectLater = findViewFromId(R.id.rv_connect_later);

        scanStatus = findViewFromId(R.id.tv_scan_status);
        llNoDeviceFound = findViewFromId(R.id.ll_no_device_found);
        tvWifiConnect = findViewFromId(R.id.tv_wifi_connect_msg);

        showLoadingAnim();
        setConnectLaterBtn();
    }

    private void setConnectLaterBtn() {
        RippleView rvConnectLater = findViewFromId(R.id.rv_connect_later);
        rvConnectLater.setOnRippleCompleteListener(this);
    }

    /**
     * The size alone picks the layout. For example, a scan that returns one SSID hides
     * connect-later, shows the connecting text and passes that SSID to the activity without
     * building a list, and the loading animation keeps running in that case.
     */
    public void populateList(ArrayList<String> listWifi) {
        switch (listWifi.size()) {
            case 0:
                tvWifiConnect.setVisibility(View.GONE);
                scanStatus.setVisibility(View.GONE);
                rvRefresh.setVisibility(View.GONE);

                hideLoadingAnim();
                llNoDeviceFound.setVisibility(View.VISIBLE);
                rvConnect.setVisibility(View.VISIBLE);
                // The retry button uses the same onComplete as refresh, so pressing it starts a
                // rescan.
                rvConnect.setOnRippleCompleteListener(this);
                break;
            case 1:
                rvConnectLater.setVisibility(View.GONE);
                scanStatus.setText(getResources().getString(R.string.text_connecting));

                ((WifiScanActivity) context).connectToSelectedWifi(listWifi.get(0));
                break;
            default:
                // The divider and the touch listener go on with the first list only; the listener
                // reads this.listWifi, which each later list replaces.
                boolean firstList = this.listWifi == null;
                this.listWifi = listWifi;
                // With three SSIDs the status reads "3 " followed by the devices-found string.
                scanStatus.setText(this.listWifi.size() + " " + getResources().getString(R.string.text_devices_found));
                hideLoadingAnim();

                // A new layout manager and adapter replace the previous ones on every multi-result
                // call.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.recycler_view_separator));
                if (firstList) recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setLayoutManager(layoutManager);

                WifiScanAdapter wifiScanAdapter = new WifiScanAdapter(listWifi);
                recyclerView.setAdapter(wifiScanAdapter);
                if (firstList) recyclerView.addOnItemTouchListener(new RecyclerItemListener(context, (recyclerView, position) -> {
                    String selectedWifiDeviceSSID = this.listWifi.get(position);
                    ((WifiScanActivity) context).connectToSelectedWifi(selectedWifiDeviceSSID);
                }));
                // Restores the views the empty case hid and registers the refresh listener again.
                showHiddenUI();
                break;
        }
    }

    private void showHiddenUI() {
        scanStatus.setVisibility(View.VISIBLE);
        rvRefresh.setVisibility(View.VISIBLE);
        llNoDeviceFound.setVisibility(View.GONE);
        rvConnect.setVisibility(View.GONE);
        rvRefresh.setOnRippleCompleteListener(this);

    }

    /**
     * Anchors a short Snackbar to the layout's rl_parent view.
     */
    public void showSnackBar(String s) {
        Snackbar snackbar = Snackbar.make(findViewFromId(R.id.rl_parent), s, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * The old rows are cleared and the animation shown before the activity starts scanning, so the
     * results that later reach populateList land on an empty screen.
     */
    private void rescanWifi() {
        hideUIElementsWhileLoading();
        showLoadingAnim();
        ((WifiScanActivity) context).scanWifi();
    }

    private void hideUIElementsWhileLoading() {
        // listWifi and the adapter are both set only in the multi-result branch, so while listWifi
        // is null there is no adapter to notify.
        if (listWifi != null) {
            listWifi.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        rvRefresh.setVisibility(View.GONE);
    }

    private void showLoadingAnim() {
        anim.setVisibility(View.VISIBLE);
        // Glide loads the raw animation resource into anim; hideLoadingAnim later removes the
        // drawable again.
        Glide.with(context).load(R.raw.m_animation).into(new DrawableImageViewTarget(anim));

    }

    public void hideLoadingAnim() {
        anim.setVisibility(View.GONE);
        anim.setImageDrawable(null);       //Release the animation drawable
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_refresh:
            case R.id.rv_connect:
                rescanWifi();
                break;
            case R.id.rv_connect_later:
                context.startActivity(new Intent(context, GalleryActivity.class));
                break;
        }
    }
}
