/*
 * Shows the images chosen for a story as thumbnails that can be reordered by drag and dismissed.
 * It implements the drag-drop helper callbacks. A move swaps two entries in the Uri list shared
 * with the caller, tells the RecyclerView, and reports the new order to the hosting
 * CreateStoryActivity. A dismissal removes the entry. A holder dims while it is selected for
 * dragging.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantadex.R;
import com.lantadex.activities.CreateStoryActivity;
import com.lantadex.recyclerViewDragDrop.ItemTouchHelperAdapter;
import com.lantadex.recyclerViewDragDrop.ItemTouchHelperViewHolder;
import com.lantadex.recyclerViewDragDrop.OnStartDragListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class StoryImagesAdapter extends RecyclerView.Adapter<StoryImagesAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    /**
     * The caller's list, modified in place by moves and dismissals, so the caller sees every
     * change.
     */
    private List<Uri> mImages;

    private final OnStartDragListener mDragStartListener;

    public StoryImagesAdapter(Context context, List<Uri> images, OnStartDragListener dragStartListener) {
        mContext = context;
        mDragStartListener = dragStartListener;
        mImages = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_story_image_thumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The image is loaded from a File built from the Uri's path, so it shows only when that
        // path is a local filesystem path.
        Glide.with(mContext)
                .load(new File(mImages.get(position).getPath()))
                .into(holder.img_view);
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges just these two entries, which agrees with notifyItemMoved
        // when the positions are neighbors; a longer drag arrives as several such calls.
        Collections.swap(mImages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        ((CreateStoryActivity) mContext).imageOrderUpdate(mImages);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The activity is not called here; it sees the removal only through the shared list.
        mImages.remove(position);
        notifyItemRemoved(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView img_view;

        public ViewHolder(View itemView) {
            super(itemView);
            img_view = itemView.findViewById(R.id.img_view);
        }

        @Override
        public void onItemSelected() {
            // Dims the thumbnail to 60 percent opacity during a drag; onItemClear restores full
            // opacity.
            img_view.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            img_view.setAlpha(1f);
        }
    }
}
