/*
 * Holds one channel's pre-fetch answer; setResult replaces code, message and result together and
 * stamps the time from which PhoneInfoCache measures its age.
 */
package cn.jiguang.verifysdk.core;

import android.os.SystemClock;

/**
 * One operator's answer to a pre-fetch.
 */
public class PhoneInfo {
    public String channel;
    public int code;
    public String message;
    public String result;
    /**
     * SystemClock.elapsedRealtime() of the last setResult.
     */
    public long resultTime;

    public PhoneInfo(String channel) {
        this.channel = channel;
    }

    public void setResult(int code, String message, String result) {
        this.code = code;
        this.message = message;
        this.result = result;
        // elapsedRealtime counts from boot and is not moved by wall-clock changes, so ages stay
        // correct.
        this.resultTime = SystemClock.elapsedRealtime();
    }
}
