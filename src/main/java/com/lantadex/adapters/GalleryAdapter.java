/*
 * Inflates grid gallery cells for the list given to populateData but binds no image data to them.
 * Each cell's clicks go to an IMyViewHolderClicks callback built in onCreateViewHolder, which only
 * writes debug log lines. populateData must run before the RecyclerView asks for the item count,
 * since getItemCount reads images.size() directly.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private final PublishSubject<String> onClickSubject = PublishSubject.create();
    private ArrayList<String> images;
    private Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public IMyViewHolderClicks mListener;

        public ViewHolder(View itemView, IMyViewHolderClicks listener) {
            super(itemView);
            mListener = listener;
            // The listener sits on the item's root view, so onClick's v is that root, and
            // onImageClick runs only when the layout's root is an ImageView.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v instanceof ImageView){
                mListener.onImageClick((ImageView) v);
            } else {
                mListener.onViewClick(v);
            }
        }

        public interface IMyViewHolderClicks {
            void onImageClick(ImageView image);
            void onViewClick(View v);
        }
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_gallery, parent, false);
        // Each holder gets its own anonymous callback instance.
        ViewHolder vh = new ViewHolder(view, new ViewHolder.IMyViewHolderClicks() {
            @Override
            public void onImageClick(ImageView image) {
                Log.d("VEGETABLES", "To-m8-tohs");
            }

            @Override
            public void onViewClick(View v) {
                Log.d("VEGETABLES", "Poh-tah-tos");
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.ViewHolder holder, int position) {

    }

    public void populateData(ArrayList<String> images){
        this.images = new ArrayList<>();
        // Keeps the caller's list itself, so later changes to it show after the next notify.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
