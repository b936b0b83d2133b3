/*
 * Maps font file names to Typeface objects through one static cache. Each public getter names a
 * file and delegates to get, which loads it from the app's assets on the first request and serves
 * the cached object after that.
 */
package com.lantadex.utils;

import android.graphics.Typeface;

import com.lantadex.app.App;

import java.util.HashMap;

/**
 * Typefaces of the text tool, loaded once from assets/fonts. A missing font file falls back to
 * the default typeface.
 */
public class FontUtils {

    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    private static Typeface get(String fileName) {
        Typeface typeface = fontCache.get(fileName);
        if (typeface == null) {
            try {
                // Depends on the App instance already existing, since the asset manager comes from
                // it.
                typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/" + fileName);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            // The fallback is cached too, so a file that failed to load is tried only once and
            // later calls get Typeface.DEFAULT straight from the map.
            fontCache.put(fileName, typeface);
        }
        return typeface;
    }

    public static Typeface Getblack_jack() {
        return get("black_jack.ttf");
    }

    public static Typeface GetCapture_it() {
        return get("Capture_it.ttf");
    }

    public static Typeface GetFFF_Tusj() {
        return get("FFF_Tusj.ttf");
    }

    public static Typeface GetGoodDog() {
        return get("GoodDog.ttf");
    }

    public static Typeface GetGraphicRegular() {
        return get("GraphicRegular.ttf");
    }

    public static Typeface Getmuseo() {
        return get("museo.ttf");
    }

    public static Typeface GetHelvetica() {
        return get("Helvetica.ttf");
    }

    public static Typeface GetNexaLight() {
        return get("NexaLight.ttf");
    }

    public static Typeface getOpenSans_Regular() {
        return get("OpenSans_Regular.ttf");
    }

    public static Typeface GetSofiaRegular() {
        return get("SofiaRegular.ttf");
    }
}
