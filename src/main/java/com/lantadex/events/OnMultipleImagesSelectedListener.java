/*
 * Callback that receives the paths of several selected images at once.
 */
package com.lantadex.events;

public interface OnMultipleImagesSelectedListener {
    void onMultipleImageSelected(String[] paths);
}
