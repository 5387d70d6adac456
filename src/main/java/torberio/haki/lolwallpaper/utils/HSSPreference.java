/*
 * Thin wrapper over one private SharedPreferences file, giving string and int reads with defaults,
 * and writes.
 */
package torberio.haki.lolwallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences: offline lists, sync time and the like.
 */
public class HSSPreference {
    private static final String NAME_PREFERENCE = "LOL_WALLPAPER";
    private SharedPreferences mPreferences;

    private HSSPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the preferences of the given context; it keeps no context of its own.
     */
    public static HSSPreference getInstance(Context context) {
        // A new wrapper is made on each call. All of them open the same file, so a value put
        // through one can be read through any other.
        return new HSSPreference(context);
    }

    public String getString(String key, String defaultValues) {
        return mPreferences.getString(key, defaultValues);
    }

    public void putString(String key, String values) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the value.
        mPreferences.edit().putString(key, values).apply();
    }

    public int getInt(String key, int defaultValues) {
        // Throws ClassCastException if the key holds a value of another type.
        return mPreferences.getInt(key, defaultValues);
    }

    public void putInt(String key, int values) {
        mPreferences.edit().putInt(key, values).apply();
    }
}
