/*
 * Shows GalleryItemModel thumbnails in a grid with two modes: a tap reports one image to the host,
 * while a long press switches on multi-select mode, in which taps toggle selection of up to ten
 * images. Selection state lives on the models themselves. Each change reports the current selected
 * URLs to the host through OnGalleryImageSelectedListener, which the Context must implement, and
 * clearing the last selection switches the mode off and tells the host via onLongClickImageSelect.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantadex.R;
import com.lantadex.events.OnGalleryImageSelectedListener;
import com.lantadex.models.GalleryItemModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapterSelectable extends RecyclerView.Adapter<GalleryAdapterSelectable.ViewHolder> {
    private static final String TAG = "AdapterSelectable";
    /**
     * validate allows a new selection only while fewer than this many are selected.
     */
    private static final int MAX_ITEM_SELECT_COUNT = 10;
    private Context mContext;
    private List<GalleryItemModel> mItems = new ArrayList<>();
    private boolean multiSelectMode;

    public GalleryAdapterSelectable(Context context) {
        mContext = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView image, imgCheck;
        View selectedBorder,deselectBorder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            selectedBorder = itemView.findViewById(R.id.selectedBorder);
            deselectBorder = itemView.findViewById(R.id.deselectBorder);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                GalleryItemModel model = mItems.get(position);
                // Single mode reports the model's full image URL, even for web images whose cell
                // shows the thumb.
                if(!multiSelectMode){
                    ((OnGalleryImageSelectedListener) mContext).onImageSelected(model.getImageUrl(), getAdapterPosition());
                }
                else{
                    // With 10 already selected, a tap on an unselected model fails validate and
                    // goes to the else branch. That branch sets it false again yet still redraws
                    // the cell and reports the list. A selected model always takes the else branch
                    // and is deselected.
                    if(!model.isSelected() && validate()) {
                        changeItemSelectStatus(model, position, true);
                    } else {
                        changeItemSelectStatus(model, position, false);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            // Acts only outside multi-select mode: after turning it on, the pressed item is
            // selected, the host gets the selection list, and then onLongClickImageSelect. Inside
            // the mode it returns false and does nothing.
            if(position != RecyclerView.NO_POSITION && !multiSelectMode) {
                setMultiSelectMode(true);
                GalleryItemModel model = mItems.get(position);
                if(!model.isSelected() && validate()) {
                    changeItemSelectStatus(model, position, true);
                } else {
                    changeItemSelectStatus(model,position, false);
                }
                ((OnGalleryImageSelectedListener) mContext).onLongClickImageSelect();
                return true;
            }

            return false;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_gallery, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        GalleryItemModel itemModel = mItems.get(i);

        // Web images load their thumb URL, local ones the full image URL.
        String imageUrl = itemModel.isWebImage() ? itemModel.getThumbUrl() : itemModel.getImageUrl();

        Glide.with(mContext).load(imageUrl)
                .apply(new RequestOptions()
                        .override(192, 192)
                        .placeholder(new ColorDrawable(ContextCompat.getColor(mContext, R.color.black)))
                        .centerCrop()
                        .dontAnimate())
                .into(viewHolder.image);

        // Holders are recycled, so both branches set all three views to replace state left from
        // another item.
        if(itemModel.isSelected()) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
            viewHolder.selectedBorder.setVisibility(View.VISIBLE);
            viewHolder.deselectBorder.setVisibility(View.GONE);
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
            viewHolder.selectedBorder.setVisibility(View.GONE);
            viewHolder.deselectBorder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new list on each call, holding the full image URL of each selected model in list
     * order.
     */
    public List<String> getSelectedImages() {
        List<String> imageList = new ArrayList<>();

        for (GalleryItemModel model : mItems) {
            if(model.isSelected()) {
                imageList.add(model.getImageUrl());
            }
        }

        return imageList;
    }

    /**
     * Replaces the items without notifying the adapter, so the caller must trigger a notify for
     * the grid to update.
     */
    public void addItems(List<GalleryItemModel> models) {
        mItems.clear();
        mItems.addAll(models);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The cell is redrawn and the new list reported before the mode check, so when the last item
     * is deselected the host first gets an empty list, then onLongClickImageSelect.
     */
    void changeItemSelectStatus(GalleryItemModel model, int position, boolean selected) {
        model.setSelected(selected);
        notifyItemChanged(position);
        raiseMultiImageSelectEvent();
        clearMultiSelectModeIfNoSelectedItemFound();
    }

    /**
     * Turning the mode off clears every model's selection and redraws all cells; turning it on
     * changes no data and redraws nothing.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        if(!multiSelectMode) {
            for (GalleryItemModel item : mItems) {
                item.setSelected(false);
            }
            notifyDataSetChanged();
        }

    }

    void clearMultiSelectModeIfNoSelectedItemFound() {
        // Returns at the first selected model, so only an empty selection switches the mode off.
        for (GalleryItemModel model : mItems) {
            if(model.isSelected()) {
                return;
            }
        }
        setMultiSelectMode(false);
        ((OnGalleryImageSelectedListener) mContext).onLongClickImageSelect();
    }

    void raiseMultiImageSelectEvent() {
        ((OnGalleryImageSelectedListener) mContext).onMultiImagesSelect(getSelectedImages());
    }

    boolean validate() {
        if(getSelectedImages().size() < MAX_ITEM_SELECT_COUNT) {
            return true;
        }

        return false;
    }

    /**
     * Adds a page after the current items without notifying, as addItems does.
     */
    public void appendItems(List<GalleryItemModel> models) {
        mItems.addAll(models);
    }
}
