/*
 * Shows border thumbnails in a list and reports a tapped border to a single registered
 * IImageToolSelected listener. Each row's click resolves its current adapter position to a
 * BorderThumbMap, and raiseEventBoarderSelected passes that border's id along with
 * lastImageEditTool.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantadex.R;
import com.lantadex.constants.EnumConstants;
import com.lantadex.events.IImageToolSelected;
import com.lantadex.models.BorderThumbMap;

import java.util.List;

public class BoardersAdapter extends RecyclerView.Adapter<BoardersAdapter.ViewHolder> {
    private static final String TAG = "BoardersAdapter";
    private final List<BorderThumbMap> mBorderThumbMap;
    private final Context context;
    /**
     * Public so callers can change it; the value is read when a row is tapped, not fixed when rows
     * are bound.
     */
    public EnumConstants.ImageEditToolType lastImageEditTool;
    /**
     * Only one listener is held: addOnBoarderSelectedListener replaces any earlier one, and taps
     * are ignored while it is null.
     */
    private IImageToolSelected _mImageToolSelected;


    public BoardersAdapter(Context context, List<BorderThumbMap> borderThumbMap, EnumConstants.ImageEditToolType lastImageEditTool) {
        Log.d(TAG, "BoardersAdapter");
        this.context = context;
        mBorderThumbMap = borderThumbMap;
        this.lastImageEditTool = lastImageEditTool;
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs when the row is being removed or the data changed before a new
            // layout; such taps are dropped instead of indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            raiseEventBoarderSelected(mBorderThumbMap.get(getAdapterPosition()).getBoarderId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "LayoutInflater");
        View view = LayoutInflater.from(context)
                .inflate(R.layout.single_border_thumb_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder");
        // Thumbnails load at 192 by 192, center-cropped, with dark_bg shown until the image is
        // ready and no fade-in.
        Glide.with(context)
                .load(mBorderThumbMap.get(position).getThumbId())
                .apply(new RequestOptions()
                        .override(192, 192)
                        .placeholder(R.drawable.dark_bg)
                        .centerCrop().dontAnimate())
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mBorderThumbMap.size();
    }


    void raiseEventBoarderSelected(int resource_id) {
        if (_mImageToolSelected != null) {
            _mImageToolSelected.BoarderSelected(resource_id, lastImageEditTool);
        }
    }

    public void addOnBoarderSelectedListener(IImageToolSelected listener) {
        this._mImageToolSelected = listener;
    }

    /**
     * Returns the adapter's own list, not a copy; after changing it, notify the adapter so the
     * rows rebind.
     */
    public List<BorderThumbMap> getmBorderThumbMap() {
        return mBorderThumbMap;
    }
}
