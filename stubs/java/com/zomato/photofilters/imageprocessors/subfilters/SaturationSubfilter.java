// Stand-in for the photo filter library's SaturationSubfilter: moves colours towards or away from their grey.
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubfilter extends PixelSubFilter {

    private final float level;

    /** level 1 keeps the image, 0 gives grey, above 1 saturates. */
    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    int filter(int red, int green, int blue) {
        float grey = 0.299f * red + 0.587f * green + 0.114f * blue;
        return rgb(grey + (red - grey) * level, grey + (green - grey) * level, grey + (blue - grey) * level);
    }
}
