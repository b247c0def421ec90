/*
 * Every instance opens the same private preferences file, so values written through one instance
 * are read by the next.
 */
package net.cytenix.alphacomm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps values in the app's preferences as JSON, each under its key.
 */
public class SharedPreferenceHelper {

    private static final Gson GSON = new Gson();
    private final SharedPreferences mPreferences;

    public SharedPreferenceHelper(Context context) {
        mPreferences = context.getSharedPreferences("alphacomm", Context.MODE_PRIVATE);
    }

    public <T> T get(String key, Class<T> type, T defaultValue) {
        String json = mPreferences.getString(key, null);
        // A missing key gives the default, and a stored value is parsed back into the given type.
        return json == null ? defaultValue : GSON.fromJson(json, type);
    }

    public boolean getBoolean(String key) {
        // Booleans are stored as JSON text, so true is kept as "true".
        return get(key, Boolean.class, false);
    }

    public void write(String key, Object value) {
        // apply returns at once and writes to disk later.
        mPreferences.edit().putString(key, GSON.toJson(value)).apply();
    }
}
