/*
 * Lists sub-tools as icon buttons. When a button's ripple animation finishes, the tool's id goes
 * to a single registered listener through SubToolSelected. No selection state is kept, so rows
 * never show a highlight. The no-argument constructor leaves the list empty, so nothing appears
 * until a list is supplied through the other constructor.
 */
package com.lantadex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lantadex.R;
import com.lantadex.events.IImageToolSelected;
import com.lantadex.models.ImageEditTool;
import com.lantadex.utils.RippleView;

import java.util.ArrayList;
import java.util.List;

public class ImageEditingSubToolsAdapter extends
        RecyclerView.Adapter<ImageEditingSubToolsAdapter.ViewHolder> {
    private List<ImageEditTool> mImageEditTools = new ArrayList<>();
    /**
     * Holds one listener; addOnToolSelectedListener replaces any earlier one, and while it is null
     * the events are dropped.
     */
    private IImageToolSelected _mImageToolSelected;

    public ImageEditingSubToolsAdapter() {

    }

    public ImageEditingSubToolsAdapter(List<ImageEditTool> imageEditTools) {
        // Stores the caller's list reference, so entries added later appear only once the adapter
        // is notified.
        this.mImageEditTools = imageEditTools;
    }

    @Override
    public ImageEditingSubToolsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.single_transform_tool_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageEditingSubToolsAdapter.ViewHolder viewHolder, int position) {

        // Binding sets only the icon; the tool's checked flag is ignored here.
        ImageEditTool imageEditTool = mImageEditTools.get(position);
        viewHolder.mIconImageButton.setImageResource(imageEditTool.getIconResourceId());

    }

    @Override
    public int getItemCount() {
        return mImageEditTools.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        RippleView mMainRippleView;
        ImageButton mIconImageButton;

        public ViewHolder(View itemView) {
            super(itemView);
            mMainRippleView = itemView.findViewById(R.id.img_icon_ripple_view);
            mIconImageButton = itemView.findViewById(R.id.img_icon);
            mMainRippleView.setOnRippleCompleteListener(this);
        }

        /**
         * Fires when the ripple completes rather than on press, so the selection is reported after
         * the animation has played.
         */
        @Override
        public void onComplete(RippleView rippleView) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the holder is being removed or before a pending data
            // change is laid out; returning avoids indexing with -1.
            if (position == RecyclerView.NO_POSITION) return;
            ImageEditTool imageEditTool = mImageEditTools.get(position);
            raiseEventToolSelected(imageEditTool.getId());
        }
    }

    private void raiseEventToolSelected(int toolId) {
        if (_mImageToolSelected != null) _mImageToolSelected.SubToolSelected(toolId);
    }

    public void addOnToolSelectedListener(IImageToolSelected imageToolSelected) {
        _mImageToolSelected = imageToolSelected;
    }
}
