/*
 * A single instance wraps one private preferences file, and with() must run before get(), which
 * returns null until then. Each save or remove commits its own edit through apply(), so later
 * reads see the value at once while the disk write happens in the background.
 */
package com.renrafen.vending.manager.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, opened once by {@link #with(Context)} at start-up and then read
 * through {@link #get()}. The keys are listed in {@link SharedPreferencesKey}.
 */
public class SharedPreferenceManager {

    private static final String PREFERENCES_NAME = "smart_vending_preferences";

    private static SharedPreferenceManager instance;

    private final SharedPreferences preferences;

    private SharedPreferenceManager(Context context) {
        // The application context is used because the instance lives as long as the process and
        // must not hold an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceManager with(Context context) {
        // Only the first call builds the instance; later calls return it and ignore their context.
        if (instance == null) {
            instance = new SharedPreferenceManager(context);
        }
        return instance;
    }

    public static SharedPreferenceManager get() {
        return instance;
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored with another type makes the call
     * throw ClassCastException.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
