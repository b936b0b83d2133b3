/*
 * Reads image paths and a copy count from the launching intent, and on the first start runs the
 * print job on a background thread. That thread takes the shared camera session from App and, when
 * cameraStatus is 0, uploads each image in turn. Before each upload it shows a resized preview.
 * After all uploads it writes the copy-count and file-operation properties, and when the camera
 * accepts the file operation it registers a print-progress listener. The session is destroyed when
 * the job ends.
 */
package com.lantadex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;

import com.icatch.wificam.customer.ICatchWificamControl;
import com.icatch.wificam.customer.ICatchWificamPlayback;
import com.icatch.wificam.customer.ICatchWificamProperty;
import com.icatch.wificam.customer.ICatchWificamSession;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.lantadex.app.App;
import com.lantadex.app.AppComponent;
import com.lantadex.events.Event3001Listener;
import com.lantadex.events.MyCamera;
import com.lantadex.events.PrintErrorCodeListener;
import com.lantadex.services.GlobalCamSessionHandler;
import com.lantadex.views.BaseView;
import com.lantadex.views.PrintingView;

public class PrintingActivity extends BaseActivity{

    private static final String TAG = "PrintPreviewActivity";
    /**
     * Null when the intent lacks "multiple_img_path"; onStart then finishes the activity instead
     * of printing.
     */
    private String[] paths;

    private boolean fileUploaded = false;
    /**
     * Set once in onStart; being non-null keeps later onStart calls from starting a second print
     * job.
     */
    private Thread printing;
    /**
     * Only ever assigned 0 (in onCreate), so rotatePicture always takes its scaling branch.
     */
    private int rotation;
    ICatchWificamPlayback playBack;

    //Property SetPrintQuantity
    private static final int PTP_ICAT_CUSTOM_EVENT_PRINT_PROGRESS = 0x00005017;
    private static final int PrintCopyID = 0x0000D708;
    private static final int PIMA_EC_OBJECT_ADDED = 0x00004002;
    private static final int PrintProgressID = 0x00005017;
    private int counterQty = 1;//Default

    ICatchWificamProperty iCatchProperty;

    /**
     * Stays 0 until readCameraStatus stores a device value; handlePrintAction prints only while it
     * is 0.
     */
    private int cameraStatus;
    private static final int CameraStatusID = 0x0000D702;

    public int errorStatus = 150;
    public String printErrorMessage = "";

    private static final int PTP_ICAT_CUSTOM_EVENT_PRINT_ERROR_CODE = 0x0000501B;
    private static final int PTP_ICAT_CUSTOM_EVENT_SWAP_COMPLETE = 0x0000501C;
    private static final int PTP_ICAT_CUSTOM_EVENT_SWAP_CANCEL = 0x0000501D;

    private static final int PTP_ICAT_CUSTOM_EVENT_DOWNLOAD_CONFIRM = 0x00005018;
    private static final int PTP_ICAT_CUSTOM_EVENT_INSTALL_CONFIRM = 0x00005019;

    MyCamera currentCamera;
    private PrintErrorCodeListener printErrorCodeListener;
    private Event3001Listener event3001Listener;

    //FileTransfer
    private static final int FileTransferID = 0x0000D701;
    private static final int FileOperationID = 0x0000D707;

    private static final int PTP_ICAT_CUSTOM_EVENT_UPLOAD_FILE = 0x00005016;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        paths = intent.getStringArrayExtra("multiple_img_path");
        // A missing extra gives one copy, the same as the field default.
        counterQty = intent.getIntExtra("counterQty", 1);
        rotation = 0;

        Log.i(TAG, "paths size: " + (paths != null ? paths.length : 0));
        Log.i(TAG, "counterQty: " + counterQty);
        Log.d("mydebug","PrintingActivity");

    }

    /**
     * Decodes the file and builds the bitmap to preview. With a non-zero rotation it crops a
     * square from the top-left whose side is the smaller dimension, then rotates it; a 3000x2000
     * image gives a 2000x2000 crop. Otherwise it stretches the image to 1184x1184 whatever its
     * aspect ratio and saves that copy to the gallery. It returns an empty string, so the caller's
     * log shows nothing after its label.
     */
    private String rotatePicture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        Bitmap rotatedBitmap;
        if(rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            int width, height;
            width = (bitmap.getWidth() < bitmap.getHeight()) ? bitmap.getWidth() : bitmap.getHeight();
            height = width;
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            bitmap.recycle();
        }else{
            rotatedBitmap = Bitmap.createScaledBitmap(bitmap, 1184, 1184, false);
            saveImageToGallery(rotatedBitmap);
            bitmap.recycle();
        }
        if(rotatedBitmap == null){
            Log.e(TAG, "bitmap is null");
        }else{
            Log.i(TAG, "bitmap is not null");
        }

        // Posted to the UI thread because this method runs on the print thread; the cast expects
        // the view built by getView.
        runOnUiThread(() -> ((PrintingView)view).setPreviewImage(rotatedBitmap));
        return "";
    }

    private void saveImageToGallery(Bitmap bitmap){
        // Delegates to the shared utils object with the label "Polaroid".
        utils.saveImageToGallery(bitmap, "Polaroid");
    }

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public BaseView getView() {
        // Supplies the PrintingView that rotatePicture casts view to when it shows the preview.
        return new PrintingView(this);
    }

    /**
     * Runs on the thread started in onStart. The value returned by getSession is discarded; the
     * later calls use App.get_ichSession() directly.
     */
    public void handlePrintAction(){
        try {
            GlobalCamSessionHandler.getInstance().getSession();
            Log.i(TAG, "Session prepared successfully");
            // cameraStatus stays 0 unless readCameraStatus stored another value; any non-zero
            // value skips printing.
            if(cameraStatus == 0) {
                Log.i(TAG, "Camera is not busy");
                playBack = App.get_ichSession().getPlaybackClient();
                if (playBack != null) {
                    printFunction();
                } else {
                    Log.e(TAG, "Play back is null");
                }
            }else {
                Log.i(TAG, "Camera is busy");
            }
            // Reached after printFunction returns, whether or not printing ran; an exception from
            // the calls above skips it. An IchInvalidSessionException is swallowed silently.
            App.get_ichSession().destroySession();
        } catch (IchInvalidSessionException ignored) {
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity comes back to the foreground, so the print starts
        // only once, on its own thread; with no paths the activity closes.
        if(paths != null && paths.length > 0) {
            if(printing == null) (printing = new Thread(this::handlePrintAction)).start();
        } else {
            finish();
        }
    }

    /**
     * Must run after playBack is set, because every upload thread gets that playback client.
     * Property writes happen only once all uploads have ended.
     */
    public void printFunction() throws IchInvalidSessionException, IchListenerExistsException {

        Boolean setNoOfCopies = false;
        Boolean fileOperation = false;
        iCatchProperty = App.get_ichSession().getPropertyClient();

        Log.i(TAG, "Play back is not null");
        Thread uploadThread;
        String remoteLocation;
        // Each image is previewed first, then uploaded and joined before the next one starts. Two
        // paths therefore give two sequential uploads.
        for (int i = 0; i < paths.length; i++) {
            String insertedFile = paths[i];
            Log.i(TAG, "insertedFile: " + rotatePicture(insertedFile));
            // Every image is sent under this same remote name, whatever its local file name.
            remoteLocation = "IMAGE.jpg";
            uploadThread = new PrintThread(playBack, insertedFile, remoteLocation);
            uploadThread.start();
            try {
                // join blocks the calling thread, here the print thread started in onStart, until
                // the upload ends, so uploads run one at a time. If interrupted, the loop moves on
                // without waiting.
                uploadThread.join();
                Log.i(TAG, "PrintThread.join: ");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i(TAG, "not join: ");
            }
        }

        try {
            // Requests the counterQty copies read in onCreate.
            setNoOfCopies = iCatchProperty.setPropertyValue(PrintCopyID, counterQty);
            // Its boolean result decides whether the progress listener is registered below.
            fileOperation = iCatchProperty.setPropertyValue(FileOperationID, 0);

            Log.d(TAG, "setNoOfCopies: " + setNoOfCopies);
            Log.d(TAG, "FileOperation: " + fileOperation);

            // The listener is bound to event code 0x00005017, the same value as PrintProgressID. A
            // false result leaves no listener registered.
            if(fileOperation) {
                ICatchWificamControl controlClient = App.get_ichSession().getControlClient();

                event3001Listener = new Event3001Listener(getApplicationContext());
                Log.d(TAG, "after event3001Listener my own listener");
                controlClient.addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_PRINT_PROGRESS, event3001Listener);
            }

        } catch (IchInvalidSessionException ex) {
            Log.d(TAG, "IchInvalidSessionException: " + ex.getMessage());
            ex.printStackTrace();
        } catch (IchSocketException ex) {
            Log.d(TAG, "IchSocketException: " + ex.getMessage());
            ex.printStackTrace();
        } catch (IchCameraModeException ex) {
            Log.d(TAG, "IchCameraModeException: " + ex.getMessage());
            ex.printStackTrace();
        } catch (IchDevicePropException ex) {
            Log.d(TAG, "IchDevicePropException: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Uploads a single file on its own thread; printFunction joins it, so only one instance runs
     * at a time.
     */
    private class PrintThread extends Thread {
        ICatchWificamPlayback playback;
        String path;
        String remote;

        PrintThread(ICatchWificamPlayback playback, String path, String remote) {
            this.playback = playback;
            this.path = path;
            this.remote = remote;
        }

        @Override
        public void run() {
            super.run();
            try {
                boolean uploaded = playback.uploadFile(path, remote);
                // Holds the result of the most recent upload that completed without an exception.
                // A failed upload leaves the previous value in place.
                fileUploaded = uploaded;
                Log.i(TAG, "done upload: " + uploaded);
            } catch (IchNoSuchFileException | IchSocketException| IchCameraModeException | IchDeviceException | IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the camera status property into cameraStatus. If the read throws, cameraStatus keeps
     * its previous value, so a failed read never blocks printing by itself.
     */
    private void readCameraStatus(ICatchWificamSession session) {
        try {
            ICatchWificamProperty propertyClient = session.getPropertyClient();
            cameraStatus = propertyClient.getCurrentPropertyValue(CameraStatusID);
        } catch (IchInvalidSessionException | IchSocketException | IchCameraModeException | IchDevicePropException e) {
            e.printStackTrace();
        }
        return ;
    }
}
