package com.lantadex.events;

/**
 * Called once a drag finishes, with the dragged asset's system id and position and the dropped-on slot's.
 */
public interface DragCompleteListener {
    void OnDragComplete(int dragSystemId, int dragFromPosition, int dropSystemId, int dropPosition);
}
