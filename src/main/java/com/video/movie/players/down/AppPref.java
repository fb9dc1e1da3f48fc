/*
 * Wraps the app's private "app_pref" preferences. Reads go straight to them, while writes need
 * edit() first to open an editor, then put() for each value, then commit() to store the whole
 * batch at once.
 */
package com.video.movie.players.down;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store. Writes are collected between edit() and commit().
 */
public class AppPref {
    private final SharedPreferences preferences;
    /**
     * Set only by edit(), so put() and commit() must follow an edit() call. Each edit() starts a
     * fresh batch.
     */
    private SharedPreferences.Editor editor;

    private AppPref(Context context) {
        preferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /**
     * The framework keeps one SharedPreferences per name, so every instance reads and writes the
     * same values.
     */
    public static AppPref getInstance(Context context) {
        return new AppPref(context.getApplicationContext());
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void edit() {
        editor = preferences.edit();
    }

    public void put(String key, int value) {
        editor.putInt(key, value);
    }

    public void commit() {
        editor.commit();
    }
}
