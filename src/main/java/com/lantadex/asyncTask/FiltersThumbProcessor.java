/*
 * Builds the filter thumbnails for the picker and also defines the filters. doInBackground scales
 * the first bitmap to 150 pixels wide, keeping its shape. It then takes each effect id in turn,
 * copies the thumbnail, runs getFilter(id) on the copy and passes the result straight to the
 * listener. It stops early if the task is cancelled. getFilter maps each id to photofilters
 * sub-filters, which run in the order they are added. curve builds the four-point tone curves used
 * by ids 8 to 10.
 */
package com.lantadex.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

/**
 * Renders a small thumbnail of the image for each filter effect 0..14 (0 = original) and reports
 * each one, from the worker thread, as soon as it is ready.
 */
public class FiltersThumbProcessor extends AsyncTask<Bitmap, Void, Void> {

    private static final int FILTER_COUNT = 15;
    private static final int THUMB_SIZE = 150;

    private final Context mContext;
    private final ImageProcessingListener mListener;

    public FiltersThumbProcessor(Context context, ImageProcessingListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Bitmap... bitmaps) {
        Bitmap source = bitmaps[0];
        // The height keeps the aspect ratio through integer division, and is at least 1 so
        // createScaledBitmap never gets a zero height. Example: a 4000x3000 source gives
        // 150*3000/4000 = 112.
        int height = Math.max(1, THUMB_SIZE * source.getHeight() / source.getWidth());
        Bitmap thumb = Bitmap.createScaledBitmap(source, THUMB_SIZE, height, true);
        for (int i = 0; i < FILTER_COUNT && !isCancelled(); i++) {
            // Each filter gets a fresh mutable copy, so no effect carries over from one id to the
            // next through the shared thumbnail.
            Bitmap copy = thumb.copy(Bitmap.Config.ARGB_8888, true);
            // This callback runs on the worker thread, so a listener that touches views has to
            // post that work to the UI thread.
            mListener.onFilterThumbProcessingFinish(getFilter(mContext, i).processFilter(copy), i);
        }
        return null;
    }

    /**
     * The filter of effect id 0..14, for its thumbnail and for the image when it is chosen.
     */
    public static Filter getFilter(Context context, int id) {
        // Id 0, and any id outside 1..14, reaches default and returns a Filter with no
        // sub-filters, which serves as the original.
        Filter filter = new Filter();
        switch (id) {
            case 1:
                filter.addSubFilter(new BrightnessSubFilter(30));
                break;
            case 2:
                filter.addSubFilter(new ContrastSubFilter(1.4f));
                break;
            case 3:
                filter.addSubFilter(new SaturationSubfilter(1.5f));
                break;
            case 4:
                filter.addSubFilter(new SaturationSubfilter(0f));
                break;
            case 5:
                filter.addSubFilter(new ColorOverlaySubFilter(100, .25f, .15f, 0f));
                break;
            case 6:
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0f, .1f, .3f));
                break;
            case 7:
                filter.addSubFilter(new VignetteSubfilter(context, 150));
                break;
            case 8:
                // ToneCurveSubFilter takes curves for RGB, red, green and blue in that order, and
                // a null skips that channel. So id 8 curves all channels, 9 only red, 10 only
                // blue.
                filter.addSubFilter(new ToneCurveSubFilter(curve(40, 215), null, null, null));
                break;
            case 9:
                filter.addSubFilter(new ToneCurveSubFilter(null, curve(80, 230), null, null));
                break;
            case 10:
                filter.addSubFilter(new ToneCurveSubFilter(null, null, null, curve(70, 220)));
                break;
            case 11:
                // Sub-filters run in the order added, so here brightness is applied before
                // contrast.
                filter.addSubFilter(new BrightnessSubFilter(20));
                filter.addSubFilter(new ContrastSubFilter(1.2f));
                break;
            case 12:
                filter.addSubFilter(new SaturationSubfilter(1.3f));
                filter.addSubFilter(new VignetteSubfilter(context, 120));
                break;
            case 13:
                filter.addSubFilter(new ContrastSubFilter(0.8f));
                filter.addSubFilter(new SaturationSubfilter(0.5f));
                break;
            case 14:
                // Saturation 0 first turns the image grey, then the overlay tints the grey result.
                filter.addSubFilter(new SaturationSubfilter(0f));
                filter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .2f, .05f));
                break;
            default:
                break;
        }
        return filter;
    }

    /**
     * Tone curve through (0,0), (64, low), (192, high) and (255,255).
     */
    private static Point[] curve(int low, int high) {
        // When low is under 64 and high is over 192, the curve darkens shadows and lifts
        // highlights. Example: curve(40, 215) maps 64 to 40 and 192 to 215. When both points are
        // above the diagonal, as in curve(80, 230), it lifts the whole range instead.
        return new Point[]{new Point(0, 0), new Point(64, low), new Point(192, high), new Point(255, 255)};
    }
}
