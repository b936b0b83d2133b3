/*
 * Wraps the app's default SharedPreferences with one-call typed reads and writes. Each insert
 * opens an editor, puts one value and calls apply, so the value is visible at once and written to
 * disk in the background. The getters return an empty string, 0 or false when a key is missing.
 * The int, long and boolean getters also return that default when the stored value has another
 * type.
 */
package com.lantadex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefs {
    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void insert(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void insert(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public void insert(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * putBoolean takes a primitive, so a null Boolean is unboxed and throws a
     * NullPointerException.
     */
    public void insert(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as false, so the first call stores true and each later call flips the
     * stored value.
     */
    public void reverseBoolean(String key) {
        Boolean newValue = !prefs.getBoolean(key, false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, newValue);
        editor.apply();
    }

    public String getString(String key) {
        String value = "";
        // A null or empty key returns the empty string without touching prefs. A value stored
        // under another type is not caught here, unlike in the numeric and boolean getters.
        if (key == null || "".equals(key))
            return value;
        value = prefs.getString(key, "");
        return value;
    }

    public int getInt(String key) {
        int value = 0;
        try {
            // getInt throws ClassCastException when the key holds another type; the catch turns
            // that into 0.
            value = prefs.getInt(key, 0);
        } catch (Exception ex) {
            value = 0;
        }
        return value;
    }

    public long getLong(String key) {
        long value = 0;

        try {
            value = prefs.getLong(key, 0);

        } catch (Exception ex) {
            value = 0;
        }

        return value;
    }

    public boolean getBoolean(String key) {
        boolean value = false;

        try {
            value = prefs.getBoolean(key, false);
        } catch (Exception ex) {
            value = false;
        }

        return value;
    }
}
