/*
 * Prints one image on a connected printer through the shared camera session and reports each stage
 * to the caller's ResultReceiver. onHandleIntent only sets the transfer-type property and
 * registers a listener for event 0x501B. Everything after that runs in ICatchEventNotification as
 * events arrive. A 0x501B status of 0, 1, 2 or 6 leads to startProcess, which saves the current
 * bitmap as a JPEG, uploads it, and sets the copy count and print operation. The job then listens
 * for 0x5017 progress events until every copy is reported. The Bundle, the logger and the flags
 * isFaulty and isImageUploadToPop are shared across these callbacks.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.lantadex.Logger.FileLogger;
import com.lantadex.R;
import com.lantadex.events.CameraICatchWifiCamListener;
import com.lantadex.events.ICatchEventNotifier;
import com.lantadex.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements ICatchEventNotifier so the CameraICatchWifiCamListener instances it creates can call
 * back into ICatchEventNotification with camera events.
 */
public class PrintImageIntentService extends IntentService implements ICatchEventNotifier {

    /**
     * Set once this job has added its cancel listener.
     */
    private boolean mCancelEventRegistered;

    private static final String LOG_FILE_NAME = "PRINT";

    private static final int PAPER_TRAY_EMPTY_CODE = 2;

    /**
     * Written first so the device takes the next file as a print image; FILE_TYPE_PRINT_IMAGE is
     * the value written.
     */
    private static final int FILE_TRANSFER_TYPE_KEY = 0xD701;
    private static final int FILE_TYPE_PRINT_IMAGE = 0;

    /**
     * Written with value 0 to start printing; printImage sets it only after the copy count has
     * been accepted.
     */
    private static final int FILE_PRINT_OPERATION_KEY = 0xD707;
    private static final int FILE_PRINT_OPERATION_VALUE = 0;

    /**
     * 20510 is 0x501E in hex, so events under this id are formatted as "501e" and reach the cancel
     * case.
     */
    private static final int FILE_PRINT_CANCEL = 20510;
    /**
     * Holds the number of copies, taken from the img_copies extra.
     */
    private static final int FILE_PRINT_COPY_KEY = 0xD708;

    /**
     * The caller must supply a ResultReceiver under this extra, since every outcome, including
     * failures, is sent to it.
     */
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";

    private static final String IMAGE_COPIES_KEY = "img_copies";
    private static final String IMAGE_SIGNATURE_KEY = "img_sign";
    private static final String CLEAR_SESSION_AFTER_DONE_KEY = "clear_session_after_done";

    /**
     * Sent as the resultCode of ResultReceiver.send; the receiver tells the stages apart only by
     * these numbers.
     */
    private static final int STATUS_ERROR = 0;
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_PROGRESS = 2;
    private static final int STATUS_START = 3;
    private static final int STATUS_CANCEL = 4;
    private static final int STATUS_NOTIFY = 5;

    private static final boolean isReceiverTest = false;
    /**
     * Target size for saveImageToDisk: a regular image is scaled to 1232 x 1232 and a signature
     * image to 1232 x 1568.
     */
    private static final int mRequiredWidth = 1232;
    private static final int mRequiredHeight = 1232;
    private static final int mRequiredWidthSignature = 1232;
    private static final int mRequiredHeightSignature = 1568;

    /**
     * Read from the intent with a default of true; when false, dispose leaves the global camera
     * session open.
     */
    private boolean clearSessionAfterDone;

    private ResultReceiver receiver;
    /**
     * One Bundle is reused for every send, so a key put for one result (EXTRA_TEXT, RESULT_KEY)
     * stays in later results unless it is overwritten.
     */
    private Bundle bundle;

    /**
     * mImageCopies is how many 0x5017 success events end the job; mLastPrintingPosition counts
     * those received so far.
     */
    private int mImageCopies = 0;
    private int mLastPrintingPosition = 0;
    private Boolean mSignatureImage = false;
    private FileLogger mFileLogger;

    private CameraICatchWifiCamListener cameraICatchWifiCamListener;

    private Context mContext;

    /**
     * Set on the first startProcess call, so a repeated 0x501B event cannot upload and print the
     * image twice.
     */
    private boolean isImageUploadToPop;

    /**
     * Set on any error or cancel; the next event then only calls stopSelf and is otherwise
     * ignored.
     */
    private boolean isFaulty;

    public PrintImageIntentService() {
        super("print_image_intent_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mFileLogger = new FileLogger(LOG_FILE_NAME);
        mFileLogger.addLog("Print Service Start");
        receiver = intent.getParcelableExtra(RECEIVER_KEY);

        // Missing extras default to one copy, a regular image rather than a signature, and
        // clearing the session when done.
        mImageCopies = intent.getIntExtra(IMAGE_COPIES_KEY, 1);
        mSignatureImage = intent.getBooleanExtra(IMAGE_SIGNATURE_KEY, false);
        clearSessionAfterDone = intent.getBooleanExtra(CLEAR_SESSION_AFTER_DONE_KEY, true);

        bundle = new Bundle();
        bundle.putString("TAG", "print_image_intent_service");

        try {
            // set transfer type 0xD701 to print image, then wait for the 0x501B session event
            if (GlobalCamSessionHandler.getInstance().getCamPropertyClient() == null
                    || !GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_TRANSFER_TYPE_KEY, FILE_TYPE_PRINT_IMAGE)) {
                // A missing property client is handled like a rejected write: the connect message
                // is sent as an error and the session is torn down.
                mFileLogger.addLog("not able to set cam property client 0xD701 = " + FILE_TYPE_PRINT_IMAGE);
                isFaulty = true;
                bundle.putString(Intent.EXTRA_TEXT, this.getResources().getString(R.string.text_connect_pop));
                receiver.send(STATUS_ERROR, bundle);
                dispose();
            } else {
                mFileLogger.addLog("set cam property client 0xD701 = " + FILE_TYPE_PRINT_IMAGE);
                // The listener forwards events to ICatchEventNotification; this method returns
                // here, and the job goes on only when 0x501B arrives.
                cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
                GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(0x501B, cameraICatchWifiCamListener);
                mFileLogger.addLog("set cam control client custom listener for event id 0x501B");
            }
        } catch (Exception e) {
            // Any exception from the session calls is sent as an error carrying its text.
            mFileLogger.addLog("exception while set values");
            mFileLogger.addLog(e.toString());
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    @Override
    public void ICatchEventNotification(ICatchEvent iCatchEvent) {
        try{
            if (isFaulty){
                stopSelf();
                return;
            }
            int statusCode = iCatchEvent.getIntValue1();
            // Masks the id to its low 16 bits and formats it as four lowercase hex digits, so
            // event id 0x501B becomes "501b" and matches the case labels.
            String strEventID = String.format("%04x", iCatchEvent.getEventID() & 0xffff);
            mFileLogger.addLog("receive event" + strEventID + " with status code = " + statusCode);

            switch (strEventID.toLowerCase()) {
                case "501b":
                    // Statuses 0, 1, 2 and 6 let printing go ahead, and paperRelatedError reports
                    // 1, 2 and 6 later; any other status ends the job. A status with no case
                    // below, such as 23, leaves the generic prefix text without the number.
                    if (statusCode != 0 && statusCode != 1 && statusCode != 6 && statusCode != 2){
                        String message = "error status code (PRINT ERROR CODE): ";
                        switch (statusCode){
                            case 3:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_DOOR_OPEN);
                                break;
                            case 4:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_PAPER_MISMATCH);
                                break;
                            case 5:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_UNKNOW_ERROR);
                                break;
                            case 7:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_WIFI_DISCONNECT);
                                break;
                            case 8:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_UPLOAD_ERROR);
                                break;
                            case 9:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_DCF_FULL);
                                break;
                            case 10:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_DOWNLOAD_FAIL);
                                break;
                            case 11:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_INTERNAL_MEMORY_FULL);
                                break;
                            case 12:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_SD_MEMORY_FULL);
                                break;
                            case 13:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_SD_NOT_SUPPORT);
                                break;
                            case 14:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_FILE_ERROR);
                                break;
                            case 15:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_ACTION_NOT_AVAILABLE);
                                break;
                            case 16:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_SLOW_MEMORY_CARD);
                                break;
                            case 17:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_MSDC);
                                break;
                            case 18:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_LOW_BATTERY);
                                break;
                            case 19:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_OPTIMIZING_PRINT_QUALITY);
                                break;
                            case 20:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_CHECKING_FOR_POLAROID_PREMIUM_PAPER);
                                break;
                            case 21:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_PAPER_MISMATCH_WITHOUT_BUTTON);
                                break;
                            case 22:
                                message = this.getApplicationContext().getResources().getString(R.string.ERROR_GEARING_UP);
                                break;
                        }
                        isFaulty = true;
                        // The 0x501B listener is removed on both branches, so further status
                        // events cannot restart the job.
                        GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(0x501B, cameraICatchWifiCamListener);
                        bundle.putString(Intent.EXTRA_TEXT, message);
                        receiver.send(STATUS_ERROR, bundle);
                        dispose();
                    } else {
                        // delete custom event listener for 501B
                        GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(0x501B, cameraICatchWifiCamListener);
                        mFileLogger.addLog("delete cam control client custom listener for event id 0x501B");
                        // The 0x501B status is passed on so printImage can choose between
                        // listening for progress and reporting a paper problem.
                        startProcess(statusCode);
                    }
                    break;
                case "5017":

                    // Each status 0 marks one finished copy. With 2 copies, the first event brings
                    // the count to 1 and only sends FINISHED. The second brings it to 2, equal to
                    // mImageCopies, so the listener is removed and the session disposed.
                    if (statusCode == 0) {
                        mLastPrintingPosition++;
                        bundle.putBoolean(RESULT_KEY, true);
                        receiver.send(STATUS_FINISHED, bundle);
                        if (mImageCopies == mLastPrintingPosition) {
                            GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(0x5017, cameraICatchWifiCamListener);
                            mFileLogger.addLog("Delete custom event listener 0x5017");
                            dispose();
                        }

                    } else if (statusCode == 1){
                        // Statuses 1, 5 and 6 send the raw code under RESULT_KEY; any other
                        // nonzero status is sent as text under EXTRA_TEXT instead.
                        bundle.putInt(RESULT_KEY, statusCode);
                        receiver.send(STATUS_PROGRESS, bundle);
                        // the cancel listener is registered once printing has started
                        if (!mCancelEventRegistered) {
                            mCancelEventRegistered = true;
                            GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(FILE_PRINT_CANCEL, cameraICatchWifiCamListener);
                            mFileLogger.addLog("add cancel listener 0x501E");
                        }
                    } else if (statusCode == 5){
                        bundle.putInt(RESULT_KEY, statusCode);
                        receiver.send(STATUS_PROGRESS, bundle);
                    } else if (statusCode == 6){
                        bundle.putInt(RESULT_KEY, statusCode);
                        receiver.send(STATUS_PROGRESS, bundle);
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT, "status code: " + statusCode );
                        receiver.send(STATUS_PROGRESS, bundle);
                    }
                    break;
                case "501e": // print cancelled
                    // Cancel is final: isFaulty makes any later event only stop the service.
                    mFileLogger.addLog("Cancel By User");
                    bundle.putString(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.text_print_cancel));
                    receiver.send(STATUS_CANCEL, bundle);
                    isFaulty = true;
                    dispose();
                    break;
            }
        } catch (Exception e){
            // Any exception inside event handling becomes an error result with the exception text,
            // followed by dispose.
            mFileLogger.addLog("exception while receive event");
            mFileLogger.addLog(e.toString());
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    /**
     * Runs once per job. It sends STATUS_START, writes the current bitmap to a JPEG and uploads
     * it, then on success passes to printImage; a failed upload sends an error and disposes.
     */
    void startProcess(int statusCode) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException, IOException {
        if (isImageUploadToPop) return;
        isImageUploadToPop = true;
        receiver.send(STATUS_START, bundle);
        mFileLogger.addLog("start file uplopad");
        String image_path = saveImageToDisk();
        mFileLogger.addLog("create image into disk " + image_path);
        if (uploadImageToPop(image_path)) {
            mFileLogger.addLog("file uplopad finish");
            printImage(image_path, mImageCopies, statusCode);
        } else {
            mFileLogger.addLog("not able to upload file");
            bundle.putString(Intent.EXTRA_TEXT, "Not able to upload file path:" + image_path);
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    /**
     * Sets the copy count, then the print operation, in that order; if either write fails, it
     * sends an error naming the path and disposes. It listens for 0x5017 progress only when the
     * 0x501B status was 0; statuses 1, 2 and 6 go to paperRelatedError instead.
     */
    void printImage(String image_path, int imageCopies, int statusCode) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {

        if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_PRINT_COPY_KEY, imageCopies)) {
            mFileLogger.addLog("set cam property client 0xD708 = " + imageCopies);
            if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_PRINT_OPERATION_KEY, FILE_PRINT_OPERATION_VALUE)) {
                mFileLogger.addLog("set cam property client 0xD707 = " + FILE_PRINT_OPERATION_VALUE);
                if (statusCode == 0) {
                    // A fresh listener is created for 0x5017; the one used for 0x501B has already
                    // been removed from that event.
                    cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                    cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
                    GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(0x5017, cameraICatchWifiCamListener);
                    mFileLogger.addLog("add custom event listener 0x5017");
                } else {
                    paperRelatedError(statusCode);
                }
            } else {
                mFileLogger.addLog("not able to set cam property client 0xD707 = " + FILE_PRINT_OPERATION_VALUE);
                bundle.putString(Intent.EXTRA_TEXT, "Not able to set file print operation path :" + image_path);
                receiver.send(STATUS_ERROR, bundle);
                dispose();
            }
        } else {
            mFileLogger.addLog("not able to set cam property client 0xD708 = " + imageCopies);
            bundle.putString(Intent.EXTRA_TEXT, "Not able to set file print copies path :" + image_path);
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    /**
     * Uploads the file under the fixed remote name IMAGE.JPG and retries once after one second if
     * the first call returns false. The local file is deleted whatever the result, so the path
     * cannot be reused afterwards.
     */
    boolean uploadImageToPop(String image_path) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {
        boolean status = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().uploadFile(image_path, "IMAGE.JPG");
        mFileLogger.addLog("call pop upload file method");
        if (!status){
            // retry once after a short delay
            mFileLogger.addLog("retry file uplopad with delay 1 second");
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (Exception ex){}
            status = GlobalCamSessionHandler.getInstance().getCamPlayBackClient().uploadFile(image_path, "IMAGE.JPG");
            mFileLogger.addLog("call pop upload file method");
        }
        try {
            File fdelete = new File(image_path);
            fdelete.delete();
        } catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Names the file from the current time as yyyyMMdd_hhmmss.jpg (12-hour clock) inside
     * com.lantadex.data on external storage; that folder must already exist, since
     * FileOutputStream does not create directories. It scales Helper's current bitmap to the size
     * chosen by mSignatureImage, then sets the shared bitmap to null after writing.
     */
    String saveImageToDisk() throws IOException {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_hhmmss", Locale.ENGLISH);
        String image_path = Environment.getExternalStorageDirectory().getPath() + "/com.lantadex.data/" + format.format(date) + ".jpg";
        Bitmap bitmapToDisk = Helper.getCurrentBitmap();
        bitmapToDisk = Helper.scaleBitmap(
                bitmapToDisk,
                mRequiredWidth,
                mSignatureImage? mRequiredHeightSignature : mRequiredHeight);
        File newFile = new File(image_path);
        FileOutputStream fos = new FileOutputStream(newFile);
        try {
            // full JPEG quality
            bitmapToDisk.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            fos.close();
        }
        Helper.setCurrentBitmap(null);
        return image_path;
    }

    /**
     * Sends any status and text straight to the receiver, bypassing the device.
     */
    void testReceiver(int status, String message){
        bundle.putString(Intent.EXTRA_TEXT, message);
        receiver.send(status, bundle);
    }

    /**
     * Simulates a successful print without the device. It saves and then deletes the image, sends
     * START, waits three seconds and sends FINISHED; an exception is logged and sent as
     * STATUS_ERROR.
     */
    void testIssues(){
        try{
            String image_path = saveImageToDisk();
            try {
                File fdelete = new File(image_path);
                fdelete.delete();
            } catch (Exception e){
                e.printStackTrace();
            }

            receiver.send(STATUS_START, bundle);

            SystemClock.sleep(3000);

            bundle.putBoolean(RESULT_KEY, true);
            receiver.send(STATUS_FINISHED, bundle);
        } catch (Exception e){
            Log.d("TestPrintIssue:", e.toString());
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
        }
    }

    /**
     * Does nothing unless clearSessionAfterDone is true; otherwise it closes the log and disposes
     * the global camera session, which PrintQueService also disposes.
     */
    void dispose(){
        if (clearSessionAfterDone){
                mFileLogger.addLog("start destroy Session");
                if (mFileLogger != null) {
                    mFileLogger.finish();
                }
                GlobalCamSessionHandler.getInstance().dispose();
                mFileLogger.addLog("finish destroy Session");
        }
    }

    @Override
    public void onDestroy() {
        if (mFileLogger != null) {
            mFileLogger.finish();
        }
        super.onDestroy();
    }

    /**
     * Maps the paper statuses that reach it (1 jam, 2 empty, 6 feed failure) to messages and sends
     * STATUS_NOTIFY rather than STATUS_ERROR, then disposes. startProcess passes only 1, 2 or 6
     * here, since 0x501B filters out everything else and 0 takes the other branch.
     */
    void paperRelatedError(int statusCode){
        String message = "";
            switch (statusCode) {
                case 1:
                    message = this.getApplicationContext().getResources().getString(R.string.ERROR_PAPER_JAM);
                    break;
                case 2:
                    message = this.getApplicationContext().getResources().getString(R.string.ERROR_PAPER_EMPTY);
                    break;
                case 6:
                    message = this.getApplicationContext().getResources().getString(R.string.ERROR_FEED_FAILURE);
                    break;
            }
        bundle.putString(Intent.EXTRA_TEXT, message);
        receiver.send(STATUS_NOTIFY, bundle);
        dispose();
    }
}
