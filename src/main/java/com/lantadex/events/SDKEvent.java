/*
 * Collects integer ids used with the camera SDK: general EVENT_* notifications, WIFI_CODE_*
 * printer status codes and PTP_ICAT_CUSTOM_EVENT_* custom event ids. A caller constructs it with
 * an Android Handler and then calls addCustomizeEvent with a custom event id. For the print error
 * code id, this registers a PrintErrorEventListener with the CameraAction singleton. When the
 * camera fires that event, the listener posts the event's first integer to the caller's handler as
 * the message's what, and the handler can match it against the WIFI_CODE_* constants.
 */
package com.lantadex.events;

import android.os.Handler;
import android.util.Log;

import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.type.ICatchEvent;

public class SDKEvent {
    private static final String TAG = "SDKEvent";
    public static final int PIMA_EC_OBJECT_ADDED = 16386;
    public static final int EVENT_BATTERY_ELETRIC_CHANGED = 0;
    public static final int EVENT_CAPTURE_COMPLETED = 1;
    public static final int EVENT_CAPTURE_START = 3;
    public static final int EVENT_SD_CARD_FULL = 4;
    public static final int EVENT_VIDEO_OFF = 5;
    public static final int EVENT_VIDEO_ON = 6;
    public static final int EVENT_FILE_ADDED = 7;
    public static final int EVENT_CONNECTION_FAILURE = 8;
    public static final int EVENT_TIME_LAPSE_STOP = 9;
    public static final int EVENT_SERVER_STREAM_ERROR = 10;
    public static final int EVENT_FILE_DOWNLOAD = 11;
    public static final int EVENT_VIDEO_RECORDING_TIME = 12;
    public static final int EVENT_FW_UPDATE_COMPLETED = 13;
    public static final int EVENT_FW_UPDATE_POWEROFF = 14;
    public static final int EVENT_SEARCHED_NEW_CAMERA = 15;
    public static final int EVENT_SDCARD_REMOVED = 16;
    public static final int EVENT_SDCARD_INSERT = 17;
    /**
     * These printer codes share numbers with the EVENT_* values; for example, 0 is both
     * WIFI_CODE_NO_ERROR and EVENT_BATTERY_ELETRIC_CHANGED. A handler that receives both kinds of
     * message must know which source posted each one.
     */
    public static final int WIFI_CODE_NO_ERROR = 0;
    public static final int WIFI_CODE_BUSY = 1;
    public static final int WIFI_CODE_PAPER_JAM = 2;
    public static final int WIFI_CODE_PAPER_EMPTY = 3;
    public static final int WIFI_CODE_PAPER_MISMATCH = 4;
    public static final int WIFI_CODE_DATA_ERROR = 5;
    public static final int WIFI_CODE_COVER_OPEN = 6;
    public static final int WIFI_CODE_SYSTEM_ERROR = 7;
    public static final int WIFI_CODE_BATTERY_LOW = 8;
    public static final int WIFI_CODE_BATTERY_FAULT = 9;
    public static final int WIFI_CODE_HIGH_TEMPERATURE = 10;
    public static final int WIFI_CODE_LOW_TEMPERATURE = 11;
    public static final int WIFI_CODE_COOLING_MODE = 12;
    public static final int WIFI_CODE_CANCEL = 13;
    public static final int WIFI_CODE_WRONG_COMPANY_PAPER = 14;
    public static final int WIFI_CODE_PAPER_FEED_FAILURE = 15;
    /**
     * Custom event ids accepted by addCustomizeEvent, which acts only on
     * PTP_ICAT_CUSTOM_EVENT_PRINT_ERROR_CODE.
     */
    public static final int PTP_ICAT_CUSTOM_EVENT_PRINT_PROGRESS = 20503;
    public static final int PTP_ICAT_CUSTOM_EVENT_UPLOAD_FILE = 20502;
    public static final int PTP_ICAT_CUSTOM_EVENT_DOWNLOAD_CONFIRM = 20504;
    public static final int PTP_ICAT_CUSTOM_EVENT_INSTALL_CONFIRM = 20505;
    public static final int PTP_ICAT_CUSTOM_EVENT_PRINT_ERROR_CODE = 20507;
    public static final int PTP_ICAT_CUSTOM_EVENT_SWAP_COMPLETE = 20508;
    public static final int PTP_ICAT_CUSTOM_EVENT_SWAP_CANCEL = 20509;
    /**
     * Supplied by the caller; it receives the print error codes that PrintErrorEventListener
     * posts.
     */
    private Handler handler;
    private CameraAction cameraAction;
    private PrintErrorEventListener printErrorEventListener;

    /**
     * Looks up the CameraAction singleton once; later listener registrations go to that instance.
     */
    public SDKEvent(Handler handler) {
        this.cameraAction = CameraAction.getInstance();
        this.handler = handler;
    }

    public void addCustomizeEvent(int eventId) {
        Log.d("myDebug", "" + eventId);
        // Any other id, such as PTP_ICAT_CUSTOM_EVENT_PRINT_PROGRESS, is only logged and registers
        // nothing.
        if (eventId == PTP_ICAT_CUSTOM_EVENT_PRINT_ERROR_CODE) {
            // Each call creates its own listener instance, tied to this SDKEvent's handler.
            PrintErrorEventListener listener = new PrintErrorEventListener();
            this.cameraAction.addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_PRINT_ERROR_CODE, listener);
        }

    }

    public void delCustomizeEventListener(int eventId) {
    }

    /**
     * As a non-static inner class, each listener belongs to one SDKEvent and posts to that
     * object's handler. A paper jam, for example, arrives as a message whose what is 2.
     */
    public class PrintErrorEventListener implements ICatchWificamListener {
        @Override
        public void eventNotify(ICatchEvent event) {
            Log.i("SDKEvent", "event: EVENT_SD_CARD_FULL");
            // Posts the camera's print error code as the message, as PrintErrorCodeListener does.
            SDKEvent.this.handler.obtainMessage(event.getIntValue1()).sendToTarget();
        }
    }
}
