/*
 * Thin static wrappers that forward a tag and message to android.util.Log at the debug, info, warn
 * or error level.
 */
package cn.jiguang.verifysdk.util;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * For failures that should never happen, such as an error escaping a report.
     */
    public static void severe(String tag, String msg) {
        // Writes at the same error level as error; only the method name marks the message as
        // severe.
        Log.e(tag, msg);
    }
}
