/*
 * Puts a date or a text image into a camera's file signature through GlobalCamSessionHandler. It
 * reports success or failure to a ResultReceiver passed in the intent. In date mode a single
 * property write finishes the job. In text mode it sets the transfer type and waits for custom
 * camera event 20507. When that event arrives it saves the current bitmap as a JPEG, uploads it,
 * sets the signature type to text, and then waits for event 20508 before reporting. Because these
 * events arrive after onHandleIntent has returned, the bundle, receiver, listener and isFaulty are
 * kept in fields shared between the callbacks.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.format.DateFormat;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.lantadex.events.CameraICatchWifiCamListener;
import com.lantadex.events.ICatchEventNotifier;
import com.lantadex.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class AddTextIntentService extends IntentService implements ICatchEventNotifier {

    /**
     * "result" carries the success flag in the bundle sent to the receiver. The receiver and
     * date-mode flag are read from intent extras under the other two keys.
     */
    private static final String RESULT_KEY = "result", RECEIVER_KEY = "receiver",
            SET_DATE_KEY = "set_date_key";
    /**
     * The large keys are camera property IDs passed to setPropertyValue and
     * setStringPropertyValue. The small values are the settings written to those properties and
     * the result codes sent to the ResultReceiver.
     */
    private static final int FILE_SIGNATURE_TYPE_VALUE_DATE = 0,
            FILE_SIGNATURE_TYPE_VALUE_TEXT = 1, FILE_TYPE_TEXT = 4, STATUS_ERROR = 0,
            STATUS_FINISHED = 1, FILE_SIGNATURE_TYPE_KEY = 55051, FILE_TRANSFER_COUNT_KEY = 55050,
            FILE_TRANSFER_SIZE_KEY = 55300, FILE_TRANSFER_TYPE_KEY = 55041;

    /**
     * A single bundle is reused for every message to the receiver, so keys set earlier, such as
     * "TAG", stay in later messages.
     */
    private Bundle bundle;
    /**
     * Once isFaulty is set, the next camera event stops the service instead of continuing the
     * exchange.
     */
    private boolean isFaulty = false, setDate = false;
    private ResultReceiver receiver;
    private CameraICatchWifiCamListener cameraICatchWifiCamListener;
    /**
     * The saved text image is scaled to 1232x336 before upload.
     */
    private static final int mTextImageWidth = 1232, mTextImageHeight = 336;

    private Context mContext;

    public AddTextIntentService() {
        super("add_text_intent_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The caller must supply a ResultReceiver under "receiver", because every outcome is
        // reported through it.
        receiver = intent.getParcelableExtra(RECEIVER_KEY);
        setDate = intent.getBooleanExtra(SET_DATE_KEY, false);

        bundle = new Bundle();
        bundle.putString("TAG", "add_text_intent_service");

        try {
            // Date mode: one property write decides the result, and the session is disposed either
            // way.
            if (setDate) {
                if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().
                        setPropertyValue(FILE_SIGNATURE_TYPE_KEY, FILE_SIGNATURE_TYPE_VALUE_DATE)) {

                    bundle.putBoolean(RESULT_KEY, true);
                    receiver.send(STATUS_FINISHED, bundle);
                } else {
                    isFaulty = true;
                    bundle.putString(Intent.EXTRA_TEXT, "Not able set date");
                    receiver.send(STATUS_ERROR, bundle);
                }

                dispose();
            } else {
                // Text mode: once the transfer type is set to text, the work continues in
                // ICatchEventNotification when the camera raises event 20507.
                if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().
                        setPropertyValue(FILE_TRANSFER_TYPE_KEY, FILE_TYPE_TEXT)) {

                    cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                    cameraICatchWifiCamListener.addOnICatchEventNotifier(AddTextIntentService.this);

                    // custom event 0x501b: text file transfer ready
                    GlobalCamSessionHandler.getInstance().getCamControlClient().
                            addCustomEventListener(20507, cameraICatchWifiCamListener);
                } else {
                    bundle.putString(Intent.EXTRA_TEXT, "Not able to set file transfer type");
                    receiver.send(STATUS_ERROR, bundle);
                    dispose();
                }
            }

        } catch (Exception e) {
            // On any exception the error text is sent, and isFaulty makes later events stop the
            // service.
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
        }
    }

    /**
     * This method receives the event notifications
     *
     * @param event iCatchEvent
     */
    @Override
    public void ICatchEventNotification(ICatchEvent event) {

        try {
            // After an earlier failure, any late event just stops the service and sends nothing.
            if (isFaulty) {
                stopSelf();
                return;
            }

            int statusCode = event.getIntValue1();
            // The event ID is masked to 16 bits and formatted as four lowercase hex digits. For
            // example, 20507 becomes "501b" and 20508 becomes "501c", matching the cases below.
            String eventId = String.format("%04x", (event.getEventID() & 0xffff));

            switch (eventId) {

                case "501b":
                    // The listener is removed before uploading so a repeated 20507 does not start
                    // a second upload.
                    GlobalCamSessionHandler.getInstance().getCamControlClient().
                            delCustomEventListener(20507, cameraICatchWifiCamListener);

                    if (statusCode == 0) {
                        // A status of 0 means the camera is ready: the bitmap is written to disk,
                        // and its path is passed to replaceText. replaceText's boolean result is
                        // not checked here.
                        replaceText(saveImageToDisk());
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT, "error status code (TEXT SWAP ERROR CODE): " + statusCode);
                        receiver.send(STATUS_ERROR, bundle);
                    }
                    break;

                case "501c":

                    GlobalCamSessionHandler.getInstance().getCamControlClient().
                            delCustomEventListener(20508, cameraICatchWifiCamListener);

                    if (statusCode == 0) {

                        bundle.putBoolean(RESULT_KEY, true);
                        receiver.send(STATUS_FINISHED, bundle);
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT, "status code: " + statusCode);
                        receiver.send(STATUS_ERROR, bundle);
                    }

                    // Event 20508 ends the exchange, so the session is disposed whatever the
                    // status.
                    dispose();
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            // Failures during event handling report the error and dispose the session immediately.
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    /**
     * Uploads the saved image as "TEXT.JPG" after announcing a count of 1 and the file's byte
     * size. On success it deletes the local copy, sets the signature type to text, and registers
     * for event 20508. Each failed step sends its own error message and returns false. It returns
     * true only when the final property write succeeds.
     */
    boolean replaceText(String textImgPath)
            throws IchListenerExistsException,
            IchInvalidSessionException,
            IchCameraModeException,
            IchDevicePropException,
            IchSocketException,
            IchNoSuchFileException,
            IchDeviceException {

        File file = new File(textImgPath);
        // The size is read before upload and deletion. It is sent as a decimal string, for example
        // "48213".
        long size = file.length();
        boolean result = false;

        if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().
                setPropertyValue(FILE_TRANSFER_COUNT_KEY, 1)) {

            if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().
                    setStringPropertyValue(FILE_TRANSFER_SIZE_KEY, String.valueOf(size))) {

                if (GlobalCamSessionHandler.getInstance().getCamPlayBackClient().
                        uploadFile(textImgPath, "TEXT.JPG")) {

                    try {
                        // The local file is removed only after a successful upload. Failures to
                        // delete are just logged.
                        new File(textImgPath).delete();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    result = GlobalCamSessionHandler.getInstance().getCamPropertyClient().
                            setPropertyValue(FILE_SIGNATURE_TYPE_KEY, FILE_SIGNATURE_TYPE_VALUE_TEXT);

                    if (result) {

                        // A new listener is created for event 20508, replacing the field's
                        // reference to the one already removed for 20507.
                        cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                        cameraICatchWifiCamListener.addOnICatchEventNotifier(AddTextIntentService.this);

                        // custom event 0x501c: text signature applied
                        GlobalCamSessionHandler.getInstance().getCamControlClient().
                                addCustomEventListener(20508, cameraICatchWifiCamListener);

                    } else {
                        bundle.putString(Intent.EXTRA_TEXT,
                                "Not able to set signature type path: " + textImgPath);
                        receiver.send(STATUS_ERROR, bundle);
                    }
                } else {
                    bundle.putString(Intent.EXTRA_TEXT, "Not able to upload file path:" + textImgPath);
                    receiver.send(STATUS_ERROR, bundle);
                }
            } else {
                bundle.putString(Intent.EXTRA_TEXT, "Not able to set file size for path:" + textImgPath);
                receiver.send(STATUS_ERROR, bundle);
            }
        } else {
            bundle.putString(Intent.EXTRA_TEXT, "Not able to set file count for path:" + textImgPath);
            receiver.send(STATUS_ERROR, bundle);
        }

        return result;
    }

    /**
     * Writes the bitmap held by Helper, scaled to 1232x336, as a quality-100 JPEG under external
     * storage in "com.lantadex.data", named by the current time. For example, a save at 3:07:09 PM
     * is stamped "hhmmss" as "030709", because "hh" is the 12-hour clock. Helper's bitmap is
     * cleared afterwards, and the full path is returned.
     */
    String saveImageToDisk()
            throws Exception {


        Date dateInstance = new Date();
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hhmmss", dateInstance);
        String fileName = Environment.getExternalStorageDirectory().getPath() + "/com.lantadex.data/" + stamp + ".jpg";

        Bitmap bit = Helper.scaleBitmap(Helper.getCurrentBitmap(), mTextImageWidth, mTextImageHeight);

        File file = new File(fileName);

        FileOutputStream out = new FileOutputStream(file);
        bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        // Clearing the shared bitmap means a second call without a new bitmap would pass null to
        // scaleBitmap.
        Helper.setCurrentBitmap(null);
        return fileName;
    }

    /**
     * Performs cleanup
     */
    void dispose() {

        // Disposes the shared camera session, so any later use of GlobalCamSessionHandler in this
        // flow needs a new session.
        GlobalCamSessionHandler.getInstance().dispose();
    }

}
