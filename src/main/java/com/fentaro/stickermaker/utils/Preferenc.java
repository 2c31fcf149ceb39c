/*
 * Thin wrapper over one private SharedPreferences file named stickermaker; StickerBook keeps its
 * pack JSON here.
 */
package com.fentaro.stickermaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences. Every instance reads and writes the same file, so a value put
 * through one is seen by all.
 */
public class Preferenc {
    private final SharedPreferences preferences;

    public Preferenc(Context context) {
        preferences = context.getSharedPreferences("stickermaker", Context.MODE_PRIVATE);
    }

    // "" when the key was never set
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
