/*
 * Loads eighteen Raleway typefaces from the app assets into a static map keyed 0 to 17 and returns
 * them by index. getTypeface fills the map on first use, so callers need no setup call; after
 * that, each lookup reads the map shared by the whole process. The indices follow the file order
 * in fillCache, so 9 is Raleway_Light and 13 is Raleway_Regular.
 */
package com.lantadex.components;

import android.content.Context;
import android.graphics.Typeface;

import java.util.LinkedHashMap;

public class FontManager {


    /**
     * Static, so it outlives any single Context; only the Typefaces are stored, not the Context
     * used to load them.
     */
    private static LinkedHashMap<Integer, Typeface> fontCache = new LinkedHashMap<>();


    public static Typeface getTypeface(Context context, int index) {

        if (fontCache == null || fontCache.size() == 0)
            fillCache(context);

        // An index outside 0 to 17 has no entry and returns null.
        return fontCache.get(index);
    }

    /**
     * Public and unconditional: calling it again reloads every file and replaces the entries under
     * the same keys.
     */
    public static void fillCache(Context context) {

        //Fetch the fonts from the assets folder once and cache them so they aren't loaded every time.

        fontCache.put(0, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Black.ttf"));
        fontCache.put(1, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_BlackItalic.ttf"));
        fontCache.put(2, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Bold.ttf"));
        fontCache.put(3, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_BoldItalic.ttf"));
        fontCache.put(4, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_ExtraBold.ttf"));
        fontCache.put(5, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_ExtraBoldItalic.ttf"));
        fontCache.put(6, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_ExtraLight.ttf"));
        fontCache.put(7, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_ExtraLightItalic.ttf"));
        fontCache.put(8, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Italic.ttf"));
        fontCache.put(9, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Light.ttf"));
        fontCache.put(10, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_LightItalic.ttf"));
        fontCache.put(11, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Medium.ttf"));
        fontCache.put(12, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_MediumItalic.ttf"));
        fontCache.put(13, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Regular.ttf"));
        fontCache.put(14, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_SemiBold.ttf"));
        fontCache.put(15, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_SemiBoldItalic.ttf"));
        fontCache.put(16, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_Thin.ttf"));
        fontCache.put(17, Typeface.createFromAsset(context.getAssets(), "fonts/Raleway_ThinItalic.ttf"));

    }

}
