package com.lantadex.events;

/**
 * Called once a drag finishes, with x, y, width and height.
 */
public interface DragCompleteListener {
    void OnDragComplete(int x, int y, int width, int height);
}
