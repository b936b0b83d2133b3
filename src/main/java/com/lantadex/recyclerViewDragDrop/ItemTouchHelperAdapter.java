package com.lantadex.recyclerViewDragDrop;

public interface ItemTouchHelperAdapter {

    /**
     * Implement this method to move the item and call notify handler
     * @param fromPosition The position the item is moved from.
     * @param toPosition The position the item is moved to.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * implement this method to manage the swipe to delete feature. On Swipe, this method will be called,
     * activate and perform your custom logic here
     * @param position The position to be deleted.
     */
    void onItemDismiss(int position);
}
