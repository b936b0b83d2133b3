/*
 * Shows a grid of image URLs where tapping toggles selection, up to 10 images at a time. Each tap
 * is also reported to the hosting context as an OnGalleryImageSelectedListener. populateData
 * supplies the list, onBindViewHolder draws a white or gray border based on the selection, and
 * getSelectedImages reads the selection back. The selection list, both border drawables and
 * ViewHolder.mImages are static, so every instance shares them, and each new adapter clears the
 * selection.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lantadex.R;
import com.lantadex.events.OnGalleryImageSelectedListener;

import java.util.ArrayList;

public class BoardersAdapterMovable extends RecyclerView.Adapter<BoardersAdapterMovable.ViewHolder> {
    private static final String TAG = "AdapterSelectable";
    /**
     * Static, so it is shared by every instance; the constructor resets it, and getImages clears
     * it as well.
     */
    private static ArrayList<String> selectedImages;
    private static Drawable selectedBg;
    private static Drawable unselectedBg;
    private Context context;
    private ArrayList<String> images;

    public BoardersAdapterMovable(Context context) {
        this.context = context;
        selectedImages = new ArrayList<>();
        selectedBg = ContextCompat.getDrawable(context, R.drawable.white_borders);
        unselectedBg = ContextCompat.getDrawable(context, R.drawable.gray_borders);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_gallery, parent, false);
        return new ViewHolder(view, context, this.images);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String imageUrl = images.get(position);
        ImageView imageView = holder.image;
        Glide.with(context).load(imageUrl).apply(new RequestOptions()
                .placeholder(R.drawable.dark_bg)
                .centerCrop().dontAnimate()).into(imageView);
        // The border is chosen by URL membership, so a recycled holder shows the state of the
        // image it now holds.
        imageView.setBackground(selectedImages.contains(imageUrl) ? selectedBg : unselectedBg);
        // Toggles selection; at most 10 images can be selected
        RxView.clicks(imageView)
                .subscribe(o -> {
                    // RxView.clicks installs its own click listener on the view, replacing the
                    // holder's, so holder.onClick is called by hand at the end.
                    final int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    // For example, with 10 URLs selected, tapping an unselected image leaves the
                    // selection unchanged, but the listener is still told about the tap.
                    int length = selectedImages.size();
                    if (selectedImages.contains(imageUrl)) {
                        // Looks for the entry matching this position's URL, ignoring case. If none
                        // matches, removePosition stays 0 and entry 0 is removed.
                        int j = 0;
                        int removePosition = 0;
                        while (j < length) {
                            if (selectedImages.get(j).equalsIgnoreCase(images.get(adapterPosition))) {
                                removePosition = j;
                                break;
                            }
                            j++;
                        }
                        imageView.setBackground(unselectedBg);
                        selectedImages.remove(removePosition);
                        length = selectedImages.size();
                    } else if (length < 10) {
                        selectedImages.add(imageUrl);
                        length = selectedImages.size();
                        imageView.setBackground(selectedBg);
                    }
                    // Runs for every tap, whether the tap selected, deselected, or was refused by
                    // the limit.
                    holder.onClick(imageView);
                });
    }

    public ArrayList<String> getImages() {
        // Asking for the list also clears the selection as a side effect.
        selectedImages.clear();
        return this.images;
    }

    public String[] getSelectedImages() {
        // Returns the selection as an array in the order items were selected; the list itself
        // stays in place.
        return selectedImages.toArray(new String[selectedImages.size()]);
    }

    public void populateData(ArrayList<String> images) {
        this.images = new ArrayList<>();
        this.images = images;
        // Updating the static field lets holders created for the earlier list resolve taps against
        // the new one.
        ViewHolder.mImages = images;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // images starts as null, so populateData must run before the RecyclerView asks for the
        // count.
        return this.images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        static ArrayList<String> mImages;
        Context context;
        ImageView image;

        public ViewHolder(View itemView, Context context, ArrayList<String> images) {
            super(itemView);
            this.context = context;
            ViewHolder.mImages = images;
            image = itemView.findViewById(R.id.image);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Indexes the static list with the holder's current adapter position. The context must
            // implement OnGalleryImageSelectedListener, or the cast fails.
            String selectedImage = mImages.get(getAdapterPosition());
            ((OnGalleryImageSelectedListener) context).onImageSelected(selectedImage, getAdapterPosition());
        }

    }
}
