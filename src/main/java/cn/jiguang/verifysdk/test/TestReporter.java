/*
 * Formats a step code, the step text and values into one debug line under the "TestReporter" tag.
 */
package cn.jiguang.verifysdk.test;

import cn.jiguang.verifysdk.util.Logger;

import java.util.Arrays;
import java.util.Set;

import org.json.JSONObject;

/**
 * Trace lines of numbered steps, written through Logger under one tag.
 */
public class TestReporter {
    private static final String TAG = "TestReporter";

    public static void trace(int code, String step, Object... values) {
        // Values print as an array, so trace(3004, "x", "CT") logs "3004 x [CT]".
        Logger.debug(TAG, code + " " + step + " " + Arrays.toString(values));
    }

    public static void traceSet(int code, String step, Set<String> values) {
        // Values appear in the set's own iteration order.
        Logger.debug(TAG, code + " " + step + " " + values);
    }

    public static void traceReport(int code, String step, String type, JSONObject json) {
        Logger.debug(TAG, code + " " + step + " " + type + " " + json);
    }
}
