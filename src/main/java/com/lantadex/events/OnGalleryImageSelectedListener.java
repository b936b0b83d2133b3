/*
 * Gallery selection callbacks: one path with its position, a list of paths, or a long click.
 */
package com.lantadex.events;

import java.util.List;

public interface OnGalleryImageSelectedListener {
    void onImageSelected(String path, int position);

    void onMultiImagesSelect(List<String> paths);

    void onLongClickImageSelect();
}
