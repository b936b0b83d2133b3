package com.lantadex.recyclerViewDragDrop;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * Called when a drag should start for the given view holder
     * @param viewHolder The view holder to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
