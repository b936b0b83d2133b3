/*
 * Hosts the drawer's connection panel and picks which child fragment fills its frame, based on the
 * current Wi‑Fi network. handleFragmentState runs on view creation and on every resume, and reads
 * the SSID through getConnectedNetworkSSID. A name containing "pop" leads to FgDrawerConnected,
 * with the SSID as its argument; any other result leads to FgDrawerConnectionInstruction. If App
 * has no firmware version cached yet, it starts GetPopFirmwareVersionIntentService and delays the
 * swap by one second. Every swap goes through onFragmentChanged on the child fragment manager.
 */
package com.lantadex.views.drawer.popconnect;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantadex.R;
import com.lantadex.app.App;
import com.lantadex.events.OnDrawerConnectFragmentChanged;
import com.lantadex.services.GetPopFirmwareVersionIntentService;
import com.lantadex.views.BaseFragment;

public class FgDrawerConnectParent extends BaseFragment implements OnDrawerConnectFragmentChanged {

  private static final String TAG = "FgDrawerConnectParent";

  /**
   * Container inside fg_drawer_connect_parent that holds whichever child fragment is current.
   */
  private static final int FRAME_ID = R.id.frame_layout;
  private Context mContext;
  private FragmentManager fragmentManager;

  public FgDrawerConnectParent() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = getContext();
    // The child manager ties the swapped fragments to this fragment's own lifecycle and view.
    fragmentManager = getChildFragmentManager();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fg_drawer_connect_parent, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    handleFragmentState();
  }

  /**
   * Replace, not add, keeps one child in the frame, so repeated calls simply overwrite the
   * previous child.
   */
  @Override public void onFragmentChanged(Fragment fragment) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(FRAME_ID, fragment).commit();
  }

  /**
   * Returns the unquoted SSID only when Wi‑Fi is on, the supplicant state maps to CONNECTED or
   * OBTAINING_IPADDR, and the name starts with "sbc" or "MY_POP_" in any letter case; otherwise it
   * returns null. For example, "\"MY_POP_12\"" becomes MY_POP_12 and is returned.
   */
  String getConnectedNetworkSSID() {
    Context context = getContext();

    WifiManager wifiManager =
        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    if (wifiManager.isWifiEnabled()) {

      // WIFI ALREADY ENABLED. GRAB THE CURRENT WIFI SSID
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo != null) {
        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
        if (state == NetworkInfo.DetailedState.CONNECTED
            || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
          String SSID = wifiInfo.getSSID();
          // getSSID can wrap the name in double quotes, and removing them lets the prefix checks
          // see the bare name.
          if (SSID.contains("\"")) {
            SSID = SSID.replaceAll("\"", "");
          }
          if (SSID.toLowerCase().startsWith("sbc") || SSID.toUpperCase().startsWith("MY_POP_")) return SSID;
        }
      }
    }
    return null;
  }

  void handleFragmentState() {
    String connectedSSID = getConnectedNetworkSSID();

    // Only "pop" in the name counts here, so an accepted "sbc..." SSID without "pop" still gets
    // the instruction screen.
    if (connectedSSID != null && connectedSSID.toLowerCase().contains("pop")) {

      //Has firmware version?
      final String firmwareVersion = App.getDeviceFirmWareVersion();
      if (firmwareVersion == null || firmwareVersion.trim().isEmpty()) {

        //No firmware fetch
        startGetFirmwareVersion();
        //Wait for 1 second before handling transaction
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            if (!isResumed()) return;
            connectedStateFrag(connectedSSID);
          }
        }, 1000);
      } else {
        connectedStateFrag(connectedSSID);
      }
    } else {
      onFragmentChanged(new FgDrawerConnectionInstruction());
    }
  }

  /**
   * Together with onViewCreated, this runs the decision twice on first display; the second replace
   * overwrites the first.
   */
  @Override public void onResume() {
    super.onResume();

    handleFragmentState();
  }

  void startGetFirmwareVersion() {
    Intent intent = new Intent(getContext(), GetPopFirmwareVersionIntentService.class);
    getContext().startService(intent);
  }

  void connectedStateFrag(String connectedSSID) {
    //Default connected frag
    Bundle bundle = new Bundle();
    // The key must match what FgDrawerConnected.onCreate reads.
    bundle.putString("connected_ssid", connectedSSID);
    FgDrawerConnected fgDrawerConnected = new FgDrawerConnected();
    fgDrawerConnected.setArguments(bundle);
    onFragmentChanged(fgDrawerConnected);
  }

}
