/*
 * Shows photo albums as rows, each with a cover image loaded by Glide, the album name and a photo
 * count. The album list starts empty and is swapped out as a whole by populateData, which forces a
 * full rebind. onBindViewHolder always reads whichever list is current. A private helper counts
 * the images in the device's external media store whose file path contains a given folder string.
 */
package com.lantadex.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantadex.R;
import com.lantadex.test.PhoneAlbum;

import java.util.ArrayList;

public class GalleryFoldersAdapter extends RecyclerView.Adapter<GalleryFoldersAdapter.ViewHolder> {
    private static final String TAG = "GalleryFoldersAdapter";

    private Context context;

    /**
     * Starts empty, so getItemCount returns 0 until populateData is called; passing null to
     * populateData would make getItemCount throw a NullPointerException.
     */
    private ArrayList<PhoneAlbum> listAlbums = new ArrayList<>();
    /**
     * These are the file path and bucket name columns. getAlbumCount reads only the row count, not
     * these values.
     */
    private final String[] projection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    public GalleryFoldersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_gallery_folders, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list reference instead of copying it. notifyDataSetChanged then rebinds
     * every visible row from the new list.
     */
    public void populateData(ArrayList<PhoneAlbum> listAlbums) {
        this.listAlbums = listAlbums;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhoneAlbum album = listAlbums.get(position);

        holder.title.setText(album.getName());
        // The launcher icon shows while the cover loads, and centerCrop fills the view without
        // distorting it.
        Glide.with(context)
                .load(album.getCoverUri())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .centerCrop())
                .into(holder.image);

        // The label is the count, a space and a localized word; for example, a count of 12 gives
        // "12 " followed by that word.
        String strPhoto = context.getResources().getString(R.string.text_photos);

        if (!album.isExternalAlbum()) {
            holder.count.setText(String.valueOf(album.getCount()) + " " + strPhoto);
        } else {
            holder.count.setText(String.valueOf(album.getCount()) + " " + strPhoto);
        }
    }

    @Override
    public int getItemCount() {
        return listAlbums.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView count;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.tv_title);
            count = view.findViewById(R.id.tv_count);
        }
    }


    /**
     * Matches rows whose DATA path satisfies LIKE '%folder%', so any path containing the folder
     * string anywhere counts; "Camera" also matches a path through "MyCamera". A null cursor gives
     * 0.
     */
    private int getAlbumCount(String folder) {
        int count = 0;

        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(
                MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI, projection, MediaStore
                        .Images.Media.DATA + " like ? ",
                new String[]{"%" + folder + "%"}, null);
        // Any Throwable from getCount or logging is swallowed, and the count read so far is
        // returned.
        try {
            if (cur != null) {
                count = cur.getCount();

                Log.i(TAG, "folder: " + folder + " with count# " + count);

                cur.close();
            }
        } catch (Throwable cError) {
        }

        return count;
    }
}
