/*
 * Drives the splash screen's three buttons: connect, gallery and camera. onCreate builds an
 * RxPermissions helper on the hosting SplashActivity, registers this view as the completion
 * listener of each RippleView, and fills the version label. When a ripple completes, onComplete
 * branches on the view id and asks for the runtime permissions that feature needs. It starts the
 * matching activity only when the request reports granted, and otherwise shows a toast or an alert
 * dialog. A boolean "appKey" flag in SharedPrefs sends the first gallery tap to the quick tips
 * screen instead of the gallery.
 */
package com.lantadex.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.lantadex.R;
import com.lantadex.activities.ConnectionInstructionActivity;
import com.lantadex.activities.GalleryActivity;
import com.lantadex.activities.NewCameraActivity;
import com.lantadex.activities.QuickTipsViewerActivity;
import com.lantadex.activities.SplashActivity;
import com.lantadex.data.SharedPrefs;
import com.lantadex.dialogs.AlertDialog;
import com.lantadex.utils.RippleView;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashView extends BaseView implements RippleView.OnRippleCompleteListener {

    public static final String TAG = SplashView.class.getSimpleName();
    /**
     * Created in onCreate from the hosting SplashActivity and used by every onComplete branch, so
     * onCreate must run before any button completes.
     */
    private RxPermissions rxPerms;


    public SplashView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // The cast needs the context to be a SplashActivity; any other context throws
        // ClassCastException here.
        rxPerms = new RxPermissions((SplashActivity) context);
        setListeners();
        setAppVersion();

    }



    /**
     * All three buttons share this view as their listener, so onComplete tells them apart by view
     * id.
     */
    private void setListeners() {
        RippleView btnConnect = findViewFromId(R.id.rv_connect);
        btnConnect.setOnRippleCompleteListener(this);

        RippleView btnGallery = findViewFromId(R.id.rv_gallery);
        btnGallery.setOnRippleCompleteListener(this);

        RippleView btnCamera = findViewFromId(R.id.rv_camera);
        btnCamera.setOnRippleCompleteListener(this);
    }

    /**
     * The dialog only informs: its button just dismisses it, and the user must tap connect again
     * after turning Wi-Fi on.
     */
    public void showEnableWifiAlert(){
        AlertDialog.alertDialog(context, "Enable Wifi", "Please enable Wifi to proceed", (dialog, which) -> dialog.dismiss());

    }

    public void showEnableLocationAlert(){
        AlertDialog.alertDialog(context, "Enable Location", "Please enable location to proceed", (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onComplete(final RippleView rippleView) {

        // For connect, the checks run in order: location permission, then Wi-Fi connected, then
        // location services on. The first check that fails picks the message, and only when all
        // three pass do the connection instructions open.
        int viewId = rippleView.getId();
        switch (viewId) {
            case R.id.rv_connect:
                // RxPermissions emits a single true only when every requested permission is
                // granted.
                rxPerms.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        if (((SplashActivity) context).checkWifiOnAndConnected()){
                            if (((SplashActivity) context).utils.isLocationEnabled(context)) {
                                Intent connect = new Intent(context, ConnectionInstructionActivity.class);
                                context.startActivity(connect);
                            }else {
                                showEnableLocationAlert();
                            }
                        }else {
                            showEnableWifiAlert();
                        }

                    }else {
                        Toast.makeText(context, getResources().getString(R.string.text_allow_permission_to_access_this_feature), Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.rv_gallery:

                // With no stored flag, this tap saves the flag and opens quick tips instead of the
                // gallery, so later taps take the permission path.
                if (appKeyFound()) {
                    rxPerms.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            Intent gallery = new Intent(context, GalleryActivity.class);

                            context.startActivity(gallery);
                        }else {
                            Toast.makeText(context, getResources().getString(R.string.text_allow_permission_to_access_this_feature), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    SharedPrefs prefs = new SharedPrefs(context);
                    prefs.insert("appKey", true);

                    Intent quickTipsViewer = new Intent(context, QuickTipsViewerActivity.class);
                    // NEW_TASK with CLEAR_TASK clears the current task, splash included, so back
                    // from the tips does not return here.
                    quickTipsViewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    quickTipsViewer.putExtra("firstInitialize", true);
                    context.startActivity(quickTipsViewer);
                }
                break;

            case R.id.rv_camera:
                // Camera and storage must both be granted for the single true value; denying
                // either one shows the toast.
                rxPerms.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                Intent camera = new Intent(context, NewCameraActivity.class);
                                context.startActivity(camera);
                            }else {
                                Toast.makeText(context, getResources().getString(R.string.text_allow_permission_to_access_this_feature), Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }

    }

    @Override
    public int layout() {
        return R.layout.activity_splash;
    }

    /**
     * Reads the flag written by the gallery branch; false sends the user to quick tips.
     */
    boolean appKeyFound() {
        return new SharedPrefs(context).getBoolean("appKey");
    }

    /**
     * Writes a fixed version string into the lbl_version label.
     */
    void setAppVersion(){
        TextView version = findViewFromId(R.id.lbl_version);
        version.setText("v 2.1.4");
    }

}
