/*
 * Shows a grid of image thumbnails loaded with Glide and reports a tapped image to the hosting
 * Context, which must implement OnGalleryImageSelectedListener. Data arrives through one of two
 * populateData overloads, either plain URL strings or SingleImage models whose thumb URLs are
 * shown, and each overload also writes into static fields of GalleryViewHolder. The click handler
 * reads those static fields rather than the adapter's own list, so the two must stay in step;
 * addImages appends to the current list.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantadex.R;
import com.lantadex.adapters.holders.GalleryViewHolder;
import com.lantadex.events.OnGalleryImageSelectedListener;
import com.lantadex.models.SingleImage;

import java.util.ArrayList;
import java.util.List;

public class CollageGalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {
    private static final String TAG = "CollageGalleryAdapter";
    /**
     * Backs the item count and thumbnail loading. populateData(ArrayList) stores the caller's list
     * itself, so a later addImages appends into that same caller-owned list.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Gets one false per string passed to populateData(ArrayList) and is handed to every holder
     * created.
     */
    private List<Boolean> checks = new ArrayList<>();
    private int lastCheckPosition = -1;
    private Context context;

    public CollageGalleryAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_gallery, viewGroup, false);
        return new GalleryViewHolder(view, context, images, checks);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder galleryViewHolder, int i) {

        Glide.with(context).load(images.get(i))
                .apply(new RequestOptions()
                        .override(192, 192)
                        .placeholder(R.drawable.dark_bg)
                        .centerCrop()
                        .dontAnimate())
                .into(galleryViewHolder.image);

        // The lambda captures this bind's index i; every data method calls notifyDataSetChanged,
        // which rebinds visible cells with current indices.
        galleryViewHolder.image.setOnClickListener(view -> {
            String image = "";

            // After populateData(List<SingleImage>) with three models, tapping cell 1 reports the
            // full getImageUrl() of model 1, not the thumb shown; with string data it reports the
            // string itself. The cast throws ClassCastException if the context is not a listener.
            if(GalleryViewHolder.mSingleImages != null && GalleryViewHolder.mSingleImages.size() > 0) {
                image = GalleryViewHolder.mSingleImages.get(i).getImageUrl();
            } else {
                image = GalleryViewHolder.mImages.get(i);
            }
            ((OnGalleryImageSelectedListener)context).onImageSelected(image, i);
        });

    }

    public void populateData(ArrayList<String> images){
        // Dropping the models makes clicks fall back to mImages; clear() empties the list object
        // that the SingleImage overload stored, which is the caller's own list.
        if(GalleryViewHolder.mSingleImages != null) {
            GalleryViewHolder.mSingleImages.clear();
            GalleryViewHolder.mSingleImages = null;
        }

        this.images = new ArrayList<>();
        this.images = images;


        for (String s : images) {
            checks.add(false);
        }
        GalleryViewHolder.mImages = images;
        notifyDataSetChanged();
    }

    /**
     * Points GalleryViewHolder.mImages at images again, as populateData does.
     */
    public void addImages(ArrayList<String> arrayListImages) {
        images.addAll(arrayListImages);
        GalleryViewHolder.mImages = images;
        notifyDataSetChanged();
    }

    /**
     * Shows each model's thumb URL and keeps the models for click lookups; checks is left
     * untouched.
     */
    public void populateData(List<SingleImage> singleImages) {
        images = new ArrayList<>();
        for(int i= 0; i < singleImages.size(); i++){
            images.add(singleImages.get(i).getThumbUrl());
        }
        GalleryViewHolder.mImages = images;
        GalleryViewHolder.mSingleImages = singleImages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (images != null) {
            return images.size();
        }
        else
            return 0;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Builds a new list in reverse order, so [a, b, c] gives [c, b, a]; null or empty input gives
     * an empty list.
     */
    ArrayList<String> reverseList(ArrayList<String> list) {
        ArrayList<String> reverse = new ArrayList<>();
        if(list != null && list.size() > 0) {
            for(int i = list.size()-1; i >= 0; i--){
                reverse.add(list.get(i));
            }
        }
        return reverse;
    }

}
