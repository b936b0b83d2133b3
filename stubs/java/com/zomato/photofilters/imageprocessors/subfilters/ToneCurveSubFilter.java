// Stand-in for the photo filter library's ToneCurveSubFilter: maps channels through curves given by knots.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Point;

import java.util.Arrays;

public class ToneCurveSubFilter extends PixelSubFilter {

    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    /**
     * Each curve goes through its knots (x and y in 0..255) and is straight between them; a null
     * curve keeps its channel. The rgb curve applies to all three channels, then each channel's own.
     */
    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curve(rgbKnots);
        redCurve = curve(redKnots);
        greenCurve = curve(greenKnots);
        blueCurve = curve(blueKnots);
    }

    @Override
    int filter(int red, int green, int blue) {
        return rgb(redCurve[rgbCurve[red]], greenCurve[rgbCurve[green]], blueCurve[rgbCurve[blue]]);
    }

    private static int[] curve(Point[] knots) {
        int[] curve = new int[256];
        if (knots == null || knots.length == 0) {
            for (int x = 0; x < 256; x++) {
                curve[x] = x;
            }
            return curve;
        }
        Point[] sorted = knots.clone();
        Arrays.sort(sorted, (a, b) -> a.x - b.x);
        for (int x = 0, k = 0; x < 256; x++) {
            while (k < sorted.length - 1 && sorted[k + 1].x <= x) {
                k++;
            }
            Point from = sorted[k];
            Point to = k < sorted.length - 1 ? sorted[k + 1] : from;
            float y = x <= from.x || to.x == from.x ? from.y : from.y + (to.y - from.y) * (float) (x - from.x) / (to.x - from.x);
            curve[x] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return curve;
    }
}
