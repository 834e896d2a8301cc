/*
 * Hands out one shared TelecomAuthHelper for the "CT" channel, or null while AuthHelperManager
 * reports that channel unsupported; clearing its cache only writes a trace line.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;

import cn.jiguang.verifysdk.test.TestReporter;

import java.util.Collections;
import java.util.List;

/**
 * Helper of the "CT" channel; it fetches nothing, so it holds no cache.
 */
public class TelecomAuthHelper implements AuthHelper {
    public static final String CHANNEL = "CT";
    private static TelecomAuthHelper instance;

    /**
     * Synchronized so that concurrent first calls create one instance; the support check runs on
     * every call, before the instance is made or returned.
     */
    public static synchronized TelecomAuthHelper getInstance(Context ctx) {
        if (!AuthHelperManager.isChannelSupported(CHANNEL)) {
            return null;
        }
        if (instance == null) {
            instance = new TelecomAuthHelper();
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
