// Stand-in for the photo filter library's Filter (com.zomato.photofilters): a chain of sub-filters applied to a bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Applies the sub-filters in the order they were added. A mutable bitmap is changed in place;
     * an immutable one is first copied as ARGB_8888.
     */
    public Bitmap processFilter(Bitmap image) {
        Bitmap result = image.isMutable() ? image : image.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter subFilter : subFilters) {
            result = subFilter.process(result);
        }
        return result;
    }
}
