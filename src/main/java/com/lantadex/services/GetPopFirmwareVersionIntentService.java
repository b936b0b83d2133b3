package com.lantadex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.lantadex.app.App;

/**
 * Reads the connected camera's firmware version (e.g. "v1.3.05") and serial number into App. An
 * optional ResultReceiver under "receiver" gets each value as STATUS_FINISHED (1) with "result".
 */
public class GetPopFirmwareVersionIntentService extends IntentService {

    private static final String TAG = "get_firmware_ver_service";
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";
    private static final int STATUS_FINISHED = 1;
    // No code names the serial number's property; this custom string id is the one chosen for it.
    private static final int ICAT_PIMA_DPC_SERIAL_NUMBER = 0xD83E;

    public GetPopFirmwareVersionIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER_KEY);
        GlobalCamSessionHandler handler = GlobalCamSessionHandler.getInstance();
        try {
            if (handler.getSession() != null) {
                String firmwareVersion = handler.getCamInfoClient().getCameraFWVersion();
                String serialNumber = handler.getCamPropertyClient().getCurrentStringPropertyValue(ICAT_PIMA_DPC_SERIAL_NUMBER);
                App.setDeviceFirmWareVersion(firmwareVersion);
                App.setDeviceSerialNumber(serialNumber);
                if (receiver != null) {
                    send(receiver, "get_firmware_ver_service", firmwareVersion);
                    send(receiver, "get_serial_number_service", serialNumber);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        handler.dispose();
    }

    private void send(ResultReceiver receiver, String tag, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", tag);
        bundle.putString(RESULT_KEY, result);
        receiver.send(STATUS_FINISHED, bundle);
    }
}
