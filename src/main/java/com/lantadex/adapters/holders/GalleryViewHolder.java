/*
 * Holds the image views of one gallery cell and hides the check mark when it is built. The image
 * list and check flags are static and shared by every holder, so each constructor call replaces
 * them with the lists it is given, and the most recently built holder's lists apply to all
 * holders.
 */
package com.lantadex.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.models.SingleImage;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
    public static List<SingleImage> mSingleImages;
    public static ArrayList<String> mImages = new ArrayList<>();
    public static List<Boolean> checks = new ArrayList<>();

    public ImageView image;
    public ImageView imgCheck;
    Context context;

    public GalleryViewHolder(View itemView, Context context, ArrayList<String> mImages, List<Boolean> checked) {
        super(itemView);

        this.context = context;
        checks = checked;
        GalleryViewHolder.mImages = mImages;

        image = itemView.findViewById(R.id.image);
        imgCheck = itemView.findViewById(R.id.imgCheck);
        imgCheck.setVisibility(View.GONE);
    }
}
