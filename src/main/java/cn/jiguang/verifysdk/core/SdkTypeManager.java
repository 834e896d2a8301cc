/*
 * Persists a single SDK type string in the private "verify_sdk" preferences file; getSdkType
 * returns null until saveSdkType has stored one, and a later save replaces it.
 */
package cn.jiguang.verifysdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK type key last reported, kept in SharedPreferences.
 */
public class SdkTypeManager {
    private static final SdkTypeManager instance = new SdkTypeManager();
    private static final String PREFS = "verify_sdk";
    private static final String KEY_SDK_TYPE = "sdk_type";

    public static SdkTypeManager getInstance() {
        return instance;
    }

    public String getSdkType(Context ctx) {
        return prefs(ctx).getString(KEY_SDK_TYPE, null);
    }

    public void saveSdkType(Context ctx, String type) {
        // apply writes in the background, but a getSdkType right after already sees the new value.
        prefs(ctx).edit().putString(KEY_SDK_TYPE, type).apply();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
