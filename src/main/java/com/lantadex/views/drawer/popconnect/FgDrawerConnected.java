/*
 * Shows the connected device's SSID, firmware version and serial number, and drives firmware
 * download and install through intent services. The services report back through
 * IntentServiceResultReceiver into onReceiveResult, which switches on the result code and then on
 * the sender's "TAG" string. Tapping download first checks that the firmware server can be
 * reached, then starts DownloadIntentService with a progress ring. When the download finishes, the
 * install button appears and App is flagged as holding downloaded firmware. Tapping install waits
 * two seconds, then starts FirmwareUpgradeIntentService. Its STARTED status runs a timed fake
 * progress animation, and its PROGRESS status jumps that animation to 100%.
 */
package com.lantadex.views.drawer.popconnect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantadex.R;
import com.lantadex.activities.ConfigureActivity;
import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.asyncTask.GoogleReachableAsyncTask;
import com.lantadex.constants.AppConstants;
import com.lantadex.dialogs.AlertDialog;
import com.lantadex.services.DownloadIntentService;
import com.lantadex.services.FirmwareUpgradeIntentService;
import com.lantadex.services.GetPopFirmwareVersionIntentService;
import com.lantadex.services.GlobalCamSessionHandler;
import com.lantadex.services.IntentServiceResultReceiver;
import com.lantadex.utils.RippleView;
import com.lantadex.utils.Utils;
import com.lantadex.views.BaseFragmentInjectable;

public class FgDrawerConnected extends BaseFragmentInjectable
    implements IntentServiceResultReceiver.Receiver, RippleView.OnRippleCompleteListener {

  private static final String PROGRESS_KEY = "progress";
  private static final String RECEIVER_KEY = "receiver";
  private static final String RESULT_KEY = "result";
  /**
   * Length of the simulated install progress. The animation covers only this value minus 3 units,
   * so it stops short of full.
   */
  private static final int FIRMWARE_INSTALL_FAKE_PROGRESS_DURATION_SECONDS = 20;
  /**
   * Result codes dispatched in onReceiveResult; each is split further by the sender's tag.
   */
  public static final int STATUS_ERROR = 0;
  public static final int STATUS_FINISHED = 1;
  private static final int STATUS_PROGRESS = 2;
  private static final int STATUS_STARTED = 3;
  public static final String TAG = "FgDrawerConnected";

  private Context context;
  private TextView tvWifi;
  private TextView txt_firmware;
  private TextView txt_serial;
  private String connectedSSID;
  private ProgressBar mCircularProgress;
  private RippleView btn_download;
  private RippleView btn_install;
  private RippleView rv_config;
  private TextView lblProgress;
  private IntentServiceResultReceiver mInstallerReceiver, mDownloadServiceReceiver,
      mGetFirmwareVersionServiceReceiver,
      mGetSerialNumberServiceReceiver;

  private boolean wifiConnectAfterFirmwareUpdate;
  /**
   * Kept in a field so a PROGRESS result from the upgrade service can end the animation early.
   */
  private ValueAnimator fakeProgressAnimator;

  public FgDrawerConnected() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();

    // Requires arguments carrying "connected_ssid", as set by
    // FgDrawerConnectParent.connectedStateFrag; without any arguments, getArguments returns null
    // and this line throws.
    connectedSSID = getArguments().getString("connected_ssid");
  }

  @Override protected void inject(AppComponent appComponent) {
    appComponent.inject(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fg_drawer_connected, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    init(view);
    showConnectedWifi(view);
  }

  private void showConnectedWifi(View view) {
    ((TextView) view.findViewById(R.id.tv_wifi)).setText(connectedSSID);
  }

  private void init(View view) {
    tvWifi = view.findViewById(R.id.tv_wifi);
    txt_firmware = view.findViewById(R.id.tv_firmware);
    txt_serial = view.findViewById(R.id.tv_serial);
    btn_download = view.findViewById(R.id.rv_download);
    btn_install = view.findViewById(R.id.rv_install);
    rv_config = view.findViewById(R.id.rv_config);
    mCircularProgress = view.findViewById(R.id.circular_progress_bar);
    lblProgress = view.findViewById(R.id.lbl_progress);

    btn_download.setOnRippleCompleteListener(this);
    btn_install.setOnRippleCompleteListener(this);
    rv_config.setOnRippleCompleteListener(this);
    // Both action buttons start hidden. Install is revealed by onStart's version check or by a
    // finished download.
    btn_download.setVisibility(View.GONE);
    btn_install.setVisibility(View.GONE);
    // Shows the values cached in App, which may be null until the version and serial services
    // report.
    txt_firmware.setText(App.getDeviceFirmWareVersion());
    txt_serial.setText(App.getDeviceSerialNumber());
  }

  /**
   * Only a strictly greater bundled major build number reveals install; an equal or lower number
   * leaves it hidden. A missing or empty device version, or a null bundled constant, skips the
   * check.
   */
  void installFirmwareFromAssetsWithoutDownload() {
    String connectedPopFirmwareVersion = App.getDeviceFirmWareVersion();
    if (connectedPopFirmwareVersion != null && !connectedPopFirmwareVersion.isEmpty()) {
      //FIRMWARE AVAILABLE
      if (AppConstants.POP_NEW_FIRMWARE_VERSION != null) {
        // The device string has its first character dropped before parsing, while the bundled
        // constant is parsed whole.
        float connectedPopMajorBuildNumber =
            Utils.getMajorBuildNumber(connectedPopFirmwareVersion.substring(1));

        //Compare
        float availableFirmwareBuildNumber =
            Utils.getMajorBuildNumber(AppConstants.POP_NEW_FIRMWARE_VERSION);

        if (availableFirmwareBuildNumber > connectedPopMajorBuildNumber) {
          //FIRMWARE UPDATE AVAILABLE
          btn_install.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override public void onReceiveResult(int resultCode, Bundle resultData) {
    // Results that arrive after the fragment is detached are ignored.
    if (isDetached()) return;

    // Each service names itself under "TAG"; switching on a null String throws
    // NullPointerException.
    String tag = resultData.getString("TAG");

    switch (resultCode) {
      case STATUS_FINISHED:
        switch (tag) {
          case "download_intent_service":
            //Download complete
            mCircularProgress.setVisibility(View.GONE);
            lblProgress.setVisibility(View.GONE);
            btn_install.setVisibility(View.VISIBLE);
            // The flag is cleared again when an upgrade finishes.
            App.getInstance().setFirmwareDownloaded(true);
            break;
          case "get_firmware_ver_service":
            String result = resultData.getString(RESULT_KEY);
            txt_firmware.setText(result);
            break;
          case "get_serial_number_service":
            String serial_number = resultData.getString(RESULT_KEY);
            txt_serial.setText(serial_number);
            break;
          case "upgrade_firmware_intent_service":
            //Upgrade done, hide all controls after a short delay
            App.getInstance().setFirmwareDownloaded(false);
            // Waits one second, then hides every control and calls App's reset of the stored
            // firmware version.
            new Handler().postDelayed(new Runnable() {
              @Override public void run() {
                mCircularProgress.setVisibility(View.GONE);
                lblProgress.setVisibility(View.GONE);
                btn_install.setVisibility(View.GONE);
                btn_download.setVisibility(View.GONE);
                App.getInstance().resetDeviceFirmWareVersion();
              }
            }, 1000);
            break;
        }
        break;
      case STATUS_ERROR:
        switch (tag) {
          case "upgrade_firmware_intent_service":
            String eventId = resultData.getString("eventId", "");
            int status_code = resultData.getInt("statuscode", -1);

            // Only eventId "5018" with statuscode 0 is treated as a user cancel that re-offers
            // install. Any other upgrade error shows only the unknown-cancel toast and leaves the
            // ring and label as they were.
            if (eventId.equalsIgnoreCase("5018") && status_code == 0) {
              App.showToastShort(R.string.text_new_firmware_update_cancel_by_user);
              mCircularProgress.setVisibility(View.GONE);
              lblProgress.setVisibility(View.GONE);
              btn_install.setVisibility(View.VISIBLE);
            } else {
              App.showToastShort(R.string.text_new_firmware_update_unknown_cancel);
            }

            break;
          default:
            App.showToastShort(R.string.text_new_firmware_update_unknown_cancel);
            break;
        }
        break;
      case STATUS_PROGRESS:
        switch (tag) {
          case "download_intent_service":
            int progress = resultData.getInt(PROGRESS_KEY);
            mCircularProgress.setProgress(progress);
            // Once it reaches 100, the ring becomes indeterminate until the FINISHED result hides
            // it.
            if (progress >= 100) {
              mCircularProgress.setIndeterminate(true);
            }
            lblProgress.setText(progress + "%");
            break;
          case "upgrade_firmware_intent_service":

            ///////////////////////////////////////////////Finish progress (fake)

            if (fakeProgressAnimator != null
                && fakeProgressAnimator.isRunning()) {
              // end() jumps the animator to its last value (max minus 3) and fires a final update,
              // so the explicit set to max and "100%" must come after it.
              fakeProgressAnimator.end();
            }

            //ANIMATE TO 100
            mCircularProgress.setProgress(mCircularProgress.getMax());
            lblProgress.setText("100%");

            App.showToastShort(R.string.text_new_firmware_update_in_progress);
            break;
        }
        break;
      case STATUS_STARTED:
        switch (tag) {
          case "upgrade_firmware_intent_service":
            //Start fake progress animation for
            // FIRMWARE_INSTALL_FAKE_PROGRESS_DURATION_SECONDS seconds

            startFakeProgress(FIRMWARE_INSTALL_FAKE_PROGRESS_DURATION_SECONDS);
            wifiConnectAfterFirmwareUpdate = false;
            break;
        }
        break;
    }
  }

  void startGetFirmwareVersion() {
    Intent intent = new Intent(getContext(), GetPopFirmwareVersionIntentService.class);
    getContext().startService(intent);
  }

  @Override public void onComplete(RippleView rippleView) {
    switch (rippleView.getId()) {
      case R.id.rv_config:
        startActivity(new Intent(getActivity(), ConfigureActivity.class));
        break;
      case R.id.rv_download: ////////////////////////////////////////////////////////////////////////////DOWNLOAD
        // Probes the firmware server before downloading; only a reachable result starts the
        // download.
        final GoogleReachableAsyncTask firmwareServerCheck =
            new GoogleReachableAsyncTask("http://203.0.113.10:777/pop_fwversion.json", 1);
        firmwareServerCheck.addOnResultListener(new GoogleReachableAsyncTask.Listener() {
          @Override public void googleReachableResult(boolean googleReachable) {
            if (googleReachable) {

              //STOP CAM
              GlobalCamSessionHandler.getInstance().dispose();

              // Resets the ring to a determinate 0 to 100 range, so download percentages map
              // straight onto it.
              btn_download.setVisibility(View.GONE);
              mCircularProgress.setMax(100);
              mCircularProgress.setProgress(0);
              mCircularProgress.setVisibility(View.VISIBLE);
              lblProgress.setVisibility(View.VISIBLE);
              downloadFirmware(); //Only Download if firmware URL accessible
            } else if (isAdded()) {
              AlertDialog.alertDialogHoloBlack(getActivity(),
                  getResources().getString(R.string.text_alert),
                  "Please connect to internet and retry download",
                  (dialogInterface, i) -> dialogInterface.dismiss());
            }
          }
        });
        firmwareServerCheck.execute();
        break;
      case R.id.rv_install: //////////////////////////////////////////////////////////////////////INSTALL
        // Any exception while preparing the views is swallowed, which skips posting the install.
        try {
          btn_install.setVisibility(View.GONE);

          //Animation starts at install
          mCircularProgress.setIndeterminate(true);
          mCircularProgress.setVisibility(View.VISIBLE);

          mCircularProgress.setProgress(0);
          lblProgress.setVisibility(View.VISIBLE);

          // Starts the upgrade service after two seconds; the indeterminate ring shows in the
          // meantime.
          new Handler().postDelayed(this::installFirmware, 2000);
        } catch (Exception ignored) {}
        break;
    }
  }  ///////////////////////////////////////////////////////////////////////////////////CLICK LISTENER ENDED

  /////////////////////////////////////////////SERVICE CALLS START/////////////////////////////

  void downloadFirmware() {
    // A fresh receiver is made on each call, and its Handler is bound to the calling thread's
    // looper.
    mDownloadServiceReceiver = new IntentServiceResultReceiver(new Handler());
    mDownloadServiceReceiver.setReceiver(this);

    String firmware_url = "http://203.0.113.10:777/POP_FW_APP_MP_FINAL.zip";
    Intent intent = new Intent(getContext(), DownloadIntentService.class);
    intent.putExtra(RECEIVER_KEY, mDownloadServiceReceiver);
    intent.putExtra("url", firmware_url);
    getContext().startService(intent);
  }

  void installFirmware() {
    mInstallerReceiver = new IntentServiceResultReceiver(new Handler());
    mInstallerReceiver.setReceiver(this);
    Intent intent = new Intent(getContext(), FirmwareUpgradeIntentService.class);
    intent.putExtra(RECEIVER_KEY, mInstallerReceiver);
    getContext().startService(intent);
  }

  /////////////////////////////////////////////////////////SERVICE CALLS END////////////////////

  void startFakeProgress(int forSeconds) {
    // The ring's max becomes the duration, so each animated unit is one second. With 20, integers
    // 0 to 17 animate over 20 s and the label tops out at 17*100/20 = 85%.
    mCircularProgress.setIndeterminate(false);
    mCircularProgress.setMax(forSeconds);

    fakeProgressAnimator = ValueAnimator.ofInt(0, forSeconds - 3);
    fakeProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        final int animatedValue = (int) valueAnimator.getAnimatedValue();
        mCircularProgress.setProgress(animatedValue);
        // Integer division truncates; for example, a value of 7 out of 20 gives 35%.
        lblProgress.setText((animatedValue * 100) / forSeconds + "%");
      }
    });
    fakeProgressAnimator.setDuration(1000 * forSeconds);
    fakeProgressAnimator.start();
  }

  @Override public void onStart() {
    super.onStart();
    // Runs on every start, so returning to the fragment re-shows install whenever the bundled
    // firmware is newer.
    installFirmwareFromAssetsWithoutDownload();
  }
}
