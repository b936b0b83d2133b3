package com.lantadex.views;

/**
 * Told each time the user finishes a stroke on a DrawingView.
 */
public interface DrawingViewListener {
    void SignOnCanvas();
}
