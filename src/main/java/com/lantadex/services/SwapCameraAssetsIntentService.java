/*
 * Replaces border or sticker assets on a connected camera one at a time and reports the outcome to
 * a ResultReceiver passed in the intent. onHandleIntent only checks the list, selects the transfer
 * type and registers for the ready event 0x501B; the rest runs in ICatchEventNotification as
 * events arrive. Ready sets the total count and swaps the first asset, and each swap-complete
 * event 0x501C swaps the next until currentSwapIndex passes the end, which reports success.
 * swapFile uploads a main and a P file for each asset, and each failure or cancel sends
 * STATUS_ERROR and ends in dispose.
 */
package com.lantadex.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDeviceException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchNoSuchFileException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.lantadex.R;
import com.lantadex.constants.EnumConstants.CameraAssetType;
import com.lantadex.events.CameraICatchWifiCamListener;
import com.lantadex.events.ICatchEventNotifier;
import com.lantadex.models.TransferAssetTag;

import java.io.File;
import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SwapCameraAssetsIntentService extends IntentService implements ICatchEventNotifier {

    /**
     * Property id that selects the kind of file about to be transferred; it is written once, in
     * onHandleIntent.
     */
    private static final int FILE_TRANSFER_TYPE_KEY = 0x0000D701;
    /**
     * Property id that receives the number of assets; it is written when the ready event arrives.
     */
    private static final int FILE_TRANSFER_COUNT_KEY = 0x0000D70A;
    /**
     * Property id that receives the combined byte size of an asset's two files as a decimal
     * string.
     */
    private static final int FILE_TRANSFER_SIZE_KEY = 0x0000D804;
    /**
     * Property ids that receive the packed replace id after both files of a border or a sticker
     * have been uploaded.
     */
    private static final int FILE_REPLACE_ID_KEY_BOARDER = 0x0000D806;
    private static final int FILE_REPLACE_ID_KEY_STICKER = 0x0000D807;
    private static final int FILE_TYPE_BOARDER = 0x00000002;
    private static final int FILE_TYPE_STICKER = 0x00000003;
    /**
     * Intent extra names are read in onHandleIntent, and RESULT_KEY is set to true in the bundle
     * sent with STATUS_FINISHED.
     */
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";
    private static final String ASSET_TYPE_KEY = "asset_type_Key";
    /**
     * Result codes passed to receiver.send.
     */
    private static final int STATUS_FINISHED = 1;
    private static final int STATUS_ERROR = 0;

    // Custom camera events: ready to receive files (0x501B), one swap finished (0x501C)
    private static final int PTP_EXTENSION_EVENT_CONTROL_PRINTFILEREADY = 0x0000501B;
    private static final int PTP_ICAT_CUSTOM_EVENT_SWAP_COMPLETE = 0x0000501C;
    /**
     * Equals 0x501D, which is why the "501d" case in ICatchEventNotification matches it.
     */
    private static final int PTP_ICAT_CUSTOM_EVENT_SWAP_CANCEL = 20509;

    private ResultReceiver receiver;
    /**
     * Once true, any further camera event only tears down the session and stops the service
     * instead of continuing the swap.
     */
    private boolean isFaulty;
    /**
     * One bundle is reused for every send, so later messages overwrite EXTRA_TEXT but keep the TAG
     * set in onHandleIntent.
     */
    private Bundle bundle;
    /**
     * swapFile replaces this with a new instance on each call, so removals of the 0x501C listener
     * act on the instance that swapFile registered last.
     */
    private CameraICatchWifiCamListener cameraICatchWifiCamListener;
    /**
     * Index of the next asset to swap; it is incremented only after swapFile reports success.
     */
    private int currentSwapIndex = 0;
    private ArrayList<TransferAssetTag> syncAssetsList;
    private int uploadAssetRetries = 1;
    private int uploadAssetThumbnailRetries = 1;
    /**
     * Pause between uploading an asset's main file and its P file.
     */
    private static final long DELAY_EACH_FILE_TRANSFER_MS = 500;
    private CameraAssetType mAssetType = CameraAssetType.BOARDER;

    public SwapCameraAssetsIntentService() {
        super("swap_boarder_intent_service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Per-intent state is reset here because an IntentService instance handles its intents one
        // after another.
        receiver = intent.getParcelableExtra(RECEIVER_KEY);
        syncAssetsList = intent.getParcelableArrayListExtra("assets");
        currentSwapIndex = 0;
        isFaulty = false;
        mAssetType = CameraAssetType.BOARDER;
        // Defaults to borders when the intent carries no asset type.
        if (intent.hasExtra(ASSET_TYPE_KEY))
            mAssetType = (CameraAssetType) intent.getSerializableExtra(ASSET_TYPE_KEY);
        bundle = new Bundle();
        if (mAssetType == CameraAssetType.BOARDER)
            bundle.putString("TAG", "swap_boarder_intent_service");
        else
            bundle.putString("TAG", "swap_sticker_intent_service");
        try {
            // A missing list throws here and is reported by the catch below; an empty list stops
            // the service without touching the camera.
            if (syncAssetsList.size() > 0) {
                // The camera must accept the transfer type, 2 for borders or 3 for stickers,
                // before the ready listener is registered; a rejection is reported with
                // text_restart_pop and tears down the session.
                if (GlobalCamSessionHandler.getInstance().getCamPropertyClient()
                        .setPropertyValue(FILE_TRANSFER_TYPE_KEY, mAssetType == CameraAssetType.BOARDER ? FILE_TYPE_BOARDER : FILE_TYPE_STICKER)) {
                    cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
                    cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
                    // The method returns after this, and the swap continues in
                    // ICatchEventNotification when the camera raises 0x501B.
                    GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_EXTENSION_EVENT_CONTROL_PRINTFILEREADY, cameraICatchWifiCamListener);;
                } else {
                    isFaulty = true;
                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.text_restart_pop));
                    receiver.send(STATUS_ERROR, bundle);
                    dispose();
                }
            } else {
                bundle.putString(Intent.EXTRA_TEXT, "No asset provided to swap");
                receiver.send(STATUS_ERROR, bundle);
                stopSelf();
            }
        } catch (Exception e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    @Override
    public void ICatchEventNotification(ICatchEvent event) {
        try {
            if (!isFaulty) {
                int statusCode = event.getIntValue1();
                // Keeps the low 16 bits as four lowercase hex digits, so an event id of 0x501C
                // becomes "501c".
                String pEventKey = String.format("%04x", (event.getEventID() & 0xffff));
                switch (pEventKey) {
                    case "501b":
                        // A nonzero status on the ready event aborts before anything is uploaded.
                        if (statusCode == 0) {
                            if (GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_EXTENSION_EVENT_CONTROL_PRINTFILEREADY, cameraICatchWifiCamListener)) {

                                // The cancel registration uses the listener created in
                                // onHandleIntent; swapFile replaces the field right after, so that
                                // instance stays registered for cancel only.
                                GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SWAP_CANCEL, cameraICatchWifiCamListener);;

                                // The total count goes to the camera once, before the first swap;
                                // the first asset is swapped here and the rest on each 0x501C.
                                if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setPropertyValue(FILE_TRANSFER_COUNT_KEY, syncAssetsList.size())) {
                                    if (swapFile(syncAssetsList.get(currentSwapIndex).getOldSystemId(), syncAssetsList.get(currentSwapIndex).getSystemId())) {
                                        currentSwapIndex++;
                                    } else {
                                        isFaulty = true;
                                        dispose();
                                    }
                                } else {
                                    bundle.putString(Intent.EXTRA_TEXT, "unable to set assets total count custom event (PRINT ERROR CODE): " + statusCode);
                                    receiver.send(STATUS_ERROR, bundle);
                                    dispose();
                                }
                            } else {
                                bundle.putString(Intent.EXTRA_TEXT, "unable to delete custom event (PRINT ERROR CODE): " + statusCode);
                                receiver.send(STATUS_ERROR, bundle);
                                dispose();
                            }
                        } else {
                            bundle.putString(Intent.EXTRA_TEXT, "error status code (PRINT ERROR CODE): " + statusCode);
                            receiver.send(STATUS_ERROR, bundle);
                            dispose();
                        }
                        break;
                    case "501c":
                        if (statusCode == 0) {
                            // Removes the listener that swapFile registered for the swap just
                            // finished; the next swapFile call registers a fresh one.
                            GlobalCamSessionHandler.getInstance().getCamControlClient().delCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SWAP_COMPLETE, cameraICatchWifiCamListener);
                            // With three assets, the ready event swaps index 0 and the next two
                            // 0x501C events swap indexes 1 and 2. The third 0x501C finds
                            // currentSwapIndex at 3, past the last index of 2, and reports
                            // STATUS_FINISHED, so one swap-complete event is needed per asset.
                            if ((syncAssetsList.size() - 1) >= currentSwapIndex) {

                                if (swapFile(syncAssetsList.get(currentSwapIndex).getOldSystemId(), syncAssetsList.get(currentSwapIndex).getSystemId())) {
                                    currentSwapIndex++;
                                } else {
                                    isFaulty = true;
                                    dispose();
                                }
                            } else {
                                bundle.putBoolean(RESULT_KEY, true);
                                receiver.send(STATUS_FINISHED, bundle);
                                dispose();
                            }
                        } else {
                            bundle.putString(Intent.EXTRA_TEXT, "error status code (SWAP COMPLETE): " + statusCode);
                            receiver.send(STATUS_ERROR, bundle);
                            dispose();
                        }
                        break;
                    // A cancel from the camera reports STATUS_ERROR with the text "cancel" and
                    // marks the run faulty before teardown.
                    case "501d":
                        bundle.putString(Intent.EXTRA_TEXT, "cancel");
                        receiver.send(STATUS_ERROR, bundle);
                        isFaulty = true;
                        dispose();
                        break;
                }
            } else {
                // Reached by any event after a failure, so isFaulty keeps a late event from
                // resuming the swap.
                dispose();
                stopSelf();
            }
        } catch (Exception e) {
            isFaulty = true;
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
            dispose();
        }
    }

    /**
     * Registers a fresh 0x501C listener before any transfer, then sets the total size, uploads the
     * main file, waits 500 ms, uploads the P file and finally sets the replace id. Each step runs
     * only if the one before it succeeded. The first failure sends its own STATUS_ERROR message
     * and makes the method return false, while the listener stays registered.
     */
    boolean swapFile(int assetReplaceId, int assetUploadId) throws IchListenerExistsException, IchInvalidSessionException, IchCameraModeException, IchDevicePropException, IchSocketException, IchNoSuchFileException, IchDeviceException {
        long fileSize;
        long fileSizeThumbnail;
        boolean isSuccess = false;
        cameraICatchWifiCamListener = new CameraICatchWifiCamListener();
        cameraICatchWifiCamListener.addOnICatchEventNotifier(this);
        GlobalCamSessionHandler.getInstance().getCamControlClient().addCustomEventListener(PTP_ICAT_CUSTOM_EVENT_SWAP_COMPLETE, cameraICatchWifiCamListener);;
        // Camera expects the replaced id and the new id packed as replaceId * 100 + uploadId
        int fileNameUploadId = assetReplaceId * 100 + assetUploadId;
        String selectedFilePath = null;
        String selectedFilePathThumbnail = null;
        if (mAssetType == CameraAssetType.BOARDER) {
            // Upload id 7 gives Frame_007.sfn and FrameP_007.sfn, and id 12 gives Frame_012.sfn;
            // the P file is the one held in selectedFilePathThumbnail.
            selectedFilePath = Environment.getExternalStorageDirectory().getPath() + "/com.lantadex.data/boarders/Frame_0" + String.format("%02d", assetUploadId) + ".sfn";
            selectedFilePathThumbnail = Environment.getExternalStorageDirectory().getPath() + "/com.lantadex.data/boarders/FrameP_0" + String.format("%02d", assetUploadId) + ".sfn";
        } else {
            selectedFilePath = Environment.getExternalStorageDirectory().getPath() + "/com.lantadex.data/stickers/Sticker_0" + String.format("%02d", assetUploadId) + ".sfn";
            selectedFilePathThumbnail = Environment.getExternalStorageDirectory().getPath() + "/com.lantadex.data/stickers/StickerP_0" + String.format("%02d", assetUploadId) + ".sfn";
        }
        File file = new File(selectedFilePath);
        // File.length returns 0 for a missing file, so a missing asset still yields a size here
        // rather than an exception.
        fileSize = file.length();
        File fileThumbnail = new File(selectedFilePathThumbnail);
        fileSizeThumbnail = fileThumbnail.length();
        // The total is sent as a decimal string, so files of 5000 and 1200 bytes give "6200".
        String totalFileSize = String.valueOf(fileSize + fileSizeThumbnail);

        if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setStringPropertyValue(FILE_TRANSFER_SIZE_KEY, totalFileSize)) {
            // The camera stores the files under fixed names, BORDER.SFN or STICKER.SFN, with a P
            // before the extension for the second file.
            if (GlobalCamSessionHandler.getInstance().getCamPlayBackClient().uploadFile(selectedFilePath, mAssetType == CameraAssetType.BOARDER ? "BORDER.SFN" : "STICKER.SFN")) {
                SystemClock.sleep(DELAY_EACH_FILE_TRANSFER_MS);
                if (GlobalCamSessionHandler.getInstance().getCamPlayBackClient().uploadFile(selectedFilePathThumbnail, mAssetType == CameraAssetType.BOARDER ? "BORDERP.SFN" : "STICKERP.SFN")) {
                    if (GlobalCamSessionHandler.getInstance().getCamPropertyClient().setStringPropertyValue(mAssetType == CameraAssetType.BOARDER ? FILE_REPLACE_ID_KEY_BOARDER : FILE_REPLACE_ID_KEY_STICKER, String.valueOf(fileNameUploadId))) {
                        isSuccess = true;
                    } else {
                        bundle.putString(Intent.EXTRA_TEXT, "Not able to set file id:" + fileNameUploadId);
                        receiver.send(STATUS_ERROR, bundle);
                    }
                } else {
                    bundle.putString(Intent.EXTRA_TEXT, "Not able to upload P file id:" + assetUploadId);
                    receiver.send(STATUS_ERROR, bundle);
                }
            } else {
                bundle.putString(Intent.EXTRA_TEXT, "Not able to upload file id:" + assetUploadId);
                receiver.send(STATUS_ERROR, bundle);
            }
        } else {
            bundle.putString(Intent.EXTRA_TEXT, "Not able to set file size for id:" + assetUploadId);
            receiver.send(STATUS_ERROR, bundle);
        }
        return isSuccess;
    }


    /**
     * Shared session teardown used by every error path, by the success path and by any event that
     * arrives after isFaulty is set.
     */
    void dispose() {
        GlobalCamSessionHandler.getInstance().dispose();
    }

}
