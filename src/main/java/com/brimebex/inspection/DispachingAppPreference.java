package com.brimebex.inspection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one SharedPreferences file. Writes use apply(), so they are visible to
 * the next read at once and reach the disk in the background.
 */
public class DispachingAppPreference {
    public static final String IS_LOGGED = "is_logged";
    public static final String GOOGLE_MAP_TYPE = "google_map_type";
    public static final String DISPLAY_TRAFFIC_IN_MAP = "display_traffic_in_map";
    public static final String KEYBOARD_HEIGHT = "keyboard_height";

    private static final String PREFERENCES_NAME = "dispaching_app_preference";

    public static class GenericAppPreferenceDefaultValues {
        public static final boolean DEFAULT_IS_LOGGED = false;
    }

    private final SharedPreferences preferences;

    private DispachingAppPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The framework caches the SharedPreferences object, so a new wrapper per call is cheap.
     */
    public static DispachingAppPreference getInstance(Context context) {
        return new DispachingAppPreference(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so the next read gives the caller's default.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInteger(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
