/*
 * Stores and reads strings in one private SharedPreferences file, opened on each call from
 * DalroVioConfig's application, which must be set before any call.
 */
package app.dalrovio.sdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.dalrovio.DalroVioConfig;

/**
 * String values kept in the SharedPreferences of DalroVioConfig's application.
 */
public class SPUtils {
    private static final String NAME = "dalrovio_trace";

    private static SharedPreferences prefs() {
        return DalroVioConfig.getInstance().application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }
}
