/*
 * Scans for device Wi‑Fi networks and lets the user join one, with three outcomes chosen by the
 * result count in populateList. A single network is joined automatically on a posted main-loop
 * message. No networks shows the not-found panel with retry and connect-later buttons. Several
 * networks are listed in a RecyclerView, and tapping a row joins that network. A Glide animation
 * plays from view creation and is cleared in the zero and several branches; the class is marked
 * @Deprecated.
 */
package com.lantadex.views.drawer.popconnect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.lantadex.R;
import com.lantadex.adapters.WifiScanAdapterDrawer;
import com.lantadex.app.AppComponent;
import com.lantadex.events.OnPOPConnectedListener;
import com.lantadex.utils.RecyclerItemListener;
import com.lantadex.utils.RippleView;
import com.lantadex.views.BaseFragmentInjectable;

import java.util.ArrayList;

@Deprecated
public class FgDrawerWifiScan extends BaseFragmentInjectable
        implements RippleView.OnRippleCompleteListener {

    public static final String TAG = "FgDrawerWifiScan";

    private Context context;
    private TextView tvScanStatus;
    private ImageView ivAnim;
    private RecyclerView recyclerView;
    private LinearLayout llNoDeviceFound;
    private RippleView rvTryAgain, rvConnect;

    private OnPOPConnectedListener popEvent;
    /**
     * The SSID last chosen, either by the automatic join or by a row tap.
     */
    private String connectedSSID;

    public FgDrawerWifiScan() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAttachToParentFragment();
        context = getContext();
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_drawer_wifi_scan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        // The animation starts before the scan so the result branches can hide it.
        showLoadingAnim();

        scanWifi();
    }


    private void init(View view) {
        tvScanStatus = view.findViewById(R.id.tv_scan_status);
        ivAnim = view.findViewById(R.id.iv_anim);
        recyclerView = view.findViewById(R.id.recycler_view);
        llNoDeviceFound = view.findViewById(R.id.ll_no_device_found);
        rvTryAgain = view.findViewById(R.id.rv_try_again);
        rvConnect = view.findViewById(R.id.rv_connect_later);
    }


    private void onAttachToParentFragment() {
    }


    private void performPostConnection() {
    }


    private void scanWifi() {
        populateList(getWifiList(wifiManager));
    }


    public void populateList(final ArrayList<String> wifis) {
        // The single-network branch keeps the animation running and shows the connecting text
        // instead. Handler.post defers the join until the current message, which includes view
        // setup, has returned.
        if (wifis.size() == 1) {
            rvConnect.setVisibility(View.GONE);
            tvScanStatus.setText(getResources().getString(R.string.text_connecting));
            new Handler().post(() -> {
                connectedSSID = wifis.get(0);
                // performPostConnection runs only when connectToSelectedWifi returns true.
                if (connectToSelectedWifi(connectedSSID, wifiManager)) {
                    //Only if connect success
                    performPostConnection();
                }
            });


        } else if (wifis.size() == 0) {
            hideLoadingAnim();
            tvScanStatus.setText(getResources().getString(R.string.text_no_device_found));
            llNoDeviceFound.setVisibility(View.VISIBLE);
            rvTryAgain.setVisibility(View.VISIBLE);
            // Listeners are attached only here, where both buttons become visible.
            rvTryAgain.setOnRippleCompleteListener(this);
            rvConnect.setVisibility(View.VISIBLE);
            rvConnect.setOnRippleCompleteListener(this);

        } else {
            // The label reads as the count followed by the devices-found text, for example "3 "
            // plus that string.
            tvScanStatus.setText(wifis.size() + " " + getResources().getString(R.string.text_devices_found));
            hideLoadingAnim();

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
            itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.recycler_view_separator));
            // addItemDecoration and addOnItemTouchListener add rather than replace, so each pass
            // through this branch on the same view stacks another divider and tap listener.
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the list together with the current SSID without quotes.
            recyclerView.setAdapter(new WifiScanAdapterDrawer(wifis, getCurrentSSIDNoQuotes(wifiManager)));

            recyclerView.addOnItemTouchListener(new RecyclerItemListener(context,
                    (view, i) -> {
                        // i is the tapped row position, used directly as an index into wifis.
                        connectedSSID = wifis.get(i);
                        if (connectToSelectedWifi(connectedSSID, wifiManager)) {
                            //Only if connect success
                            performPostConnection();
                        }
                    }));
        }
    }


    private void showLoadingAnim() {
        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(ivAnim);
        // Glide loads the raw animation resource into the ImageView through a drawable target.
        Glide.with(context)
                .load(R.raw.m_animation)
                .into(imageViewTarget);
    }


    public void hideLoadingAnim() {
        ivAnim.setVisibility(View.GONE);
        // Clearing the drawable as well as hiding the view releases the animation Glide set on it.
        ivAnim.setImageDrawable(null);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onComplete(RippleView rippleView) {
    }
}
