/*
 * Hands out one shared UnicomAuthHelper for the "CU" channel, or null while AuthHelperManager
 * reports that channel unsupported; clearing its cache only writes a trace line.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;

import cn.jiguang.verifysdk.test.TestReporter;

import java.util.Collections;
import java.util.List;

/**
 * Helper of the "CU" channel; it fetches nothing, so it holds no cache.
 */
public class UnicomAuthHelper implements AuthHelper {
    public static final String CHANNEL = "CU";
    private static UnicomAuthHelper instance;

    /**
     * Synchronized so that concurrent first calls create one instance; the support check runs on
     * every call, before the instance is made or returned.
     */
    public static synchronized UnicomAuthHelper getInstance(Context ctx) {
        if (!AuthHelperManager.isChannelSupported(CHANNEL)) {
            return null;
        }
        if (instance == null) {
            instance = new UnicomAuthHelper();
        }
        return instance;
    }

    public List<String> getChannelNames() {
        return Collections.singletonList(CHANNEL);
    }

    @Override
    public void clearCache() {
        TestReporter.trace(3004, "清除预取号缓存", CHANNEL);
    }
}
