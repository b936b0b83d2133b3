/*
 * Shows image URLs in a grid with a single-select mode and a multi-select mode of up to ten
 * images. Selection is tracked by URL in a static list and the mode in the public static flag
 * isMultiSelect, so both are shared across instances, and this class only ever sets the flag to
 * true. A single-mode tap goes through ViewHolder.onSingleSelect, which reads the static holder
 * lists, so the populateData overloads and addImages keep those lists in step with the adapter's
 * own images. The host Context must implement OnGalleryImageSelectedListener and receives the full
 * selection after each multi-select change.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.lantadex.models.SingleImage;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapterSelectableX extends RecyclerView.Adapter<GalleryAdapterSelectableX.ViewHolder> {
    private static final String TAG = "AdapterSelectable";
    /**
     * Static, and reassigned by each constructor, so creating another adapter empties the
     * selection seen by every instance.
     */
    private static Drawable selectedBg;
    private static Drawable unselectedBg;
    private static ArrayList<String> selectedImages;
    public static boolean isMultiSelect = false;
    private ArrayList<String> images;
    private Context context;

    public GalleryAdapterSelectableX(Context context) {
        this.context = context;
        selectedImages = new ArrayList<>();
        selectedBg = ContextCompat.getDrawable(context, R.drawable.white_borders);
        unselectedBg = ContextCompat.getDrawable(context, R.drawable.gray_borders);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image, imgCheck;
        Context context;
        /**
         * Static fields, shared by all holders and adapters; each new holder reassigns mImages to
         * a copy of the list passed in.
         */
        static ArrayList<String> mImages; // store all images list
        public static List<SingleImage> mSingleImages;

        public ViewHolder(View itemView, Context context, ArrayList<String> images) {
            super(itemView);
            this.context = context;
            mImages = new ArrayList<>(images);
            image = itemView.findViewById(R.id.image);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onSingleSelect();
        }

        private void onSingleSelect() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            String image = null;
            // Prefers a SingleImage's full URL when the index is in range, then the string at that
            // index; if neither list covers it, null is reported.
            if(mSingleImages != null && mSingleImages.size() > getAdapterPosition()) {
                image = mSingleImages.get(getAdapterPosition()).getImageUrl();
            } else if(mImages != null && mImages.size() > getAdapterPosition()) {
                image = mImages.get(getAdapterPosition());
            }
            ((OnGalleryImageSelectedListener) context).onImageSelected(image, getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_gallery, viewGroup, false);
        return new ViewHolder(view, context, images);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // imageUrl is fixed for this bind and used by both click handlers below.
        final String imageUrl = images.get(i);
        final ImageView view = viewHolder.image;
        Glide.with(context).load(images.get(i))
                .apply(new RequestOptions()
                        .override(192, 192)
                        .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.black)))
                        .centerCrop()
                        .dontAnimate())
                .into(viewHolder.image);

        // Matching is by URL equality, so cells with the same URL show as selected together.
        if (selectedImages.contains(imageUrl)) {
            view.setBackground(selectedBg);
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        }
        else {
            view.setBackground(unselectedBg);
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        // RxView sets the view's click and long-click listeners, so each bind replaces the
        // previous ones, including the holder's own click listener from its constructor.
        RxView.longClicks(view)
                .subscribe(o -> {
                    // A long press, in either mode, first tells the host if the selection is still
                    // empty, then toggles this image.
                    if(!isMultiSelect) {
                        isMultiSelect = true;
                    }
                    onLongClick();
                    onMultiSelect(viewHolder, imageUrl, view);
                });

        RxView.clicks(view)
                .subscribe(o -> {
                    if(isMultiSelect) {
                        onMultiSelect(viewHolder, imageUrl, view);
                    }
                    else {
                        viewHolder.onSingleSelect();
                    }
                });
    }

    /**
     * Fires only when the selection is empty: before the first long-press selection and after the
     * last image is removed.
     */
    private void onLongClick() {
        if(selectedImages != null && selectedImages.size() == 0) {
            ((OnGalleryImageSelectedListener)context).onLongClickImageSelect();
        }
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    private void onMultiSelect(ViewHolder viewHolder, String imageUrl, ImageView view) {
        int position = viewHolder.getAdapterPosition();
        int selectedSize = selectedImages.size();
        // contains uses an exact match, while the loop finds the index case-insensitively against
        // images.get(position). For example, with [a, b] selected, tapping b finds i = 1 and
        // leaves [a].
        if (selectedImages.contains(imageUrl)) {
            int removePosition = 0;

            for (int i = 0; i < selectedSize; i++) {
                if (selectedImages.get(i).equalsIgnoreCase(images.get(position))) {
                    removePosition = i;
                    break;
                }
            }

            view.setBackground(unselectedBg);
            viewHolder.imgCheck.setVisibility(View.GONE);
            selectedImages.remove(removePosition);

            // Emptying the selection notifies the host through onLongClick, while isMultiSelect
            // stays true.
            if(selectedImages.size() == 0) {
                onLongClick();
            }
        }

        else if(selectedSize < 10) {
            selectedImages.add(imageUrl);
            if (selectedImages.size() > 0) {

            }
            view.setBackground(selectedBg);
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        }
        ((OnGalleryImageSelectedListener)context).onMultiImagesSelect(selectedImages);
    }

    /**
     * Clears the selection as a side effect before returning the adapter's own list.
     */
    public ArrayList<String> getImages() {
        selectedImages.clear();
        return images;
    }

    public String[] getSelectedImages() {
        return selectedImages.toArray(new String[selectedImages.size()]);
    }

    public void populateData(ArrayList<String> images) {
        // Dropping the models makes single-select fall back to the strings; the incoming list is
        // copied into both the adapter's own list and the static mImages.
        if(ViewHolder.mSingleImages != null) {
            ViewHolder.mSingleImages.clear();
            ViewHolder.mSingleImages = null;
        }
        if(this.images == null) {
            this.images = new ArrayList<>();
        }
        this.images.clear();
        this.images.addAll(images);

        if(ViewHolder.mImages == null) {
            ViewHolder.mImages = new ArrayList<>();
        }
        ViewHolder.mImages.clear();
        ViewHolder.mImages.addAll(images);

        notifyDataSetChanged();
    }

    /**
     * Shows each model's thumb URL while keeping copies of the models, so a tap reports their full
     * URL.
     */
    public void populateData(List<SingleImage> singleImages) {
        if(this.images == null) {
            this.images = new ArrayList<>();
        }
        this.images.clear();
        for (int i = 0; i < singleImages.size(); i++){
            this.images.add(singleImages.get(i).getThumbUrl());
        }

        if(ViewHolder.mImages == null) {
            ViewHolder.mImages = new ArrayList<>();
        }
        ViewHolder.mImages.clear();
        ViewHolder.mImages.addAll(this.images);

        if(ViewHolder.mSingleImages == null) {
            ViewHolder.mSingleImages = new ArrayList<>();
        }
        ViewHolder.mSingleImages.clear();
        ViewHolder.mSingleImages.addAll(singleImages);

        notifyDataSetChanged();
    }

    public void addImages(ArrayList<String> arrayListImages) {
        // images is null until a populateData call, so one must come first; mImages is then
        // rebuilt from the whole list.
        images.addAll(arrayListImages);

        if(ViewHolder.mImages == null) {
            ViewHolder.mImages = new ArrayList<>();
        }
        ViewHolder.mImages.clear();
        ViewHolder.mImages.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Same precondition: images is null until populateData runs.
        return images.size();
    }
}
