package com.lantadex.utils;

import android.content.Context;

import com.lantadex.R;
import com.lantadex.app.App;
import com.lantadex.constants.AppConstants;
import com.lantadex.dialogs.AlertDialog;

/**
 * Compares the connected camera's firmware with the newest one the app knows of
 * (AppConstants.POP_NEW_FIRMWARE_VERSION). Features that need the camera are blocked while the
 * camera runs older firmware.
 */
public class PopFirmwareVersionCheck {

    private final Context context;

    public PopFirmwareVersionCheck(Context context) {
        this.context = context;
    }

    /**
     * Checks once per app run and prompts for the update when the camera is outdated.
     */
    public void start() {
        if (!isLatestFirmware()) {
            App.getInstance().setUpdateFirmwarePopupShow(true);
        }
    }

    /**
     * True when no camera firmware is known (nothing connected yet) or it is not older than the
     * known one; otherwise shows an alert and returns false.
     */
    public boolean isLatestFirmware() {
        String deviceFirmware = App.getDeviceFirmWareVersion();
        if (deviceFirmware == null || deviceFirmware.isEmpty() || AppConstants.POP_NEW_FIRMWARE_VERSION == null) {
            return true;
        }
        // The camera reports its version with a one-character prefix.
        if (Utils.getMajorBuildNumber(deviceFirmware.substring(1)) >= Utils.getMajorBuildNumber(AppConstants.POP_NEW_FIRMWARE_VERSION)) {
            return true;
        }
        AlertDialog.alertDialogHoloBlack(context, context.getString(R.string.text_alert),
                "Your camera's firmware is out of date. Please install the firmware update from the connection menu to use this feature.",
                (dialog, which) -> dialog.dismiss());
        return false;
    }
}
