/*
 * Lets the user choose which border frames the camera holds: a fixed grid of 39 local frames sits
 * above a horizontal strip showing the frames the device reports. init builds the grid and starts
 * GetCameraAssetIdsIntentService; its result reaches onReceiveResult, which fills the strip and
 * marks the matching grid items as selected. Dropping a grid frame onto a strip slot replaces that
 * slot but keeps the slot's old system id. The sync button sends each slot's new and old ids to
 * SwapCameraAssetsIntentService. The app-wide sync status in App controls whether the sync button
 * is enabled, and these calls and results move it between STARTED, FINISHED and NONE.
 */
package com.lantadex.views.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.adapters.AvailableCameraAssetAdapter;
import com.lantadex.adapters.DeviceCameraAssetAdapter;
import com.lantadex.app.App;
import com.lantadex.app.AppAssetSyncStatus;
import com.lantadex.constants.EnumConstants;
import com.lantadex.events.DragCompleteListener;
import com.lantadex.models.CameraAsset;
import com.lantadex.models.TransferAssetTag;
import com.lantadex.services.GetCameraAssetIdsIntentService;
import com.lantadex.services.IntentServiceResultReceiver;
import com.lantadex.services.SwapCameraAssetsIntentService;
import com.lantadex.utils.RippleView;
import com.lantadex.utils.SpacesItemDecoration;
import com.lantadex.views.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FgBoardersTransfer extends BaseFragment implements RippleView.OnRippleCompleteListener, IntentServiceResultReceiver.Receiver {
    /**
     * Intent extra keys shared with both intent services; RESULT_KEY names the id list in the
     * get-ids result bundle.
     */
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";
    private static final String ASSET_TYPE_KEY = "asset_type_Key";
    /**
     * The result codes onReceiveResult switches on; it ignores any other code.
     */
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_FINISHED = 1;
    private RecyclerView rv_available_boarders;
    private RecyclerView rv_device_boarders;
    private RippleView rv_sync;
    private AvailableCameraAssetAdapter mAvailableCameraAssetAdapter;
    private DeviceCameraAssetAdapter mDeviceCameraAssetAdapter;
    /**
     * Device slots in strip order. This stays null until the first get-ids result arrives, and
     * getAssetsToSync sends an empty list while it is null.
     */
    private List<CameraAsset> deviceFrames;
    /**
     * Grid items. A get-ids result puts these same CameraAsset objects into deviceFrames, so a
     * matched frame's selected flag and old id are shared between the two lists.
     */
    private List<CameraAsset> availableFrames;
    private IntentServiceResultReceiver mGetBoardersServiceReceiver;
    private IntentServiceResultReceiver mSwapBoardersServiceReceiver;

    /**
     * Replaces the device slot at dropPosition with the frame at dragFromPosition in a newly built
     * availableFrames() list, and carries over the replaced slot's old id so that getAssetsToSync
     * still reports what the device held there. For example, dropping position 0 (system id 1)
     * onto a slot whose old id is 7 leaves that slot with id 1 and old id 7. syncLocal then
     * recomputes the grid marks.
     */
    private final DragCompleteListener dragCompleteListener = new DragCompleteListener() {
        @Override
        public void OnDragComplete(int dragSystemId, int dragFromPosition, int dropSystemId, int dropPosition) {
            int oldSystemId = deviceFrames.get(dropPosition).getOldSystemId();
            deviceFrames.remove(dropPosition);
            CameraAsset frameAtPosition = availableFrames().get(dragFromPosition);
            frameAtPosition.setOldSystemId(oldSystemId);

            deviceFrames.add(dropPosition, frameAtPosition);
            syncLocal();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_drawer_send_boarders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * The grid has four columns. The device strip gets its adapter only when the get-ids result
     * arrives, so syncLocal and the drag listener cannot run before then.
     */
    void init(View view) {
        availableFrames = availableFrames();
        mAvailableCameraAssetAdapter = new AvailableCameraAssetAdapter(getContext(), availableFrames);
        rv_available_boarders = view.findViewById(R.id.rv_available_boarders);
        rv_available_boarders.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_available_boarders.setAdapter(mAvailableCameraAssetAdapter);
        rv_available_boarders.addItemDecoration(new SpacesItemDecoration(10, 4));

        rv_device_boarders = view.findViewById(R.id.rv_device_boarders);
        rv_device_boarders.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rv_device_boarders.addItemDecoration(new SpacesItemDecoration(20, 10));
        // Starts the asynchronous fetch of the device's current frame ids; the reply comes back
        // through onReceiveResult.
        loadDeviceFrames();
        rv_sync = view.findViewById(R.id.rv_sync_frames);
        rv_sync.setOnRippleCompleteListener(this);
        // Sets the button from the app-wide status, so a sync that is still running keeps it
        // disabled when the page is reopened.
        enableSyncButton();
    }


    @Override
    public void onComplete(RippleView v) {
        switch (v.getId()) {
            case R.id.rv_sync_frames:
                syncCamera();
                break;
        }
    }

    /**
     * Builds a new list of new, unselected CameraAsset objects on every call. Id 30 is absent, so
     * from position 29 on the position and system id no longer line up: position 29 holds id 31.
     */
    private List<CameraAsset> availableFrames() {
        List<CameraAsset> availableFramesList = new ArrayList<>();
        availableFramesList.add(new CameraAsset(R.drawable.frame1_thumb, false, 1));
        availableFramesList.add(new CameraAsset(R.drawable.frame2_thumb, false, 2));
        availableFramesList.add(new CameraAsset(R.drawable.frame3_thumb, false, 3));
        availableFramesList.add(new CameraAsset(R.drawable.frame4_thumb, false, 4));
        availableFramesList.add(new CameraAsset(R.drawable.frame5_thumb, false, 5));
        availableFramesList.add(new CameraAsset(R.drawable.frame6_thumb, false, 6));
        availableFramesList.add(new CameraAsset(R.drawable.frame7_thumb, false, 7));
        availableFramesList.add(new CameraAsset(R.drawable.frame8_thumb, false, 8));
        availableFramesList.add(new CameraAsset(R.drawable.frame9_thumb, false, 9));
        availableFramesList.add(new CameraAsset(R.drawable.frame10_thumb, false, 10));
        availableFramesList.add(new CameraAsset(R.drawable.frame11_thumb, false, 11));
        availableFramesList.add(new CameraAsset(R.drawable.frame12_thumb, false, 12));
        availableFramesList.add(new CameraAsset(R.drawable.frame13_thumb, false, 13));
        availableFramesList.add(new CameraAsset(R.drawable.frame14_thumb, false, 14));
        availableFramesList.add(new CameraAsset(R.drawable.frame15_thumb, false, 15));
        availableFramesList.add(new CameraAsset(R.drawable.frame16_thumb, false, 16));
        availableFramesList.add(new CameraAsset(R.drawable.frame17_thumb, false, 17));
        availableFramesList.add(new CameraAsset(R.drawable.frame18_thumb, false, 18));
        availableFramesList.add(new CameraAsset(R.drawable.frame19_thumb, false, 19));
        availableFramesList.add(new CameraAsset(R.drawable.frame20_thumb, false, 20));
        availableFramesList.add(new CameraAsset(R.drawable.frame21_thumb, false, 21));
        availableFramesList.add(new CameraAsset(R.drawable.frame22_thumb, false, 22));
        availableFramesList.add(new CameraAsset(R.drawable.frame23_thumb, false, 23));
        availableFramesList.add(new CameraAsset(R.drawable.frame24_thumb, false, 24));
        availableFramesList.add(new CameraAsset(R.drawable.frame25_thumb, false, 25));
        availableFramesList.add(new CameraAsset(R.drawable.frame26_thumb, false, 26));
        availableFramesList.add(new CameraAsset(R.drawable.frame27_thumb, false, 27));
        availableFramesList.add(new CameraAsset(R.drawable.frame28_thumb, false, 28));
        availableFramesList.add(new CameraAsset(R.drawable.frame29_thumb, false, 29));
        availableFramesList.add(new CameraAsset(R.drawable.frame31_thumb, false, 31));
        availableFramesList.add(new CameraAsset(R.drawable.frame32_thumb, false, 32));
        availableFramesList.add(new CameraAsset(R.drawable.frame33_thumb, false, 33));
        availableFramesList.add(new CameraAsset(R.drawable.frame34_thumb, false, 34));
        availableFramesList.add(new CameraAsset(R.drawable.frame35_thumb, false, 35));
        availableFramesList.add(new CameraAsset(R.drawable.frame36_thumb, false, 36));
        availableFramesList.add(new CameraAsset(R.drawable.frame37_thumb, false, 37));
        availableFramesList.add(new CameraAsset(R.drawable.frame38_thumb, false, 38));
        availableFramesList.add(new CameraAsset(R.drawable.frame39_thumb, false, 39));
        availableFramesList.add(new CameraAsset(R.drawable.frame40_thumb, false, 40));
        return availableFramesList;
    }

    private void loadDeviceFrames() {
        // A new receiver is made on each call; Handler() binds to the calling thread's looper, so
        // results are delivered on that thread.
        mGetBoardersServiceReceiver = new IntentServiceResultReceiver(new Handler());
        mGetBoardersServiceReceiver.setReceiver(this);
        Intent intent = new Intent(getContext(), GetCameraAssetIdsIntentService.class);
        intent.putExtra(ASSET_TYPE_KEY, EnumConstants.CameraAssetType.BOARDER);
        intent.putExtra(RECEIVER_KEY, mGetBoardersServiceReceiver);
        getContext().startService(intent);
    }

    /**
     * Clears every grid selection, then marks the first grid frame whose system id matches each
     * device slot. It refreshes both adapters afterwards, so the device adapter must already
     * exist.
     */
    private void syncLocal() {
        for (int i = 0; i < availableFrames.size(); i++) {
            availableFrames.get(i).setSelected(false);
        }
        for (int i = 0; i < deviceFrames.size(); i++) {
            CameraAsset deviceFrame = deviceFrames.get(i);
            for (int j = 0; j < availableFrames.size(); j++) {
                CameraAsset availableFrame = availableFrames.get(j);
                if (deviceFrame.getSystemId() == availableFrame.getSystemId()) {
                    availableFrame.setSelected(true);
                    break;
                }
            }
        }
        mAvailableCameraAssetAdapter.notifyDataSetChanged();
        mDeviceCameraAssetAdapter.notifyDataSetChanged();
    }

    private void syncCamera() {
        // STARTED is set before enableSyncButton runs, so the button is disabled while the sync is
        // in progress.
        App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.STARTED);
        enableSyncButton();
        mSwapBoardersServiceReceiver = new IntentServiceResultReceiver(new Handler());
        mSwapBoardersServiceReceiver.setReceiver(this);
        Intent intent = new Intent(getContext(), SwapCameraAssetsIntentService.class);
        intent.putExtra(RECEIVER_KEY, mSwapBoardersServiceReceiver);
        // The slots are read when the button is clicked, so drags made after this point do not
        // change what is sent.
        intent.putParcelableArrayListExtra("assets", getAssetsToSync());
        getContext().startService(intent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Both services report through this one callback, so the TAG string in the bundle is what
        // tells their replies apart.
        String bundleTag = resultData.getString("TAG");
        switch (resultCode) {
            case STATUS_FINISHED:
                switch (bundleTag) {
                    case "swap_boarder_intent_service":
                        Toast.makeText(App.getInstance().getApplicationContext(), "Boarders sync completed successfully.", Toast.LENGTH_LONG).show();
                        // The status becomes FINISHED after one second. The reload and the button
                        // refresh are queued with the same delay, but only if the fragment is
                        // visible now, and they do nothing if it has been detached by the time
                        // they run.
                        new Handler().postDelayed(() -> App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.FINISHED), 1000);
                        if (isVisible()) {
                            new Handler().postDelayed(() -> {
                                if (!isAdded()) return;
                                loadDeviceFrames();
                                enableSyncButton();
                            }, 1000);
                        }
                        break;
                    case "get_boarder_ids_intent_service":
                        // Rebuilds the slots in the order of the returned ids, using the grid's
                        // own objects. An id with no matching grid frame is skipped, and each slot
                        // starts with its old id equal to its id.
                        deviceFrames = new ArrayList<>();
                        ArrayList<Integer> assets = resultData.getIntegerArrayList(RESULT_KEY);
                        for (int i = 0; i < assets.size(); i++) {
                            int frameSelected = assets.get(i);
                            for (int j = 0; j < availableFrames().size(); j++) {
                                CameraAsset availableFrame = availableFrames.get(j);
                                if (frameSelected == availableFrame.getSystemId()) {
                                    availableFrame.setOldSystemId(frameSelected);
                                    deviceFrames.add(availableFrame);
                                    break;
                                }
                            }
                        }
                        // Each result creates a new adapter, so the drag listener is attached
                        // again to the new one after syncLocal.
                        mDeviceCameraAssetAdapter = new DeviceCameraAssetAdapter(getContext(), deviceFrames);
                        rv_device_boarders.setAdapter(mDeviceCameraAssetAdapter);
                        syncLocal();
                        mDeviceCameraAssetAdapter.addOnCompleteDragListener(dragCompleteListener);
                        break;
                }
                break;
            case STATUS_ERROR:
                App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.NONE);
                // Only an EXTRA_TEXT of exactly "cancel" reloads the device frames, after two
                // seconds and only if the fragment is still visible. Any other error text
                // re-enables the button at once and shows the restart message.
                if (resultData.getString(Intent.EXTRA_TEXT).contentEquals("cancel")) {
                    new Handler().postDelayed(() -> {
                        if (isVisible()) {
                            loadDeviceFrames();
                            enableSyncButton();
                        }
                    }, 2000);
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.text_cancel, Toast.LENGTH_LONG).show();
                } else {
                    App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.NONE);
                    enableSyncButton();
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.text_restart_pop, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Makes one TransferAssetTag per slot in strip order, pairing the id now in the slot with the
     * id the device held there; for example, a slot with id 12 over old id 2 becomes (12, 2).
     * Returns an empty list when there are no slots.
     */
    ArrayList<TransferAssetTag> getAssetsToSync() {
        ArrayList<TransferAssetTag> assets = new ArrayList<>();
        if (deviceFrames != null && deviceFrames.size() > 0) {
            for (int i = 0; i < deviceFrames.size(); i++) {
                CameraAsset deviceFrame = deviceFrames.get(i);
                TransferAssetTag asset = new TransferAssetTag();
                asset.setSystemId(deviceFrame.getSystemId());
                asset.setOldSystemId(deviceFrame.getOldSystemId());
                assets.add(asset);
            }
        }
        return assets;
    }

    /**
     * Returns a fixed one-entry list (id 12 over old id 2) without reading deviceFrames.
     */
    ArrayList<TransferAssetTag> getDefaultAssetsToSyncTest() {
        ArrayList<TransferAssetTag> assets = new ArrayList<>();
        TransferAssetTag transferAssetTag = new TransferAssetTag();
        transferAssetTag.setSystemId(12);
        transferAssetTag.setOldSystemId(2);
        assets.add(transferAssetTag);
        return assets;
    }

    /**
     * Does nothing while the fragment is not added. The button is enabled only for FINISHED or
     * NONE; any other status disables it and dims it to 25% alpha.
     */
    private void enableSyncButton() {
        if (!isAdded()) return;
        if (AppAssetSyncStatus.FINISHED == App.getInstance().getAppAssetSyncStatus() || AppAssetSyncStatus.NONE == App.getInstance().getAppAssetSyncStatus()) {
            rv_sync.setEnabled(true);
            rv_sync.setAlpha(1);
        } else {
            rv_sync.setEnabled(false);
            rv_sync.setAlpha(0.25f);
        }
    }
}
