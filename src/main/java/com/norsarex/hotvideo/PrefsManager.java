/*
 * Reads and writes app settings in the default SharedPreferences through one cached instance.
 * getInstance builds that instance from the application context on first use and returns it
 * afterwards. The constructor is public, so a direct call makes a separate object over the same
 * preference file. Each getter returns a fixed default when its key is absent: false for "lock",
 * true for both view-type keys, 6 for "theme" and 0.5 for "last_brightness".
 */
package com.norsarex.hotvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {

    public static PrefsManager instance;
    public final SharedPreferences preferences;

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    public PrefsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isLocked() {
        return preferences.getBoolean("lock", false);
    }

    public boolean isMainViewGrid() {
        return preferences.getBoolean("main_view_type", true);
    }

    public int getTheme() {
        return preferences.getInt("theme", 6);
    }

    public boolean isGridViewType() {
        return preferences.getBoolean("view_type", true);
    }

    public void setLastBrightness(float brightness) {
        // commit writes to disk synchronously before returning, so the value is stored once this
        // method ends.
        preferences.edit().putFloat("last_brightness", brightness).commit();
    }

    public float getLastBrightness() {
        return preferences.getFloat("last_brightness", 0.5f);
    }

}
