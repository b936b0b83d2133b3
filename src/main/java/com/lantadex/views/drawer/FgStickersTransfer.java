/*
 * Lets the user choose which stickers the camera holds. The user drags entries from a fixed
 * catalogue of 52 sticker drawables onto a horizontal strip of the stickers now on the device,
 * then pushes the result to the camera. Loading ids and syncing each go through an intent service
 * that replies via an IntentServiceResultReceiver into onReceiveResult, which branches on the
 * result code and on the "TAG" string in the bundle. The device list, its adapter and the drag
 * listener are all created only when the id reply arrives, so syncLocal and the drag path depend
 * on that reply having come first. The app-wide AppAssetSyncStatus held by App gates the sync
 * button through the whole sync cycle.
 */
package com.lantadex.views.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class FgStickersTransfer extends BaseFragment implements RippleView.OnRippleCompleteListener, IntentServiceResultReceiver.Receiver
{
    /**
     * Extra key under which the result receiver is handed to each service.
     */
    private static final String RECEIVER_KEY = "receiver";
    /**
     * Bundle key holding the list of sticker ids in the id-loading reply.
     */
    private static final String RESULT_KEY = "result";
    /**
     * Extra key telling a service which asset type to act on; it is always STICKER here.
     */
    private static final String ASSET_TYPE_KEY = "asset_type_Key";

    // Result codes sent back by the intent services
    public static final int STATUS_ERROR = 0;
    /**
     * onReceiveResult handles only these two codes, and any other code passes through its switch
     * without effect.
     */
    public static final int STATUS_FINISHED = 1;

    private RecyclerView rv_available_stickers;
    private RecyclerView rv_device_stickers;
    /**
     * Sync button whose enabled state and alpha follow the app-wide sync status through
     * enableSyncButton.
     */
    private RippleView rv_sync;
    /**
     * Catalogue shown in the grid, where an entry's selected flag marks that its system id is on
     * the device.
     */
    private List<CameraAsset> availableStickers;
    /**
     * Stickers assigned to the camera, in slot order. This stays null until the id-loading reply
     * arrives, and each reload replaces it with a new list.
     */
    private List<CameraAsset> deviceStickers;
    private AvailableCameraAssetAdapter mAvailableStickerAdapter;
    /**
     * Created only in onReceiveResult once the device ids arrive, so it is null before then.
     */
    private DeviceCameraAssetAdapter mDeviceCameraAssetAdapter;

    /**
     * A new receiver is made for each request and kept here while that request runs.
     */
    private IntentServiceResultReceiver mGetStickersServiceReceiver;
    private IntentServiceResultReceiver mSwapStickerServiceReceiver;

    /**
     * Replaces the device slot at deviceAdapterPosition with the catalogue sticker at
     * availableAdapterPosition. The slot's old system id is carried over so the swap service can
     * tell which camera sticker is being replaced.
     */
    private DragCompleteListener dragCompleteListener = new DragCompleteListener()
    {
        @Override
        public void OnDragComplete(int availableSystemId, int availableAdapterPosition, int deviceSystemId, int deviceAdapterPosition)
        {
            // The old id is read before the removal, because the removal drops the entry that
            // holds it.
            int oldId = deviceStickers.get(deviceAdapterPosition).getOldSystemId();

            deviceStickers.remove(deviceAdapterPosition);

            // Looks up the dropped entry by position in a list built anew by availableStickers().
            // The grid positions line up because that list holds the same 52 entries in the same
            // order.
            CameraAsset droppedSticker = availableStickers().get(availableAdapterPosition);
            // Example: slot 2 held sticker 7 (old id 7) and sticker 15 is dropped onto it, so the
            // slot now holds system id 15 with old id 7.
            droppedSticker.setOldSystemId(oldId);

            // Inserting at the same index keeps the slot order and the slot count unchanged.
            deviceStickers.add(deviceAdapterPosition, droppedSticker);

            // Re-derives the grid's selected flags so the dropped sticker shows as selected, and
            // the one it replaced shows as unselected unless another slot still holds it.
            syncLocal();

        }
    };

    public FgStickersTransfer()
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fg_send_stickers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // init needs the inflated view, so it runs here rather than in onCreateView.
        init(view);
    }

    /**
     * Builds the catalogue grid and prepares the device strip without an adapter. It then requests
     * the device ids and wires the sync button; the device adapter is attached later, when the ids
     * arrive.
     */
    void init(View view)
    {
        availableStickers = availableStickers();

        // Initialize available sticker recycler view
        mAvailableStickerAdapter = new AvailableCameraAssetAdapter(getContext(), availableStickers, EnumConstants.CameraAssetType.STICKER);

        rv_available_stickers = view.findViewById(R.id.rv_available_stickers);
        // Four columns, matching the span given to the spacing decoration below.
        rv_available_stickers.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_available_stickers.setAdapter(mAvailableStickerAdapter);
        rv_available_stickers.addItemDecoration(new SpacesItemDecoration(10, 4));

        // initialize device sticker recycler view
        rv_device_stickers = view.findViewById(R.id.rv_device_stickers);
        // No adapter is set yet; onReceiveResult attaches one once the camera's ids are known.
        rv_device_stickers.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rv_device_stickers.addItemDecoration(new SpacesItemDecoration(10, 10));

        // Get camera sticker ids
        loadDeviceStickers();

        rv_sync = view.findViewById(R.id.rv_sync_stickers);
        rv_sync.setOnRippleCompleteListener(this);
        // The button's first state comes from the current app-wide status, so it opens disabled if
        // a sync is still STARTED.
        enableSyncButton();
    }

    @Override
    public void onComplete(RippleView v)
    {
        // Compares the view id so that only the sync button can start a camera sync through this
        // listener.
        if(v.getId() == R.id.rv_sync_stickers)
        {
            syncCamera();
        }
    }

    /**
     * Builds a new list on every call. Drawable sticker_NNN gets system id NNN, from 1 to 52, and
     * every entry starts unselected. Each call returns fresh CameraAsset objects, so changes to
     * entries in one returned list do not show in another.
     */
    private List<CameraAsset> availableStickers()
    {
        List<CameraAsset> stickers = new ArrayList<>();
        stickers.add(new CameraAsset(R.drawable.sticker_001, false, 1, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_002, false, 2, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_003, false, 3, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_004, false, 4, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_005, false, 5, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_006, false, 6, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_007, false, 7, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_008, false, 8, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_009, false, 9, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_010, false, 10, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_011, false, 11, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_012, false, 12, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_013, false, 13, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_014, false, 14, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_015, false, 15, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_016, false, 16, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_017, false, 17, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_018, false, 18, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_019, false, 19, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_020, false, 20, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_021, false, 21, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_022, false, 22, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_023, false, 23, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_024, false, 24, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_025, false, 25, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_026, false, 26, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_027, false, 27, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_028, false, 28, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_029, false, 29, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_030, false, 30, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_031, false, 31, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_032, false, 32, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_033, false, 33, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_034, false, 34, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_035, false, 35, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_036, false, 36, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_037, false, 37, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_038, false, 38, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_039, false, 39, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_040, false, 40, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_041, false, 41, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_042, false, 42, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_043, false, 43, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_044, false, 44, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_045, false, 45, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_046, false, 46, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_047, false, 47, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_048, false, 48, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_049, false, 49, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_050, false, 50, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_051, false, 51, EnumConstants.CameraAssetType.STICKER));
        stickers.add(new CameraAsset(R.drawable.sticker_052, false, 52, EnumConstants.CameraAssetType.STICKER));

        return stickers;
    }

    /**
     * Asks GetCameraAssetIdsIntentService for the sticker ids on the camera. The reply comes back
     * to onReceiveResult tagged get_sticker_ids_intent_service.
     */
    private void loadDeviceStickers()
    {
        // While detached, getContext() gives no context to start the service with, so nothing is
        // requested.
        if(!isAdded())
        {
            return;
        }

        // Asynchronously get data
        mGetStickersServiceReceiver = new IntentServiceResultReceiver(new Handler());
        mGetStickersServiceReceiver.setReceiver(this);
        Intent getStickerIds = new Intent(getContext(), GetCameraAssetIdsIntentService.class);
        getStickerIds.putExtra(ASSET_TYPE_KEY, EnumConstants.CameraAssetType.STICKER);
        getStickerIds.putExtra(RECEIVER_KEY, mGetStickersServiceReceiver);
        getContext().startService(getStickerIds);
    }

    /**
     * Recomputes the grid's selected flags from scratch: it clears every flag, then marks each
     * catalogue entry whose system id matches some device sticker. Matching is by id rather than
     * by object, so device entries that are separate objects still match.
     * mDeviceCameraAssetAdapter must already exist, so this is reached only after the id reply.
     * Example: device ids [3, 3, 9] leave exactly entries 3 and 9 selected.
     */
    private void syncLocal()
    {
        // Reset selection from availableStickers
        for(int avIndex = 0; avIndex < availableStickers.size(); avIndex++)
        {
            CameraAsset availableSticker = availableStickers.get(avIndex);
            availableSticker.setSelected(false);
        }

        // For each of the ids on the camera find the sticker and mark it selected
        for(int dIndex = 0; dIndex < deviceStickers.size(); dIndex++)
        {
            CameraAsset deviceSticker = deviceStickers.get(dIndex);

            for(int avIndex = 0; avIndex < availableStickers.size(); avIndex++)
            {
                CameraAsset availableSticker = availableStickers.get(avIndex);

                if(deviceSticker.getSystemId() == availableSticker.getSystemId())
                {
                    availableSticker.setSelected(true);
                    // Catalogue ids are unique, so the first match is the only one.
                    break;
                }
            }
        }

        // Notify adapters that they've changed
        mAvailableStickerAdapter.notifyDataSetChanged();
        // A full refresh is used because any number of flags and slots may have changed.
        mDeviceCameraAssetAdapter.notifyDataSetChanged();
    }

    private void syncCamera()
    {
        // The status is set to STARTED before the button check, so enableSyncButton disables the
        // button and a second tap cannot start another sync.
        App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.STARTED);
        enableSyncButton();

        mSwapStickerServiceReceiver = new IntentServiceResultReceiver(new Handler());
        mSwapStickerServiceReceiver.setReceiver(this);
        // Sends every device slot to SwapCameraAssetsIntentService; the reply comes back tagged
        // swap_sticker_intent_service.
        Intent swapStickerIntent = new Intent(getContext(), SwapCameraAssetsIntentService.class);
        swapStickerIntent.putExtra(RECEIVER_KEY, mSwapStickerServiceReceiver);
        swapStickerIntent.putExtra(ASSET_TYPE_KEY, EnumConstants.CameraAssetType.STICKER);
        // If the device ids have not loaded yet, an empty list is sent.
        swapStickerIntent.putParcelableArrayListExtra("assets", getAssetsToSync());
        getContext().startService(swapStickerIntent);
    }

    /**
     * Dispatches first on the result code, then on the TAG string the service put in the bundle.
     * For the id reply it rebuilds deviceStickers in the order of the returned ids, skipping ids
     * with no catalogue entry. Each id is also recorded as its old id, so a later swap knows what
     * each slot started with. Example: ids [5, 99, 12] give a device list of stickers 5 and 12,
     * with old ids 5 and 12.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
        String tag = resultData.getString("TAG");

        switch (resultCode)
        {
            case STATUS_FINISHED:
                switch (tag)
                {
                    case "get_sticker_ids_intent_service":
                        deviceStickers = new ArrayList<>();
                        ArrayList<Integer> ids = resultData.getIntegerArrayList(RESULT_KEY);

                        // get images for ids
                        for(int idIndex = 0; idIndex < ids.size(); idIndex ++)
                        {
                            int id = ids.get(idIndex);

                            // The loop bound is the size of a fresh catalogue, which is 52. The
                            // entries themselves come from the field, so device entries are the
                            // same objects shown in the grid and get their old id set there too.
                            for(int aIndex = 0; aIndex < availableStickers().size(); aIndex ++)
                            {
                                CameraAsset asset = availableStickers.get(aIndex);

                                if(id == asset.getSystemId())
                                {
                                    asset.setOldSystemId(id);
                                    deviceStickers.add(asset);
                                    break;
                                }
                            }
                        }

                        // Initialize of the adapter for device asset
                        mDeviceCameraAssetAdapter = new DeviceCameraAssetAdapter(getContext(), deviceStickers, EnumConstants.CameraAssetType.STICKER);
                        // Setting a new adapter replaces any earlier one, since each reload
                        // creates a new device list.
                        rv_device_stickers.setAdapter(mDeviceCameraAssetAdapter);

                        // Update local selections
                        syncLocal();

                        // Set drag completed listener
                        mDeviceCameraAssetAdapter.addOnCompleteDragListener(dragCompleteListener);
                        break;
                    case "swap_sticker_intent_service":
                        // The toast uses the application context, so it can show even when the
                        // fragment is no longer attached.
                        Toast.makeText(App.getInstance().getApplicationContext(), "Stickers sync completed successfully.", Toast.LENGTH_LONG).show();

                        // FINISHED is set only after one second, so the button stays disabled
                        // until then.
                        new Handler().postDelayed(() -> App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.FINISHED), 1000);
                        // Both delayed tasks use the same one-second delay on the main looper, and
                        // the status task is posted first. So when enableSyncButton runs after the
                        // reload, the status is already FINISHED and the button is re-enabled.
                        if(isVisible())
                        {
                            new Handler().postDelayed(() -> {
                                loadDeviceStickers();
                                enableSyncButton();
                            }, 1000);
                        }

                        break;
                }
                break;
            // Every error resets the status to NONE so the button can be used again.
            case STATUS_ERROR:
                // There was an error communicating with the camera.
                App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.NONE);
                String syncExc = resultData.getString(Intent.EXTRA_TEXT);
                // The text "cancel" marks a cancelled sync. After two seconds, if the fragment is
                // still visible, the device list is reloaded from the camera, which replaces any
                // local drags.
                if (syncExc.contentEquals("cancel"))
                {
                    new Handler().postDelayed(() -> {
                        if(isVisible())
                        {
                            loadDeviceStickers();
                            enableSyncButton();
                        }
                    }, 2000);
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.text_cancel, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Any other error keeps the local device list as it is and re-enables the
                    // button at once.
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.text_restart_pop, Toast.LENGTH_LONG).show();
                    App.getInstance().setAppAssetSyncStatus(AppAssetSyncStatus.NONE);
                    enableSyncButton();
                }
                break;
        }
    }

    /**
     * Turns each device slot into a TransferAssetTag that pairs its current system id with the id
     * it held when loaded; for an untouched slot the two are equal. Example: a slot where sticker
     * 15 was dropped over sticker 7 gives systemId 15 and oldSystemId 7.
     */
    ArrayList<TransferAssetTag> getAssetsToSync()
    {
        ArrayList<TransferAssetTag> assetsToSync = new ArrayList<>();

        // There is no sync to do if the device stickers is null or empty
        if(deviceStickers == null || deviceStickers.isEmpty())
        {
            return assetsToSync;
        }

        for(int dsIndex = 0; dsIndex < deviceStickers.size(); dsIndex ++)
        {
            CameraAsset device = deviceStickers.get(dsIndex);
            TransferAssetTag tag = new TransferAssetTag();
            tag.setSystemId(device.getSystemId());
            tag.setOldSystemId(device.getOldSystemId());
            assetsToSync.add(tag);
        }

        return assetsToSync;
    }

    /**
     * Does nothing while the fragment is not added. The button is enabled only for FINISHED or
     * NONE, and every other status shows it disabled at 25% alpha.
     */
    void enableSyncButton()
    {
        // rv_sync is assigned only in init, and this check also stops the method from running
        // after the fragment is detached.
        if(!isAdded())
        {
            return;
        }

        if(App.getInstance().getAppAssetSyncStatus() == AppAssetSyncStatus.FINISHED
            || App.getInstance().getAppAssetSyncStatus() == AppAssetSyncStatus.NONE)
        {
            rv_sync.setEnabled(true);
            rv_sync.setAlpha(1f);
        }
        else
        {
            rv_sync.setEnabled(false);
            rv_sync.setAlpha(0.25f);
        }
    }

}
