/*
 * Drawer panel of sharing toggles whose on/off state is kept in prefs under "is_pop_enabled" and
 * "is_fb_enabled". onViewCreated finds the toggle images, paints them from the stored flags, and
 * then makes this fragment the ripple listener of each row. onComplete flips the tapped flag in
 * memory and in prefs and then acts on the new value. Turning pop on can start an image sync when
 * the phone is on a matching Wi-Fi network, and the Facebook toggle logs in or out through the
 * host GalleryActivity. The Facebook row starts disabled and is enabled only after a Google
 * reachability check started in onStart succeeds.
 */
package com.lantadex.views.drawer;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.facebook.login.LoginManager;
import com.lantadex.R;
import com.lantadex.activities.GalleryActivity;
import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.asyncTask.GoogleReachableAsyncTask;
import com.lantadex.services.SyncImagesIntentService;
import com.lantadex.utils.RippleView;
import com.lantadex.views.BaseFragmentInjectable;

public class FgDrawerShareSettings extends BaseFragmentInjectable implements RippleView.OnRippleCompleteListener {


    private ImageButton ibSwitchPop, ibSwitchFb, ibSwitchInsta, ibSwitchMeetPolaroid;
    private GoogleReachableAsyncTask googleReachableAsyncTask;
    private Context context;
    /**
     * Mirror the stored prefs flags; loadCurrentSettings seeds them and onComplete flips them on
     * each tap.
     */
    private boolean isFbEnabled, isPopEnabled;
    /**
     * Facebook row, greyed out until the reachability check started in onStart reports success.
     */
    private RippleView rv_fb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate so that onComplete can start the sync service.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_drawer_share_settings, container, false);
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because loadCurrentSettings sets images on the buttons it finds and
        // the listeners attach to the inflated rows.
        init(view);
        loadCurrentSettings();
        setListeners();
        Switch switchs = view.findViewById(R.id.switchs);
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
    }

    private void init(View view) {
        ibSwitchPop = view.findViewById(R.id.ib_switch_pop);
        ibSwitchFb = view.findViewById(R.id.ib_switch_fb);
        ibSwitchInsta = view.findViewById(R.id.ib_switch_insta);
        ibSwitchMeetPolaroid = view.findViewById(R.id.ib_switch_meet_polaroid);
        rv_fb = view.findViewById(R.id.rv_fb);
        // Half-transparent and untappable by default; if Google is never reported reachable, the
        // row stays this way.
        rv_fb.setEnabled(false);
        rv_fb.setAlpha(0.5f);
    }

    private void loadCurrentSettings() {
        // These keys must match the ones onComplete reverses, or a recreated fragment would show
        // stale toggles.
        isPopEnabled = prefs.getBoolean("is_pop_enabled");
        isFbEnabled = prefs.getBoolean("is_fb_enabled");

        ibSwitchPop.setImageResource(isPopEnabled ? R.drawable.toggle_on : R.drawable.toggle_off);
        ibSwitchFb.setImageResource(isFbEnabled ? R.drawable.toggle_on : R.drawable.toggle_off);
    }

    private void setListeners() {
        View v = getView();
        // Without a view there are no rows to wire, so taps would do nothing.
        if (v == null)
            return;

        RippleView rv_pop = v.findViewById(R.id.rv_pop);
        rv_pop.setOnRippleCompleteListener(this);

        RippleView rv_fb = v.findViewById(R.id.rv_fb);
        rv_fb.setOnRippleCompleteListener(this);

        RippleView rv_insta = v.findViewById(R.id.rv_insta);
        rv_insta.setOnRippleCompleteListener(this);

        RippleView rv_meet = v.findViewById(R.id.rv_meet);
        rv_meet.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_pop:
                // The field and the stored flag are flipped together, so on a first tap from true
                // both become false, and the branch below acts on that new value.
                isPopEnabled = !isPopEnabled;
                prefs.reverseBoolean("is_pop_enabled");

                if (isPopEnabled) {
                    ibSwitchPop.setImageResource(R.drawable.toggle_on);
                    String currentSSID = getCurrentSSID();
                    // Android reports Wi-Fi SSIDs wrapped in double quotes, hence the leading
                    // quote in each prefix, and both sides are upper-cased so the match ignores
                    // case. A null SSID (no internet or no connection info) skips the sync.
                    if (currentSSID != null &&
                            (currentSSID.toUpperCase().startsWith("\"sbc".toUpperCase()) || currentSSID.toUpperCase().startsWith("\"MY_POP_".toUpperCase()))) {
                        // A live download thread is interrupted and the on-demand flag is cleared
                        // before the sync service is started.
                        if(App.getInstance().getImageDownloadThread()!=null && !App.getInstance().getImageDownloadThread().isInterrupted()){
                            App.getInstance().getImageDownloadThread().interrupt();
                            App.getInstance().setImageOnDemandThreadStarted(false);
                        }
                        Intent intent = new Intent(context, SyncImagesIntentService.class);
                        context.startService(intent);
                    }
                } else {
                    ibSwitchPop.setImageResource(R.drawable.toggle_off);
                }
                break;
            case R.id.rv_fb:
                isFbEnabled = !isFbEnabled;
                prefs.reverseBoolean("is_fb_enabled");
                // Enabling asks the host to log in to Facebook, and disabling removes external
                // albums and then logs out. Both branches cast the host to GalleryActivity, so any
                // other host throws ClassCastException.
                if (isFbEnabled) {
                    ibSwitchFb.setImageResource(R.drawable.toggle_on);
                    ((GalleryActivity) getActivity()).facebookLogin();
                } else {
                    ibSwitchFb.setImageResource(R.drawable.toggle_off);
                    ((GalleryActivity) getActivity()).removeExternalAlbums();
                    LoginManager.getInstance().logOut();
                }
                break;
        }
    }

    private String getCurrentSSID() {
        String ssid = null;
        // Stays null unless hasInternet is true and the Wi-Fi manager returns connection info.
        if (hasInternet()) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
            }
        }
        return ssid;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new task is built on every start because an AsyncTask can execute only once. The
        // listener enables the Facebook row only on a true result and never disables it again.
        googleReachableAsyncTask = new GoogleReachableAsyncTask();
        googleReachableAsyncTask.addOnResultListener(new GoogleReachableAsyncTask.Listener() {
            @Override
            public void googleReachableResult(boolean isGoogleReachable) {
                if (isGoogleReachable) {
                    rv_fb.setEnabled(true);
                    rv_fb.setAlpha(1f);
                }
            }
        });
        googleReachableAsyncTask.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a still-live reachability check, interrupting its thread if it is running, once
        // the view is torn down.
        if (googleReachableAsyncTask != null && !googleReachableAsyncTask.isCancelled()) {
            googleReachableAsyncTask.cancel(true);
        }
    }
}
