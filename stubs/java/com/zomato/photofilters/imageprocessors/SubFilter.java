// Stand-in for the photo filter library's SubFilter: one step of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    /** Changes the pixels of a mutable bitmap and returns it. */
    Bitmap process(Bitmap image);
}
