/*
 * Reads and writes single values in one private preferences file, with one get and one put
 * overload for each stored type. Each call looks the file up again, so nothing is held between
 * calls.
 */
package com.learn.english.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's shared preferences; the keys are listed in {@link EPPrefs}.
 */
public final class EPPreferences {

    private EPPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        // The package name plus "_preferences" is the name Android gives the default shared
        // preferences, so values written through either one are shared.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defaultValue) {
        // The default comes back only when the key is absent. A key stored under another type
        // throws ClassCastException.
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static int get(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static float get(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static long get(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after sees the new value without waiting.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
