/*
 * Stand-in for the SDK core module's Saver (not served by any registry): string values in one
 * SharedPreferences file.
 */
package com.jxdinfo.mp.sdk.core.utils.sandbox;

import android.content.SharedPreferences;

public class Saver {

    private final SharedPreferences preferences;

    public Saver(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The saved text, or "" when nothing is saved under the key. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
