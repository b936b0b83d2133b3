/*
 * Shows filter previews as thumbnails, one per FilterEffect. On tap it turns the effect's id into
 * a filter with FiltersThumbProcessor.getFilter and hands it to the IImageToolSelected listener.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.events.IImageToolSelected;
import com.lantadex.models.FilterEffect;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private static final String TAG = "FiltersAdapter";

    private Context mContext;
    private List<FilterEffect> mEffectList;
    private IImageToolSelected _mImageToolSelected;

    public FilterAdapter(Context context, List<FilterEffect> effectList) {
        Log.d(TAG, "FiltersAdapter");
        mContext = context;
        mEffectList = effectList;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the holder is being removed or the data
            // is pending layout; returning early avoids mEffectList.get(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            raiseEventFilterSelected(mEffectList.get(getAdapterPosition()).getId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Log.d(TAG, "FiltersAdapter");
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_filter_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Log.d(TAG, "FiltersAdapter");
        FilterEffect effect = mEffectList.get(i);

        // An effect whose processed bitmap is still null gets no image set here.
        if (effect.getProcessedBitmap() != null) {
            viewHolder.image.setImageBitmap(effect.getProcessedBitmap());
        }
    }

    @Override
    public int getItemCount() {
        return mEffectList.size();
    }

    /**
     * Holds one listener, and a later call replaces it. It must be set before the first tap, since
     * raiseEventFilterSelected calls it without a null check.
     */
    public void addOnFilterSelectedListener(IImageToolSelected listener) {
        _mImageToolSelected = listener;
    }

    private void raiseEventFilterSelected(int filterType) {
        // The filter is looked up by id on each tap, using the adapter's context.
        _mImageToolSelected.FilterSelected(com.lantadex.asyncTask.FiltersThumbProcessor.getFilter(mContext, filterType));
    }
}
