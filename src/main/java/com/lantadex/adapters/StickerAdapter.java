/*
 * Shows sticker thumbnails from a list of drawable resource ids, each loaded by Picasso at 192 by
 * 192 pixels. Tapping a row passes that row's resource id to the registered listener's
 * StickerSelected. The resource id is the only identity a sticker has in these events.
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
import com.lantadex.events.IImageToolSelected;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private static final String TAG = "StickerAdapter";
    private Context context;
    /**
     * The caller's list of drawable resource ids, kept by reference.
     */
    private List<Integer> mStickers;
    private com.lantadex.events.IImageToolSelected _mImageToolSelected;

    public StickerAdapter(Context context, List<Integer> stickers) {
        Log.d(TAG, "StickerAdapter");
        this.context = context;
        mStickers = stickers;
    }

    @Override
    public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_sticker_thumb_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerAdapter.ViewHolder holder, int position) {

        int intResourceId = mStickers.get(position);


        // resize decodes each drawable to 192 by 192 pixels, so large sticker images are not held
        // at full size just for a thumbnail.
        Picasso.with(context)
                .load(intResourceId)
                .resize(192, 192)
                .into(holder.image);

    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tapped holder's adapter position indexes back into mStickers, so the id sent is
            // the one bound to that row.
            raiseEventStickerSelected(mStickers.get(getAdapterPosition()));
        }
    }


    private void raiseEventStickerSelected(int stickerId) {
        // Only one listener is held; while it is null, taps are ignored.
        if (_mImageToolSelected != null) _mImageToolSelected.StickerSelected(stickerId);
    }

    public void addOnStickerSelectedListener(com.lantadex.events.IImageToolSelected imageToolSelected) {
        _mImageToolSelected = imageToolSelected;
    }
}
