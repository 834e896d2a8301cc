// Stand-in for the China Mobile sign-in SDK, which can't be had here; it holds only what the CM
// client calls. A pre-login answers with the device's own line number, masked, and fails when the
// SIM has none. It keeps what it is handed and shows that in its info.
package com.cmic.sso.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    public static final int OK = 0;
    public static final int NO_NUMBER = 1;

    public interface Callback {
        void onAnswer(int status, String message, String maskedNumber);
    }

    private final Context context;
    private boolean debug;
    private String businessId;
    private String boundNumber;
    private String prefetched;

    public AuthnHelper(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void bindNumber(String number) {
        this.boundNumber = number;
    }

    public void clearCache() {
        prefetched = null;
    }

    public JSONObject getInfo(Context ctx) {
        try {
            return new JSONObject()
                    .put("debug", debug)
                    .put("businessId", businessId)
                    .put("boundNumber", boundNumber)
                    .put("prefetched", prefetched)
                    .put("simOperator", telephony(ctx).getSimOperator());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void preLogin(String appId, String appKey, int timeout, Callback callback) {
        String number = telephony(context).getLine1Number();
        if (TextUtils.isEmpty(number) || number.length() < 7) {
            callback.onAnswer(NO_NUMBER, "no line number on the SIM", null);
            return;
        }
        prefetched = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        callback.onAnswer(OK, "success", prefetched);
    }

    private static TelephonyManager telephony(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
