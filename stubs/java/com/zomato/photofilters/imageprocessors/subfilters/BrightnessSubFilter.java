// Stand-in for the photo filter library's BrightnessSubFilter: adds a brightness to every channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends PixelSubFilter {

    private final int brightness;

    /** brightness is added to red, green and blue (negative darkens). */
    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    int filter(int red, int green, int blue) {
        return rgb(red + brightness, green + brightness, blue + brightness);
    }
}
