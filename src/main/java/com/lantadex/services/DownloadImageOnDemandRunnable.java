/*
 * Listens for camera events on an open camera session and downloads each file the camera announces
 * into the device album, reporting status to the owning handler. run registers this object on a
 * new CameraICatchWifiCamListener, puts the camera in upload mode, subscribes to the upload and
 * cancel events, then returns; later work happens in ICatchEventNotification. Every event first
 * posts SIGNAL_FROM_POP_CODE, then a firmware check picks a branch: newer firmware may need a file
 * scan before initiateDownloadProcess, older firmware downloads at once. Success records the local
 * path, broadcasts it and posts IMAGE_DOWNLOAD_COMPLETE_CODE; cancels and errors post
 * IMAGE_DOWNLOAD_CANCEL_CODE.
 */
package com.lantadex.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchNoSuchPathException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;
import com.lantadex.Logger.FileLogger;
import com.lantadex.app.App;
import com.lantadex.events.CameraICatchWifiCamListener;
import com.lantadex.events.ICatchEventNotifier;
import com.lantadex.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadImageOnDemandRunnable implements Runnable,ICatchEventNotifier {

    //Consts  start
    private static final String TAG = "IMAGE_RECEIVER_THREAD";
    private static final String LOG_FILE_NAME = "MEDIA_DOWNLOAD_THREAD";
    /**
     * These codes must match the same-named constants in DownloadImageFromPopService, whose
     * handler switches on them.
     */
    private static final int SIGNAL_FROM_POP_CODE = 11;
    private static final int IMAGE_DOWNLOAD_COMPLETE_CODE = 12;
    private static final int IMAGE_DOWNLOAD_CANCEL_CODE = 13;
    private static final String IMG_PREFIX = "Polaroid";
    private static final String EXTENSION = ".jpg";
    private static final ICatchFileType FILE_TYPE_IMAGE = ICatchFileType.ICH_TYPE_IMAGE;
    private static final ICatchFileType FILE_TYPE_ALL = ICatchFileType.ICH_TYPE_ALL;
    private static final ICatchFileType FILE_TYPE_UNKNOWN = ICatchFileType.ICH_TYPE_UNKNOWN;

    private static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;
    private static final int QUALITY = 100;

    /**
     * ICatchEventNotification compares event ids as four-digit lower-case hex strings, so 0x501f
     * here is matched there as "501f".
     */
    private static final int PTP_ICAT_CUSTOM_EVENT_UPLOAD_FILE = 0x5016; // event
    private static final int PTP_ICAT_CUSTOM_EVENT_UPLOAD_BY_PATH = 0x501f; // event
    private static final int PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE = 0x5020; // event


    private static final int USB_PIMA_DPC_CUSTOME_FILE_OPERATION = 0xD707; // property
    private static final int USB_PIMA_DPC_CUSTOM_SCAN_STATUS = 0xD70D; // property value 0 when scan is needed
    private static final int USB_PIMA_DPC_CUSTOM_UPLOAD_PROGRESS = 0xD709; // property
    private static final int USB_PIMA_DPC_CUSTOME_STR_UPLOAD_CANCEL = 0x501A; // event
    private static final int USB_PIMA_DPC_CUSTOME_STR_UPLOAD_PATH = 0xD809; // String

    /**
     * Only SCAN_NEEDED is ever compared against; any other scan status is treated as ready to
     * download.
     */
    private static final int SCAN_NEEDED = 0;
    private static final int SCAN_NOT_NEEDED = 1;
    /**
     * Both are written to USB_PIMA_DPC_CUSTOME_FILE_OPERATION: run writes the upload value,
     * registerScanEvents writes the scan value.
     */
    private static final int FILE_OPERATION_UPLOAD = 3;
    private static final int FILE_OPERATION_SCAN = 2;

    //consts end

    // objects
    private FileLogger mFileLogger;
    private CameraICatchWifiCamListener cameraICatchWifiCamListener;

    //variable
    String devicePath;
    /**
     * Read on the newer-firmware 501f event and kept because a scan can delay the download until a
     * later 5020 event.
     */
    private String currentFilePath = null;
    /**
     * Keeps run from registering the listeners twice on the same instance.
     */
    private boolean isEventRegistered;

    // input
    private Context mContext;
    private Handler mHandler;
    /**
     * Set by either cancel branch; only the newer-firmware 501f branch resets it, and the
     * scan-complete branch checks it to drop a pending download.
     */
    private boolean isProcessCancelByUser;

    /**
     * For callers without a service: the messages go to the main thread, where nothing waits for
     * them, and the log goes to this thread's own file.
     */
    @Deprecated
    public DownloadImageOnDemandRunnable(final Context pContext) {
        this(pContext, new Handler(android.os.Looper.getMainLooper()), new FileLogger(LOG_FILE_NAME));
    }

    /**
     * The handler receives every status code; the logger is written to here but never finished, so
     * its owner must close it.
     */
    public DownloadImageOnDemandRunnable(final Context pContext, Handler handler, FileLogger fileLogger) {
        this.mContext = pContext;
        this.mHandler = handler;
        this.mFileLogger = fileLogger;
    }

    @Override
    public void run() {
        // Raises the priority only of the thread executing run, which returns as soon as the
        // listeners are in place.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        try {
            mFileLogger.addLog("Thread Started");
            // An interrupt before this point skips all registration.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // The null check on the session runs before checkConnection; without a connected
            // session nothing is registered and no message is posted.
            if (GlobalCamSessionHandler.getInstance().getSession() != null &&GlobalCamSessionHandler.getInstance().getSession().checkConnection() &&!isEventRegistered) {
                isEventRegistered =true;
                cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
				// always request the upload file operation
                GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(USB_PIMA_DPC_CUSTOME_FILE_OPERATION,FILE_OPERATION_UPLOAD);
                mFileLogger.addLog("set cam property client value 0xD707 = 3");

                // Both listeners can only be added after cameraICatchWifiCamListener exists, since
                // each call passes it to the control client.
                addUploadListener();
                addCancelListener();
            } else {
                mFileLogger.addLog("session not valid");
            }
        } catch (Exception e) {
            mFileLogger.addLog("exception while set values");
            mFileLogger.addLog(e.toString());
            e.printStackTrace();
            // Any failure during setup posts a cancel, so the service restarts its countdown and
            // can still end the session.
            sendMessageFromThread(IMAGE_DOWNLOAD_CANCEL_CODE);
        }
    }

    public void saveToGallery(File folder, byte[] imageArray) {
        // add name according to app name
        File imgFile = new File(folder, IMG_PREFIX + System.currentTimeMillis() + EXTENSION);
        Log.i(TAG, "imgFile path: " + imgFile.getAbsolutePath());
        try {
            Log.i(TAG, "Entered Try");
            // decodeByteArray returns null for bytes it cannot decode, and then nothing is written
            // or inserted.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);

            if (bitmap != null) {
                OutputStream fOut = new FileOutputStream(imgFile);
                // Re-encodes the decoded image as JPEG at QUALITY 100, whatever format the bytes
                // arrived in.
                bitmap.compress(JPEG, QUALITY, fOut);
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Content Values
                ContentValues values = new ContentValues();
                // Registers the file with MediaStore by its absolute path through the DATA column.
                values.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
                // insert the entry into MediaStore
                Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Log.i(TAG, "Inserted image URI: " + uri.getPath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void ICatchEventNotification(ICatchEvent event) {

            // This checks the interrupt flag of whichever thread delivers the event, not
            // necessarily the thread that executed run.
            if (Thread.currentThread().isInterrupted()) {
                Log.d(TAG, "interrupt");
                dispose();
                return;
            }
            // Posted before the event id is even read, so every event stops the service's
            // countdown until a complete or cancel code restarts it.
            sendMessageFromThread(SIGNAL_FROM_POP_CODE);

            String eventId = null;
            int status = 0;

            // The version string minus its first character goes to Utils.getMajorBuildNumber;
            // above 1.2 the scan-aware flow runs, while a null or empty version takes the older
            // flow.
            if (App.getDeviceFirmWareVersion() != null && !App.getDeviceFirmWareVersion().isEmpty() && Utils.getMajorBuildNumber(App.getDeviceFirmWareVersion().substring(1)) > 1.2f) {
                //firmware newer than 1.2
                eventId = String.format("%04x", event.getEventID() & 0xffff);
                status = event.getIntValue1();
                Log.d(TAG, "eventId: " + eventId);
                Log.d(TAG, "status: " + status);
                mFileLogger.addLog("receive event" + eventId + " with status code = " + String.valueOf(status));

                try {
                    switch (eventId.toLowerCase()) {
                        case "501f": // start transferring file
                            isProcessCancelByUser = false;
                            // The path is stored in currentFilePath so that a download delayed by
                            // a scan can use it when the 5020 event arrives.
                            currentFilePath = GlobalCamSessionHandler.getInstance().getCamPropertyClient().getCurrentStringPropertyValue(USB_PIMA_DPC_CUSTOME_STR_UPLOAD_PATH);
                            Log.d(TAG, "current file path: " + currentFilePath);
                            mFileLogger.addLog("get String property value 0xD809 = " + currentFilePath);
                            //check scan status, if 0 we need scan then we can download the file
                            if (checkFileScanStatus() == SCAN_NEEDED) {
                                Log.d(TAG, "register scan events: scan needed");
                                registerScanEvents();
                            } else {
                                // scan is completed, we can download the file
                                Log.d(TAG, "start download process");
                                initiateDownloadProcess(currentFilePath);
                            }
                            break;
                        case "5020": // scan file complete
                            Log.d(TAG, "scan event receive");
                            // A cancel that arrived during the scan wins: the scan-complete
                            // listener is removed and a cancel is posted with no download.
                            if (!isProcessCancelByUser) {
                                if (checkFileScanStatus() == SCAN_NEEDED) {
                                    Log.d(TAG, "register scan events: scan needed again");
                                    // The scan-complete listener is removed before
                                    // registerScanEvents adds it again, so each registration
                                    // starts with none present; registerScanEvents declares
                                    // IchListenerExistsException.
                                    GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE, cameraICatchWifiCamListener);
                                    mFileLogger.addLog("delete custom event listener 0x5020");
                                    registerScanEvents();
                                } else {
                                    // scan is completed, we can download the file
                                    GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE, cameraICatchWifiCamListener);
                                    Log.d(TAG, "start download process");
                                    initiateDownloadProcess(currentFilePath);
                                }
                            } else {
                                GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE, cameraICatchWifiCamListener);
                                sendMessageFromThread(IMAGE_DOWNLOAD_CANCEL_CODE);
                            }
                            break;
                        case "501a": // pop cancel
                            Log.d(TAG, "cancel by user");
                            isProcessCancelByUser = true;
                            // The camera is told to stop the transfer before the partial local
                            // file is removed.
                            GlobalCamSessionHandler.getInstance().getCamPlayBackClient().cancelFileDownload();
                            mFileLogger.addLog("cam property client cancel file download call");
                            Log.d(TAG, "cancel file download");
                            // devicePath is null until a download has started and again once it
                            // completed. deleteFile then returns without doing anything.
                            deleteFile(devicePath);
                            Log.d(TAG, "delete file from app");
                            sendMessageFromThread(IMAGE_DOWNLOAD_CANCEL_CODE);
                            Log.d(TAG, "message send download cancel");
                            break;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "event receive exception: " + e.toString());
                    e.printStackTrace();
                    dispose();
                    sendMessageFromThread(IMAGE_DOWNLOAD_CANCEL_CODE);
                }
            } else{
                // The older flow uses the same id formatting but has no scan step; the announced
                // file is looked up and downloaded directly.
                eventId = String.format("%04x", event.getEventID() & 0xffff);
                status = event.getIntValue1();
                Log.d("myDebug", "fileIndex: " + status);
                mFileLogger.addLog("receive event" + eventId + " with status code = " + String.valueOf(status));
                try {
                    switch (eventId.toLowerCase()) {
                        case "501f":
                            String uploadFilePath = GlobalCamSessionHandler.getInstance().getCamPropertyClient().getCurrentStringPropertyValue(USB_PIMA_DPC_CUSTOME_STR_UPLOAD_PATH);
                            List<ICatchFile> fileIchList;
                            // GIF paths are searched in the FILE_TYPE_UNKNOWN listing, all other
                            // paths in FILE_TYPE_ALL.
                            if (uploadFilePath.toLowerCase().endsWith(".gif")) {
                                fileIchList = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().listFiles(FILE_TYPE_UNKNOWN);
                            } else {
                                fileIchList = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().listFiles(FILE_TYPE_ALL);
                            }
                            fileIchList = reverseList(fileIchList);

                            int downloadImageIndex = -1;

                            // With no break the last match in the reversed list wins, which is the
                            // first match in the camera's order; initiateDownloadProcess breaks on
                            // the first match, the camera's last. With a single match both pick
                            // the same file.
                            for (int i = 0; i < fileIchList.size(); i++) {
                                if (fileIchList.get(i).getFilePath().contentEquals(uploadFilePath)) {
                                    downloadImageIndex = i;
                                }
                            }

                            if (downloadImageIndex >= 0) {
                                String filePath = fileIchList.get(downloadImageIndex).getFilePath();
                                String[] strArray = filePath.split("/");
                                String picFileName = strArray[strArray.length - 1];

                                // Keeps the camera's own file name, unlike
                                // initiateDownloadProcess, which adds a pop_ prefix and a
                                // timestamp.
                                devicePath = Utils.getAlbumStorageDir().getPath() + "/" + picFileName;
                                // Only a true result leads to progress 100, the App record, the
                                // insert broadcast and the complete post; on false none of these
                                // happen and devicePath keeps its value.
                                if (GlobalCamSessionHandler.getInstance().getCamPlayBackClient().downloadFile(filePath, devicePath)) {
                                    GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(USB_PIMA_DPC_CUSTOM_UPLOAD_PROGRESS, 100);
                                    App.getInstance().addToLastDownloadFromPopImagesPath(devicePath);
                                    sendLocalBroadcast(true, devicePath);
                                    sendMessageFromThread(IMAGE_DOWNLOAD_COMPLETE_CODE);
                                    devicePath = null;
                                }
                            }
                            break;
                        case "501a":
                            // Same cancel steps as the newer branch, without the file-log entry.
                            isProcessCancelByUser = true;
                            GlobalCamSessionHandler.getInstance().getCamPlayBackClient().cancelFileDownload();
                            Log.d(TAG, "cancel file download");
                            deleteFile(devicePath);//to delete half downloaded picture
                            Log.d(TAG, "delete file");
                            sendMessageFromThread(IMAGE_DOWNLOAD_CANCEL_CODE);
                            Log.d(TAG, "message sent download cancel");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dispose();
                    sendMessageFromThread(IMAGE_DOWNLOAD_CANCEL_CODE);
                }
            }
    }

    /**
     * Lists the camera's files, finds popPath and downloads it into the album under a new name; a
     * path the camera does not list is only logged, and listing or download failures propagate to
     * the caller's catch.
     */
    void initiateDownloadProcess(String popPath) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchNoSuchPathException, IchNoSuchFileException, IchDeviceException, NullPointerException {
        mFileLogger.addLog("start download: " + popPath);
        List<ICatchFile> fileIchList;
        // Lower-casing first makes the .gif test case-insensitive, so "A.GIF" takes the
        // FILE_TYPE_UNKNOWN listing.
        if (popPath.toLowerCase().endsWith(".gif"))
        {
            fileIchList = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().listFiles(FILE_TYPE_UNKNOWN);
            mFileLogger.addLog("get cam property client unknown files list count = " + String.valueOf(fileIchList.size()));
        }
        else {
            fileIchList = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().listFiles(FILE_TYPE_ALL);
            mFileLogger.addLog("get cam property client all files list count = " + String.valueOf(fileIchList.size()));
        }
        // Works on a reversed copy, so with the break below the match nearest the end of the
        // camera's listing is chosen.
        fileIchList = reverseList(fileIchList);

        Log.d(TAG, "image list from pop size:" + (String.valueOf(fileIchList.size())));
        int downloadImageIndex = -1;

        for (int i = 0; i < fileIchList.size(); i++) {
            if (fileIchList.get(i).getFilePath().contentEquals(popPath)) {
                downloadImageIndex = i;
                break;
            }
        }
        Log.d(TAG, "download file index" + String.valueOf(downloadImageIndex));
        mFileLogger.addLog("download file index: " + String.valueOf(downloadImageIndex));

        if (downloadImageIndex >= 0) {
            String filePath = fileIchList.get(downloadImageIndex).getFilePath();
            String[] strArray = filePath.split("/");

            String fileName = strArray[strArray.length - 1];
            // Lower-cases the name and renames every .mov to .mp4: "/DCIM/IMG_0001.MOV" splits to
            // "IMG_0001.MOV" and becomes "img_0001.mp4".
            fileName = fileName.toLowerCase();
            if(fileName.contains(".mov"))
            {
                fileName = fileName.replace(".mov", ".mp4");
            }
            // The stamp from Utils.getCurrentDateTimeFormatted sits between the pop_ prefix and
            // the name, giving for example <album>/pop_<stamp>_img_0001.mp4.
            devicePath = Utils.getAlbumStorageDir().getPath() + "/pop_" + Utils.getCurrentDateTimeFormatted() + "_" + fileName;

            if (GlobalCamSessionHandler.getInstance().getCamPlayBackClient().downloadFile(filePath, devicePath)) {
                mFileLogger.addLog("download finish: " + filePath);
                mFileLogger.addLog("pop path: " + filePath);
                mFileLogger.addLog("device path: " + devicePath);
                // The path is recorded in App before the complete post, so the service's
                // end-of-session rescan includes it.
                App.getInstance().addToLastDownloadFromPopImagesPath(devicePath);
                GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(USB_PIMA_DPC_CUSTOM_UPLOAD_PROGRESS, 100);
                sendLocalBroadcast(true, devicePath);
                sendMessageFromThread(IMAGE_DOWNLOAD_COMPLETE_CODE);
                // Cleared so that a later cancel event leaves the finished file in place.
                devicePath = null;
            }
        } else {
            Log.d(TAG, "no file found");
            mFileLogger.addLog("download file index not found");
        }

    }


    /**
     * The add and delete methods each register or remove cameraICatchWifiCamListener for one
     * custom event; the add methods need run to have created that listener first.
     */
    void addCancelListener() throws IchListenerExistsException, IchInvalidSessionException {
        GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(USB_PIMA_DPC_CUSTOME_STR_UPLOAD_CANCEL, cameraICatchWifiCamListener);
        mFileLogger.addLog("add custom event listener 0x501A");
    }

    void deleteCancelListener() throws IchListenerNotExistsException, IchInvalidSessionException {
        GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(USB_PIMA_DPC_CUSTOME_STR_UPLOAD_CANCEL, cameraICatchWifiCamListener);
        mFileLogger.addLog("del custom event listener 0x501A");
    }

    void addUploadListener() throws IchListenerExistsException, IchInvalidSessionException {
        GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_UPLOAD_BY_PATH, cameraICatchWifiCamListener);
        mFileLogger.addLog("add custom event listener 0x501F");
    }

    void deleteUploadListener() throws IchListenerNotExistsException, IchInvalidSessionException {
        GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_ICAT_CUSTOM_EVENT_UPLOAD_BY_PATH, cameraICatchWifiCamListener);
        mFileLogger.addLog("del custom event listener 0x501F");
    }

    CameraICatchWifiCamListener getEventListener() {
        return cameraICatchWifiCamListener;
    }



    /**
     * Builds a new reversed list and leaves the input untouched: [a, b, c] gives [c, b, a], and an
     * empty list gives an empty one.
     */
    List<ICatchFile> reverseList(List<ICatchFile> icatchFileList) {
        List<ICatchFile> fileList = new ArrayList<>();
        for (int i = icatchFileList.size() - 1; i >= 0; i--) {
            fileList.add(icatchFileList.get(i));
        }
        return fileList;
    }

    /**
     * Broadcasts action com.lantadex.gallery.update inside this app only through
     * LocalBroadcastManager, with insert true after a download and false after a deletion.
     */
    void sendLocalBroadcast(boolean insert, String path) {
        Intent intent = new Intent("com.lantadex.gallery.update");
        intent.putExtra("insert", insert);
        intent.putExtra("path", path);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    void deleteFile(String path) {
        // nothing downloaded yet
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A removal broadcast goes out only when the file existed and delete returned true.
        if (file.exists()) {
            if (file.delete()) {
                sendLocalBroadcast(false, path);
            }
        }
    }

    private int checkFileScanStatus() throws
            IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException {
        // Returns the raw property value; callers compare it only with SCAN_NEEDED.
        int fileScanStatus = GlobalCamSessionHandler.getInstance().getCamPropertyClient().getCurrentPropertyValue(USB_PIMA_DPC_CUSTOM_SCAN_STATUS);
        mFileLogger.addLog("scan status is: " + String.valueOf(fileScanStatus));
        return fileScanStatus;
    }

    private void registerScanEvents() throws
            IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchListenerExistsException {
        //so we get notify when scan is completed
        GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(USB_PIMA_DPC_CUSTOME_FILE_OPERATION, FILE_OPERATION_SCAN);
        mFileLogger.addLog("set cam property 0xD707 = 2");
        // register for scan complete notify
        GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SCAN_COMPLETE, cameraICatchWifiCamListener);
        mFileLogger.addLog("add custom event listener 0x5020");
    }

    void sendMessageFromThread(int what) {
        // Message.obtain takes a pooled message, and sendMessage queues it on the handler's
        // looper, which is the main thread for the service's handler and for the deprecated
        // constructor's.
        Message newMsg = Message.obtain();
        newMsg.what = what;
        mHandler.sendMessage(newMsg);
    }


    void dispose() {

    }
}
