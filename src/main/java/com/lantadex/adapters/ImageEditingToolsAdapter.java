/*
 * Shows the main editing tools as icons, with the selection kept in each tool's check flag.
 * Tapping a tool clears every flag, sets the tapped one, rebinds all rows so the rounded highlight
 * moves, and sends the tool's id to the listener through ToolSelected. If any tool was already
 * checked at construction, the first bind of a checked tool sends one ToolSelected event so the
 * listener learns the starting choice. deselectToolIfSelected clears all flags and reports -1.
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

import java.util.List;

public class ImageEditingToolsAdapter extends RecyclerView.Adapter<ImageEditingToolsAdapter.ViewHolder> {
    private final List<ImageEditTool> mImageEditTools;
    private IImageToolSelected _mImageToolSelected;
    /**
     * True only when a tool was checked at construction. It is cleared before the first event is
     * raised, so that event fires at most once.
     */
    private boolean mRequireInitialEventForToolSelected = false;

    public ImageEditingToolsAdapter(List<ImageEditTool> imageEditTools) {
        this.mImageEditTools = imageEditTools;
        // Computed once from the list as given; tools checked afterwards never trigger the initial
        // event.
        mRequireInitialEventForToolSelected = checkIfInitialToolSelectedEventRequired();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.single_edit_tool_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        ImageEditTool imageEditTool = mImageEditTools.get(position);
        viewHolder.mIconImageButton.setImageResource(imageEditTool.getIconResourceId());

        if (imageEditTool.isCheck()) {
            viewHolder.mMainRippleView.setBackgroundResource(R.drawable.roundcorner);
            // The flag is cleared even when no listener is set, so the listener must be registered
            // before the first bind or the initial event is lost.
            if (mRequireInitialEventForToolSelected) {
                mRequireInitialEventForToolSelected = false;
                raiseEventToolSelected(imageEditTool.getId());
            }
        } else {
            // Resource 0 removes the background, which stops recycled holders from keeping an old
            // highlight.
            viewHolder.mMainRippleView.setBackgroundResource(0);
        }

    }

    @Override
    public int getItemCount() {
        return mImageEditTools.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        RippleView mMainRippleView;
        ImageButton mIconImageButton;

        ViewHolder(View itemView) {
            super(itemView);
            mMainRippleView = itemView.findViewById(R.id.img_icon_ripple_view);
            mIconImageButton = itemView.findViewById(R.id.img_icon);
            mMainRippleView.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Clearing every flag first leaves only the tapped tool checked;
                // notifyDataSetChanged then rebinds every row so each highlight matches its flag.
                for (int i = 0; i < mImageEditTools.size(); i++) mImageEditTools.get(i).setCheck(false);
                ImageEditTool imageEditTool = mImageEditTools.get(position);
                imageEditTool.setCheck(true);
                ImageEditingToolsAdapter.this.notifyDataSetChanged();
                raiseEventToolSelected(imageEditTool.getId());
            }
        }
    }

    /**
     * Returns true as soon as one checked tool is found. An empty list gives false.
     */
    private boolean checkIfInitialToolSelectedEventRequired() {
        boolean toolChecked = false;
        for (int i = 0; i < mImageEditTools.size(); i++) {
            if (mImageEditTools.get(i).isCheck()) {
                toolChecked = true;
                break;
            }
        }
        return toolChecked;
    }

    private void raiseEventToolSelected(int toolId) {
        if (_mImageToolSelected != null) _mImageToolSelected.ToolSelected(toolId);
    }

    public void addOnToolSelectedListener(IImageToolSelected imageToolSelected) {
        _mImageToolSelected = imageToolSelected;
    }

    public void deselectToolIfSelected() {
        if (mImageEditTools.size() > 0) {
            for (int i = 0; i < mImageEditTools.size(); i++) {
                mImageEditTools.get(i).setCheck(false);
            }
        }
        this.notifyDataSetChanged();
        // -1 tells the listener that no tool is selected. It is sent even when nothing was
        // checked.
        raiseEventToolSelected(-1);
    }
}
