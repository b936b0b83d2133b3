// Stand-in for the photo filter library's ColorOverlaySubFilter: adds a tint of the given depth.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubFilter extends PixelSubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    /** Each channel gains depth times its factor, e.g. (100, 0.2f, 0.2f, 0) adds 20 to red and green. */
    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    int filter(int r, int g, int b) {
        return rgb(r + depth * red, g + depth * green, b + depth * blue);
    }
}
