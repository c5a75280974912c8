/*
 * Gives one cached helper over a private SharedPreferences file. getInstance rebuilds the helper
 * whenever the caller's application context differs from the cached one. Reads go straight to the
 * preferences, with false as the default value.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferencesHelper {
    private static final String PREFERENCES_NAME = "mobilecommon_preferences";
    private static PreferencesHelper instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        // Only the application context is kept, so the cached instance never holds an activity.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        // This is an identity check: a different application context, as a new test application
        // has, gets a fresh instance and file handle.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        // A key never written reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
