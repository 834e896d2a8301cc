package cn.jiguang.verifysdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * A key for the SIM in use: its operator and serial number, so another SIM misses the cache.
     */
    public static String getCacheKey(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // For example "46000_8986001"; a null serial gives "46000_null".
        return tm.getSimOperator() + "_" + tm.getSimSerialNumber();
    }
}
