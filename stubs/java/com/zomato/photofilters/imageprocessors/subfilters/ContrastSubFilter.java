// Stand-in for the photo filter library's ContrastSubFilter: scales every channel away from mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends PixelSubFilter {

    private final float contrast;

    /** contrast 1 keeps the image; above 1 raises contrast, below 1 lowers it. */
    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int filter(int red, int green, int blue) {
        return rgb((red - 128) * contrast + 128, (green - 128) * contrast + 128, (blue - 128) * contrast + 128);
    }
}
