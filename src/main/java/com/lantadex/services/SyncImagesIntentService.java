/*
 * Copies photos from a connected camera over its Wi-Fi session into the device gallery. In
 * handleIntent, firmware newer than 1.2 first reads the camera's scan status and either syncs at
 * once or requests a scan and waits. Older firmware requests a scan whenever a session exists. The
 * scan-complete custom event reaches ICatchEventNotification through CameraICatchWifiCamListener,
 * which calls startSyncing. That method lists the camera's files, saves each through
 * saveToGallery, toasts a count and starts the on-demand download thread once. Camera access goes
 * through the GlobalCamSessionHandler singleton, and onHandleIntent itself only logs and stops the
 * service.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchNoSuchPathException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;
import com.lantadex.R;
import com.lantadex.app.App;
import com.lantadex.events.CameraICatchWifiCamListener;
import com.lantadex.events.ICatchEventNotifier;
import com.lantadex.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements ICatchEventNotifier so that the listener created in handleIntent can deliver camera
 * events back to this instance.
 */
@Deprecated
public class SyncImagesIntentService extends IntentService implements ICatchEventNotifier {
    private static final String TAG = "SyncImagesIntentService";

    /**
     * Filled in onCreate by the injector; startSyncing needs it for the memory and foreground
     * checks, so it is null before onCreate runs.
     */
    @Inject
    Utils utils;

    private Context context;
    /**
     * The same instance must be passed to addCustomEventListener and delCustomEventListener so
     * that the removal matches the earlier registration.
     */
    private CameraICatchWifiCamListener cameraICatchWifiCamListener;

    /**
     * ICatchEventNotification matches this event as the string "5020", so changing the value here
     * needs the same change there.
     */
    private static final int PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE = 0x5020;

    private static final int USB_PIMA_DPC_CUSTOM_SCAN_STATUS = 0xD70D;
    private static final int USB_PIMA_DPC_CUSTOME_FILE_OPERATION = 0xD707;
    private static final int SCAN_NEEDED = 0;
    private static final int SCAN_NOT_NEEDED = 1;
    private static final int FILE_OPERATION_SCAN = 2;

    private static final ICatchFileType FILE_TYPE_ALL = ICatchFileType.ICH_TYPE_ALL;
    private static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;
    private static final String EXTENSION = ".jpg";
    private static final String IMG_PREFIX = "Polaroid";
    private static final int QUALITY = 100;


    public SyncImagesIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        App.getInstance().getComponent().inject(this);
    }

    public SyncImagesIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // No sync runs from an incoming intent: handleIntent is not called here, and stopSelf ends
        // the service after the log line.
        Log.d(TAG, "temporary disable functionality on-demand of client");
        stopSelf();
    }

    private void handleIntent() {
        try {
            // substring(1) drops the first character of the firmware string before the major build
            // is parsed. The test is strict, so a parsed 1.3 takes the scan-status path, while
            // exactly 1.2 takes the older path below.
            if (Utils.getMajorBuildNumber(App.getDeviceFirmWareVersion().substring(1)) > 1.2f) {
                if (GlobalCamSessionHandler.getInstance().getSession() != null && GlobalCamSessionHandler.getInstance().getCamPlayBackClient() != null) {
                    cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                    cameraICatchWifiCamListener.addOnICatchEventNotifier(this);

                    // If the camera does not report that a scan is needed, syncing starts on this
                    // thread without waiting for an event.
                    if (checkScanStatus() == SCAN_NEEDED) {
                        registerScanEvents();
                    } else {
                        startSyncing();
                    }
                }
            } else {
                if (GlobalCamSessionHandler.getInstance().getSession() != null && GlobalCamSessionHandler.getInstance().getCamPlayBackClient() != null) {
                    cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                    cameraICatchWifiCamListener.addOnICatchEventNotifier(this);

                    // The older path always asks the camera to scan, then waits for the
                    // scan-complete event before syncing.
                    GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(USB_PIMA_DPC_CUSTOME_FILE_OPERATION, FILE_OPERATION_SCAN);
                    GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE, cameraICatchWifiCamListener);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs on whichever thread calls it and blocks that thread for the whole download loop.
     */
    private void startSyncing() {
        try {
            ShowToast(getString(R.string.text_started_syncing));
            List<ICatchFile> imgList = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().listFiles(FILE_TYPE_ALL);
            if(imgList != null) {
                int imgListSize = imgList.size();
                File imageDir = Utils.getAlbumStorageDir();
                int imgsSynced = 0;
                // The loop stops at the first file where memory runs low or the app is not in the
                // foreground. Later files are skipped, but the count toast below still reports the
                // files saved so far.
                for (int i = 0; i < imgListSize; i++) {
                    Log.i(TAG, "Iteration# " + i);
                    if (!utils.isSufficientMemoryLeft() || !utils.isAppInForeground(context)) {
                        ShowToast("Please free up some memory to continue sync");
                        break;
                    } else {
                        Log.i(TAG, "Loop if");
                        ICatchFrameBuffer frameBuffer = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().downloadFile(imgList.get(i));
                        // A null frame buffer or byte array skips the file without counting it.
                        // imgsSynced grows once saveToGallery returns, even if the bytes did not
                        // decode, so five files with one null buffer report 4.
                        if (frameBuffer != null) {
                            Log.i(TAG, "Buffer frame size: " + frameBuffer.getFrameSize());
                            byte[] buffer = frameBuffer.getBuffer();
                            if (buffer == null) {
                                continue;
                            } else {
                                Log.i(TAG, "Buffer bytes length: " + buffer.length);
                                saveToGallery(imageDir, buffer, imgList.get(i).getFileName());
                                Log.i(TAG, "Saved to Gallery");
                                ++imgsSynced;
                                Log.i(TAG, "imgsSynced: " + imgsSynced);
                            }
                        }
                    }
                }
                ShowToast(getString(R.string.text_synced) + " " + imgsSynced + " " + getString(R.string.text_images));

                // Start Image on Demand if not started
                if(!App.getInstance().isImageOnDemandThreadStarted())
                    startImageDownloadRunnable();
            }
        } catch (IchSocketException | IchCameraModeException | IchInvalidSessionException | IchNoSuchPathException | IchBufferTooSmallException | IchDeviceException | IchNoSuchFileException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the bytes to a Bitmap and writes it back as JPEG at quality 100 under the camera's
     * file name, replacing any file with that name. Bytes that do not decode give a null Bitmap,
     * so nothing is written or inserted.
     */
    public void saveToGallery(File imageDir, byte[] imageData, String imageName) {
        File imgFile = new File(imageDir, imageName);

        Log.i(TAG, "imgFile path: " + imgFile.getAbsolutePath());

        try {
            Log.i(TAG, "Entered Try");
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

            if (decodedBitmap != null) {
                OutputStream outputStream = new FileOutputStream(imgFile);
                decodedBitmap.compress(JPEG, QUALITY, outputStream);

                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }

                ContentValues contentValues = new ContentValues();

                // Registering the absolute path in the DATA column lets gallery apps find the new
                // file.
                contentValues.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper because a Toast needs a thread with a Looper, and this method is
     * called from worker threads.
     */
    private void ShowToast(final String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    private void startImageDownloadRunnable() {
        // The flag is set before the thread starts, and the thread is stored in App so that other
        // code can reach it.
        App.getInstance().setImageOnDemandThreadStarted(true);
        Runnable imageDownloadRunnable = new DownloadImageOnDemandRunnable(getApplicationContext());
        Thread imageDownloadThread = new Thread(imageDownloadRunnable);
        App.getInstance().setImageDownloadThread(imageDownloadThread);
        imageDownloadThread.start();
    }


    /**
     * Masks the event id to 16 bits and formats it as four lowercase hex digits, so 0x5020 becomes
     * "5020". On newer firmware, a scan that is still needed is requested again with the listener
     * re-registered. Otherwise, and on older firmware in every case, the event starts syncing.
     */
    @Override
    public void ICatchEventNotification(ICatchEvent iCatchEvent) {
        if(Utils.getMajorBuildNumber(App.getDeviceFirmWareVersion().substring(1)) > 1.2f) {
            String eventId = String.format("%04x", iCatchEvent.getEventID() & 0xffff);
            iCatchEvent.getIntValue1();
            try {
                switch (eventId) {
                    case "5020":
                        if (checkScanStatus() == SCAN_NEEDED) {
                            // The listener is removed first so that registerScanEvents does not
                            // add the same one a second time.
                            GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE, cameraICatchWifiCamListener);
                            registerScanEvents();
                        } else {
                            startSyncing();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String eventId = String.format("%04x", iCatchEvent.getEventID() & 0xffff);
            iCatchEvent.getIntValue1();
            try {
                switch (eventId) {
                    case "5020":
                        startSyncing();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    private int checkScanStatus() throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        return GlobalCamSessionHandler.getInstance().getCamPropertyClient().getCurrentPropertyValue(USB_PIMA_DPC_CUSTOM_SCAN_STATUS);
    }

    /**
     * Sets the file-operation property to request a scan, then listens for the scan-complete event
     * that leads to ICatchEventNotification.
     */
    private void registerScanEvents() throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchListenerExistsException {
        GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(USB_PIMA_DPC_CUSTOME_FILE_OPERATION, FILE_OPERATION_SCAN);
        GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE, cameraICatchWifiCamListener);
    }
}
