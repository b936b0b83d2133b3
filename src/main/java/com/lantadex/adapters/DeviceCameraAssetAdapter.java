/*
 * Shows the assets currently on the device as drop targets for drags started from
 * AvailableCameraAssetAdapter. onBindViewHolder tags each container with its position and system
 * id. On drop, the dragged asset's "sid" and "pos" extras are read from the ClipData. A drag of an
 * asset already in this list is refused; otherwise DragCompleteListener receives the dragged and
 * target ids and positions.
 */
package com.lantadex.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantadex.R;
import com.lantadex.constants.EnumConstants;
import com.lantadex.events.DragCompleteListener;
import com.lantadex.models.CameraAsset;
import com.lantadex.models.TransferAssetTag;

import java.util.ArrayList;
import java.util.List;

public class DeviceCameraAssetAdapter extends RecyclerView.Adapter<DeviceCameraAssetAdapter.ViewHolder> {
    private Context mContext;
    private List<CameraAsset> mFrames;

    /**
     * Holds a single listener, set by addOnCompleteDragListener; while it is null, drops are
     * accepted but nothing is reported.
     */
    private DragCompleteListener mDragCompleteListener;

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnDragListener {
        FrameLayout container;
        ImageView img_view;
        ImageView img_check;


        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.target_single_device_border);
            img_view = itemView.findViewById(R.id.img_border_thumb);
            img_check = itemView.findViewById(R.id.img_border_thumb_check);

            container.setOnDragListener(this);
        }


        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action){
                // Returning true for ACTION_DRAG_STARTED tells the system this view wants the rest
                // of the drag's events, including the drop.
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DROP:
                    if(mDragCompleteListener !=null){
                        // The drag source puts its Intent in item 0, and missing extras fall back
                        // to -1.
                        ClipData.Item item = event.getClipData().getItemAt(0);
                        Intent dragData = item.getIntent();
                        Integer systemId = dragData.getIntExtra("sid",-1);
                        Integer position = dragData.getIntExtra("pos",-1);

                        // The target's tag comes from the last onBindViewHolder for this holder,
                        // so it names the row shown now.
                        TransferAssetTag assetTag = (TransferAssetTag) v.getTag();
                        // Reject assets already present on the device
                        if(isFrameAlreadyExist(systemId))
                            return false;
                        // The arguments are dragged id, dragged position, target id and target
                        // position; for example, dragging sid 12 from pos 3 onto a row tagged with
                        // position 1 and id 7 reports 12, 3, 7, 1.
                        mDragCompleteListener.OnDragComplete(systemId,position,assetTag.getSystemId(),assetTag.getPosition());
                    }
                    break;
                default:
                    // Every other action, such as DRAG_ENTERED or DRAG_ENDED, returns false.
                    return false;
            }
            return true;
        }
    }

    /**
     * onCreateViewHolder uses this to choose the row layout; the two-argument constructor defaults
     * it to BOARDER.
     */
    private EnumConstants.CameraAssetType mCameraAssetType;

    public DeviceCameraAssetAdapter(Context context, List<CameraAsset> frames) {
        this.mContext = context;
        this.mFrames = frames;
        this.mCameraAssetType = EnumConstants.CameraAssetType.BOARDER;
    }

    public DeviceCameraAssetAdapter(Context context, List<CameraAsset> frames, EnumConstants.CameraAssetType cameraAssetType) {
        this.mContext = context;
        this.mFrames = frames;
        this.mCameraAssetType =  cameraAssetType;
    }

    @Override
    public DeviceCameraAssetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (mCameraAssetType) {
            case STICKER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_device_sticker, parent, false);
                break;
            case BOARDER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_device_border, parent, false);
                break;
            default:
                view = null;
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CameraAsset cameraAsset = mFrames.get(position);

        // Loads with a placeholder and no animation, but without the size override the source grid
        // uses.
        Glide.with(mContext)
                .load(cameraAsset.getResourceId())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.dark_bg)
                        .dontAnimate()).into(holder.img_view);
        // Re-tagging on each bind keeps the drop target matched to the asset this recycled holder
        // now shows.
        holder.container.setTag(new TransferAssetTag(position, cameraAsset.getSystemId()));
    }

    @Override
    public int getItemCount() {
        return mFrames.size();
    }


    /**
     * Scans the list by system id. For example, with ids 3 and 7 on the device, sid 7 returns true
     * and the drop is refused, while sid 5 returns false.
     */
    private Boolean isFrameAlreadyExist(int frameID) {
        Boolean isExist = false;
        for (int i = 0; i < mFrames.size(); i++) {
            if (mFrames.get(i).getSystemId() == frameID) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    public List<CameraAsset> GetSelectedFrames() {
        // Returns a new list in adapter order, which is empty when nothing is selected.
        List<CameraAsset> selectedFrames = new ArrayList<>();
        for (int i = 0; i < mFrames.size(); i++) {
            if (mFrames.get(i).isSelected()) {
                selectedFrames.add(mFrames.get(i));
            }
        }
        return selectedFrames;
    }

    public void addOnCompleteDragListener(DragCompleteListener listener) {
        this.mDragCompleteListener = listener;
    }

}
