/*
 * Drives the same firmware upgrade sequence as FirmwareUpgradeIntentService, but owns its own
 * camera session and clients instead of using GlobalCamSessionHandler, and blocks no thread. start
 * connects to the camera (preparing a session if none is up), sets the transfer type and registers
 * the upgrade-status listener; any failure there is sent at once. Later stages run in
 * ICatchEventNotification. Each event records an error text or a result flag in the shared bundle,
 * and at the end of the call one of them is sent. Only statuses 0 and 1 are used here; no started
 * or progress messages are sent.
 */
package com.lantadex.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import com.icatch.wificam.customer.ICatchWificamControl;
import com.icatch.wificam.customer.ICatchWificamProperty;
import com.icatch.wificam.customer.ICatchWificamSession;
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

public class FirmwareUpgradeRunnable implements ICatchEventNotifier {

    private static final int STATUS_ERROR= 0;
    private static final int STATUS_FINISHED = 1;

    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";

    private Bundle bundle;
    /**
     * Created in start. Its property and control clients are kept so the event callbacks can reuse
     * them.
     */
    private ICatchWificamSession mICatchWifiCamSession;
    private ICatchWificamProperty mICatchWifiCamProperty;
    private ICatchWificamControl mICatchWifiCamControl;
    private CameraICatchWifiCamListener cameraICatchWifiCamListener;
    /**
     * Once this is set, later events return without sending anything, because the failure has
     * already been reported by start or by the end of the call that set it.
     */
    private boolean isFaulty = false;
    /**
     * Total byte length of the files found, filled by returnFilesToUpload.
     */
    private int fileSizeAggregrate = 0;
    private final ResultReceiver receiver;

    // add keys
    private static final int FILE_TRANSFER_TYPE_KEY = 55041;
    private static final int FILE_TRANSFER_SIZE_KEY = 55300;

    // add file type values
    private static final int FILE_TYPE_FIRMWARE = 1;

    private static final String base_path = Environment.getExternalStorageDirectory().toString() +"/com.lantadex.data/";

    /**
     * The receiver gets every error and the final result.
     */
    public FirmwareUpgradeRunnable(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    public void start(){
        bundle = new Bundle();
        bundle.putString("TAG","upgrade_firmware_intent_service");

        try {
            mICatchWifiCamSession = new ICatchWificamSession();
            // If no connection is up, a session is prepared. The second check decides whether
            // setup can continue, and a failed connection records an error instead of throwing.
            if (!mICatchWifiCamSession.checkConnection()){
                mICatchWifiCamSession.prepareSession("192.168.1.1", "anonymous", "anonymous@icatchtek.com");
            }

            if (mICatchWifiCamSession.checkConnection()){
                mICatchWifiCamProperty = mICatchWifiCamSession.getPropertyClient();
                mICatchWifiCamControl = mICatchWifiCamSession.getControlClient();

                // The transfer type must be accepted before the upgrade listener is registered.
                if (mICatchWifiCamProperty.setPropertyValue(FILE_TRANSFER_TYPE_KEY, FILE_TYPE_FIRMWARE)) {
                    cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                    cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
                    // firmware upgrade status event (0x5018)
                    mICatchWifiCamControl.addCustomEventListener(20504, cameraICatchWifiCamListener);
                } else {
                    isFaulty = true;
                    bundle.putString(Intent.EXTRA_TEXT,"Not able to set file transfer type");
                }
            }else
            {
                isFaulty = true;
                bundle.putString(Intent.EXTRA_TEXT,"Camera connection error");
            }

        }catch (IchListenerExistsException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }catch (IchInvalidSessionException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }catch (IchCameraModeException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }catch (IchDevicePropException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        } catch (IchSocketException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }catch (Exception e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }
        // start sends only failures; on success the caller hears nothing until an event arrives.
        if (isFaulty) {
            receiver.send(STATUS_ERROR, bundle);
        }
    }

    /**
     * Called through CameraICatchWifiCamListener. Both stages share the bundle and the listener
     * field set in start.
     */
    @Override
    public void ICatchEventNotification(ICatchEvent event) {
        try {
            if (isFaulty){
                return;
            }

            int statusCode  = event.getIntValue1();
            Log.d("EVENT CODE",String.valueOf(statusCode));
            // The low 16 bits are printed as four lowercase hex digits, so an event id of 0x5019
            // becomes "5019".
            String eventCode = String.format("%04x", (event.getEventID() & 0xFFFF));

            switch (eventCode) {
                // firmware upgrade status event
                case "5018":
                    if (statusCode == 1) {
                        //This starts the upload process with the camera
                        Log.d("EVENT:", "upload start");
                        // The upgrade listener is removed before the size is set and the uploads
                        // begin.
                        if (mICatchWifiCamControl.delCustomEventListener(20504, cameraICatchWifiCamListener)) {
                            // This must run before the size is set, because it fills
                            // fileSizeAggregrate.
                            List<String>  filesToUpload = returnFilesToUpload();

                            if (mICatchWifiCamProperty.setStringPropertyValue(FILE_TRANSFER_SIZE_KEY, String.valueOf(fileSizeAggregrate))) {
                                cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                                cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
                                // Registered before uploading, so the transfer-status event that
                                // follows has a listener.
                                mICatchWifiCamControl.addCustomEventListener(20505, cameraICatchWifiCamListener);

                                if (filesToUpload.size() > 0) {
                                    for (int i = 0; i < filesToUpload.size(); i++) {

                                        // Unlike the intent service, a failed upload does not stop
                                        // the loop. The remaining files are still tried, and each
                                        // failure overwrites the error text, so the last failed
                                        // name is the one reported.
                                        if (!uploadFile(filesToUpload.get(i))){
                                            bundle.putString(Intent.EXTRA_TEXT,"Not able to upload file: " + filesToUpload.get(i) );
                                            Log.d("FAIL UPLOADED:", filesToUpload.get(i));
                                            isFaulty = true;
                                        }
                                    }
                                }
                            }else{
                                bundle.putString(Intent.EXTRA_TEXT,"Not able to set file size firmware upload");
                                isFaulty = true;
                            }
                        } else {
                            // isFaulty stays false here, but the error text alone makes the end of
                            // this call send status 0.
                            bundle.putString(Intent.EXTRA_TEXT,"unable to delete custom event (PRINT ERROR CODE): " + statusCode);
                        }
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT,"error status code (PRINT ERROR CODE): " + statusCode);
                    }
                    break;
                // file transfer status event
                case "5019":
                    if (statusCode == 1) {
                        Log.d("EVENT:","upload finish");
                        // On success, the listener is removed and the session destroyed before the
                        // result flag is set; the result of the removal is ignored.
                        mICatchWifiCamControl.delCustomEventListener(20505, cameraICatchWifiCamListener);
                        mICatchWifiCamSession.destroySession();
                        bundle.putBoolean(RESULT_KEY,true);
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT,"error status code (FIRMWARE): " + statusCode);
                    }
                    break;

            }


        } catch (IchListenerExistsException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }catch (IchInvalidSessionException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }catch (IchCameraModeException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        } catch (IchDevicePropException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        } catch (IchSocketException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        } catch (IchNoSuchFileException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        } catch (IchDeviceException e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }catch (Exception e) {
            // Any other exception is recorded the same way, so every failure reaches the send
            // below.
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT,e.toString());
        }
        // an error text or the result, once set, goes to the caller
        if (bundle.containsKey(Intent.EXTRA_TEXT)) {
            // An error text takes precedence over the result flag. The bundle persists across
            // events, so text put by one event is still there for the next. An event that matches
            // neither case, when there is no text or result yet, sends nothing.
            receiver.send(STATUS_ERROR, bundle);
        } else if (bundle.getBoolean(RESULT_KEY)) {
            receiver.send(STATUS_FINISHED, bundle);
        }
    }

    /**
     * Uploads base_path + filename under the bare filename, through this object's own session.
     */
    boolean uploadFile(String filename) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {
        boolean result = mICatchWifiCamSession.getPlaybackClient().uploadFile(base_path + filename, filename);
        if (result) {
            Log.d("UPLOADED:",filename);
        }

        return result;
    }

    /**
     * Keeps the listed names that exist under base_path, in array order, and adds each file's
     * length to fileSizeAggregrate.
     */
    List<String> returnFilesToUpload(){

        List<String> files = new ArrayList<String>();

        for (int i = 0; i < AppConstants.POP_FIRMWARE_ZIP_FILES.length ; i++){

            File  file = new File(base_path + AppConstants.POP_FIRMWARE_ZIP_FILES[i]);

            if (file.exists()) {
                files.add(AppConstants.POP_FIRMWARE_ZIP_FILES[i]);
                fileSizeAggregrate = (int) (fileSizeAggregrate + file.length());
            }
        }

        return files;
    }
}
