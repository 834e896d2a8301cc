/*
 * Decides when a cached PhoneInfo may be reused: it needs a result and an age under thirty
 * minutes.
 */
package cn.jiguang.verifysdk.auth;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.verifysdk.core.PhoneInfo;

public class PhoneInfoCache extends InfoCache<PhoneInfo> {
    /**
     * How long a fetched phone info may be reused.
     */
    public static final long VALIDITY_MILLIS = 30 * 60 * 1000L;

    @Override
    public boolean isValid(PhoneInfo info) {
        // The bound is strict: a result set at 1,000 ms is valid through 1,800,999 ms, and a null
        // or empty result never is.
        return !TextUtils.isEmpty(info.result)
                && SystemClock.elapsedRealtime() - info.resultTime < VALIDITY_MILLIS;
    }
}
