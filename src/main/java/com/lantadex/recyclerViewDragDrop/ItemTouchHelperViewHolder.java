/*
 * Callbacks that let a row react when a drag starts and when it ends.
 */
package com.lantadex.recyclerViewDragDrop;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
