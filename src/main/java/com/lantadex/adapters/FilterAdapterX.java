/*
 * Shows a row of filter previews from photofilters ThumbnailItem objects, each cell displaying the
 * item's precomputed bitmap. On tap it forwards that item's Filter to the IImageToolSelected
 * listener set with addOnFilterSelectedListener. The list is kept by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.events.IImageToolSelected;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class FilterAdapterX extends RecyclerView.Adapter<FilterAdapterX.ViewHolder> {
    private final Context mContext;
    private final int selectedIndex = 0;
    private final List<ThumbnailItem> thumbnailItemList;
    private IImageToolSelected _mImageToolSelected;

    public FilterAdapterX(final Context context, @NonNull final List<ThumbnailItem> thumbnailItemList) {
        mContext = context;
        this.thumbnailItemList = thumbnailItemList;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(mContext).inflate(R.layout.single_filter_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(i);
        // Displays whatever bitmap the ThumbnailItem already holds; no image work happens during
        // binding.
        viewHolder.image.setImageBitmap(thumbnailItem.image);
    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    void raiseEventFilterSelected(Filter filter) {
        // Taps that arrive before a listener is registered are dropped.
        if(_mImageToolSelected != null) {
            _mImageToolSelected.FilterSelected(filter);
        }
    }

    public void addOnFilterSelectedListener(IImageToolSelected listener) {
        // Holds one listener; a later call replaces the earlier one.
        _mImageToolSelected = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        public ViewHolder(final View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position is read once so the NO_POSITION check and the list lookup use the same
            // value.
            final int adapterPosition = getAdapterPosition();

            if(RecyclerView.NO_POSITION != adapterPosition) {
                raiseEventFilterSelected(thumbnailItemList.get(adapterPosition).filter);
            }
        }
    }
}
