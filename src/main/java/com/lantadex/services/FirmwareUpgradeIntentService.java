/*
 * Runs a camera firmware upgrade over the session held by GlobalCamSessionHandler and reports each
 * stage to the ResultReceiver from the intent. onHandleIntent only sets the transfer type and
 * registers a listener for the upgrade-status event; everything after that happens in
 * ICatchEventNotification, which CameraICatchWifiCamListener calls back. On status 1 from that
 * event, it swaps in a listener for the transfer-status event, sends the total size of the files
 * found and uploads them. A status 1 from the transfer event then reports success. Meanwhile the
 * worker thread blocks on a latch that dispose releases, so the service stays alive until an
 * outcome is reached.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.lantadex.constants.AppConstants;
import com.lantadex.events.CameraICatchWifiCamListener;
import com.lantadex.events.ICatchEventNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FirmwareUpgradeIntentService extends IntentService implements ICatchEventNotifier {

    private static final int STATUS_ERROR= 0;
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_PROGRESS = 2;
    private static final int STATUS_STARTED = 3;

    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";

    /**
     * Set by failures during setup, during upload or inside the event handler. The next event then
     * only disposes and stops the service instead of being handled.
     */
    private boolean isFaulty = false;

    // add keys
    private static final int FILE_TRANSFER_TYPE_KEY = 55041;
    private static final int FILE_TRANSFER_SIZE_KEY = 55300;

    // add file type values
    private static final int FILE_TYPE_FIRMWARE = 1;

    private static final String base_path = Environment.getExternalStorageDirectory().toString() + "/com.lantadex.data/";

    private ResultReceiver receiver;
    private CameraICatchWifiCamListener cameraICatchWifiCamListener;

    private Bundle bundle;
    /**
     * Sum of the lengths of the files found by returnFilesToUpload. It must be filled before it is
     * sent under FILE_TRANSFER_SIZE_KEY.
     */
    private int fileSizeAggregrate = 0;
    /**
     * A one-shot latch counted down only in dispose. Once it has reached zero, further countDown
     * calls do nothing, so calling dispose more than once does not affect it.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    public FirmwareUpgradeIntentService() {
        super("upgrade_firmware_intent_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass a null intent when the service is restarted; in that case there
        // is no receiver to report to.
        if (intent == null){
            return;
        }

        receiver = intent.getParcelableExtra(RECEIVER_KEY);
        bundle = new Bundle();
        bundle.putString("TAG","upgrade_firmware_intent_service");

        try {
            // The null check runs first, so a missing property client leads to the Invalid Session
            // branch instead of throwing. setPropertyValue must return true for setup to continue.
            if (GlobalCamSessionHandler.getInstance().getCamPropertyClient()!= null && GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_TRANSFER_TYPE_KEY, FILE_TYPE_FIRMWARE)) {
                cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
                // firmware upgrade status event (0x5018)
                GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(20504, cameraICatchWifiCamListener);
            }else {
                Log.e("UpdateFirmware"," Invalid Session");
                bundle.putString(Intent.EXTRA_TEXT,"Invalid Session");
                receiver.send(STATUS_ERROR, bundle);
                dispose();
            }
        } catch (IchInvalidSessionException e) {
            // Each camera exception is reported by its toString text. Setting the fault flag makes
            // any later event end the service.
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        } catch (IchSocketException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        } catch (IchCameraModeException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        } catch (IchDevicePropException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        } catch (IchListenerExistsException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
        // the upload runs in the camera's callbacks: the service keeps running until it ends
        try {
            // There is no timeout: this returns only after dispose runs or the thread is
            // interrupted, and the next queued intent waits until then.
            done.await();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * While the worker thread is blocked on the latch, events arrive here. Each one shares bundle,
     * receiver and the listener field with onHandleIntent.
     */
    @Override
    public void ICatchEventNotification(ICatchEvent event) {
        try {

            if (isFaulty){
                dispose();
                stopSelf();
                return;
            }

            int statusCode  = event.getIntValue1();
            // Only the low 16 bits of the event id are kept and printed as four lowercase hex
            // digits, so an id of 0x5018 becomes "5018" and matches the case below.
            String eventCode = String.format("%04x", (event.getEventID() & 0xFFFF));

            // These keys stay in the shared bundle, so every later send carries the latest status
            // and event id.
            bundle.putInt("statuscode", statusCode);
            bundle.putString("eventId", eventCode);

            switch (eventCode) {
                // firmware upgrade status event
                case "5018": {
                    if (statusCode == 1) {
                        //This starts the upload process with the camera
                        receiver.send(STATUS_STARTED,bundle);
                        // The upgrade listener must be removed before the upload stage begins; if
                        // removal fails, the run ends with an error.
                        if (GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(20504, cameraICatchWifiCamListener)) {
                            // This call must come before the size is sent, because it is what
                            // fills fileSizeAggregrate.
                            List<String> filesToUpload = returnFilesToUpload();

                            if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setStringPropertyValue(FILE_TRANSFER_SIZE_KEY, String.valueOf(fileSizeAggregrate))) {
                                cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                                cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
                                // The transfer-status listener is registered before the uploads
                                // start, so the event that follows them has a listener.
                                GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(20505, cameraICatchWifiCamListener);

                                // If no files are found, nothing is uploaded and no progress is
                                // sent, and the service keeps waiting for the transfer event.
                                if (filesToUpload.size() > 0) {
                                    for (int i = 0; i < filesToUpload.size(); i++) {

                                        // The first file that fails stops the loop, and the files
                                        // after it are not tried.
                                        if (!uploadFile(filesToUpload.get(i))){
                                            bundle.putString(Intent.EXTRA_TEXT,"Not able to upload file: " + filesToUpload.get(i) );
                                            receiver.send(STATUS_ERROR,bundle);
                                            isFaulty = true;
                                            dispose();
                                            return;
                                        }
                                    }

                                    receiver.send(STATUS_PROGRESS, bundle);
                                }
                            }else{
                                bundle.putString(Intent.EXTRA_TEXT,"Not able to set file size firmware upload");
                                receiver.send(STATUS_ERROR,bundle);
                                isFaulty = true;
                                dispose();

                            }
                        } else {
                            // This path and the non-1 status path below do not set isFaulty; they
                            // only report and dispose.
                            bundle.putString(Intent.EXTRA_TEXT,"unable to delete custom event (PRINT ERROR CODE): " + statusCode);
                            receiver.send(STATUS_ERROR, bundle);
                            dispose();
                        }
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT, "error status code (PRINT ERROR CODE): " + statusCode);
                        receiver.send(STATUS_ERROR, bundle);
                        dispose();
                    }
                    break;
                }
                // file transfer status event
                case "5019": {
                    if (statusCode == 1) {
                        GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(20505, cameraICatchWifiCamListener);
                        bundle.putBoolean(RESULT_KEY,true);
                        receiver.send(STATUS_FINISHED, bundle);
                        dispose();
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT,"error status code (FIRMWARE): " + statusCode);
                        receiver.send(STATUS_ERROR, bundle);
                        dispose();
                    }
                    break;
                }
            }
        }catch (Exception e){
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    /**
     * Uploads base_path + filename to the camera under the bare filename. Camera exceptions
     * propagate to the caller's catch block.
     */
    boolean uploadFile(String filename) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {
        boolean result = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().uploadFile(base_path + filename,filename);
        if (result) {
            Log.d("UPLOADED:",filename);
        }
        return result;
    }

    /**
     * Keeps the names in AppConstants.POP_FIRMWARE_ZIP_FILES that exist under base_path, in array
     * order, and adds each file's length to fileSizeAggregrate.
     */
    List<String> returnFilesToUpload(){

        List<String> files = new ArrayList<String>();

        for (int i = 0; i < AppConstants.POP_FIRMWARE_ZIP_FILES.length; i++){

            File file = new File(base_path + AppConstants.POP_FIRMWARE_ZIP_FILES[i]);

            if (file.exists()) {
                files.add(AppConstants.POP_FIRMWARE_ZIP_FILES[i]);
                fileSizeAggregrate = (int) (fileSizeAggregrate + file.length());
            }
        }

        return files;
    }

    /**
     * Releases the waiting worker thread first, then hands cleanup to the shared session handler.
     */
    void dispose()
    {
        done.countDown();
        GlobalCamSessionHandler.getInstance().dispose();
    }
}
