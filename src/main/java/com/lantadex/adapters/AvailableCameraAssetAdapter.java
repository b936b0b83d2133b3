/*
 * Shows the catalogue of border or sticker assets as drag sources. onBindViewHolder loads each
 * thumbnail, shows a check mark for selected assets, and tags the container with its position and
 * system id. A long press packs that tag into an Intent inside ClipData and starts a drag.
 * DeviceCameraAssetAdapter reads the "sid" and "pos" extras on drop.
 */
package com.lantadex.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.constants.EnumConstants;
import com.lantadex.models.CameraAsset;
import com.lantadex.models.TransferAssetTag;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AvailableCameraAssetAdapter extends RecyclerView.Adapter<AvailableCameraAssetAdapter.ViewHolder> {
    private Context mContext;
    private List<CameraAsset> mFrames;


    /**
     * Holds the thumbnail, the check mark, and the container that both carries the drag tag and
     * listens for long presses.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        ImageView img_view;
        ImageView img_check;
        FrameLayout img_container;

        public ViewHolder(View itemView) {
            super(itemView);
            img_view = itemView.findViewById(R.id.img_border_thumb);
            img_check = itemView.findViewById(R.id.img_border_thumb_check);

            img_container = itemView.findViewById(R.id.img_container);
            img_container.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // init drag data with intent
            TransferAssetTag assetTag = (TransferAssetTag) v.getTag();
            Intent dataIntent = new Intent();
            dataIntent.putExtra("sid",assetTag.getSystemId());
            dataIntent.putExtra("pos",assetTag.getPosition());
            // Wrapping the Intent in ClipData lets the drop target read the extras from item 0.
            ClipData cd = ClipData.newIntent("intent", dataIntent);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

            // start drag event
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                v.startDragAndDrop(cd,  // the data to be dragged
                        myShadow,   // the drag shadow builder
                        v,      // the dragged view as local state
                        0         // no flags
                );
            }else{
                v.startDrag(cd,  // the data to be dragged
                        myShadow,   // the drag shadow builder
                        v,      // the dragged view as local state
                        0         // no flags
                );
            }

            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    /**
     * onCreateViewHolder uses this to choose the row layout; the two-argument constructor defaults
     * it to BOARDER.
     */
    EnumConstants.CameraAssetType mCameraAssetType ;
    public AvailableCameraAssetAdapter(Context context, List<CameraAsset> frames) {
        this.mContext = context;
        this.mFrames = frames;
        this.mCameraAssetType = EnumConstants.CameraAssetType.BOARDER;
    }

    public AvailableCameraAssetAdapter(Context context, List<CameraAsset> frames, EnumConstants.CameraAssetType cameraAssetType) {
        this.mContext = context;
        this.mFrames = frames;
        this.mCameraAssetType =  cameraAssetType;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // STICKER and BOARDER each map to their own row layout.
        switch (mCameraAssetType){
            case STICKER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_available_sticker, parent, false);
                break;
            case BOARDER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_available_border, parent, false);
                break;
            default:
                view = null;
                break;
        }
        return new AvailableCameraAssetAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvailableCameraAssetAdapter.ViewHolder holder, int position) {

        CameraAsset cameraAsset = mFrames.get(position);

            // Loads the asset's resource id, scaled to 192 by 192 pixels.
            Picasso.with(mContext)
                    .load(cameraAsset.getResourceId())
                    .resize(192,192)
                    .into(holder.img_view);


        if(cameraAsset.isSelected())
        {
            holder.img_check.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the check mark's space, so rows stay the same size
            // whether selected or not.
            holder.img_check.setVisibility(View.INVISIBLE) ;
        }
        // Re-tagging on every bind keeps the drag data matched to the asset the recycled holder
        // now shows; for example, a holder rebound to position 4 now drags pos 4 with that asset's
        // system id.
        holder.img_container.setTag(new TransferAssetTag(position,cameraAsset.getSystemId()));
    }

    @Override
    public int getItemCount() {
        return mFrames.size();
    }


    public List<CameraAsset> GetSelectedFrames()
    {
        // Returns a new list of the selected assets in adapter order, which is empty when none are
        // selected.
        List<CameraAsset> selectedFrames =  new ArrayList<>();
        for (int i=0 ; i< mFrames.size() ;i++){
            if(mFrames.get(i).isSelected()){
                selectedFrames.add(mFrames.get(i));
            }
        }
        return  selectedFrames;
    }
}
