/*
 * Picks the operator helper singleton for a code ("CM", "CT", "CU") and keeps the set of channel
 * names those helpers report. loadChannels asks each of the three helpers for its instance, which
 * in turn calls isChannelSupported, then merges their channel lists into a static set.
 * getChannelList and isChannelSupported prefer localChannels whenever it is non-null.
 */
package cn.jiguang.verifysdk.auth;

import android.content.Context;

import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预取号及登录 操作Manager
 */
public class AuthHelperManager {
    /**
     * Accumulates across loadChannels calls; the HashSet drops names that repeat on later loads.
     */
    private static Set<String> channels = new HashSet<>();
    /**
     * When null, no local restriction applies: isChannelSupported allows every channel and
     * getChannelList falls back to channels.
     */
    private static Set<String> localChannels;

    /**
     * Returns null for a null context, a null code, or any code other than the three exact,
     * case-sensitive strings.
     */
    public static AuthHelper getAuthHelper(Context ctx, String oper) {
        if (ctx == null) {
            return null;
        }
        if (oper == null) {
            return null;
        }

        switch (oper) {
            case "CM":
                return CmAuthHelper.getInstance(ctx);
            case "CT":
                return TelecomAuthHelper.getInstance(ctx);
            case "CU":
                return UnicomAuthHelper.getInstance(ctx);
        }
        return null;
    }

    public static Set<String> getChannelList() {
        Logger.debug("AuthHelperManager", "channelList:" + channels);
        Logger.debug("AuthHelperManager", "channelListLoacl:" + localChannels);

        // Returns the live set itself, not a copy.
        if (localChannels != null) {
            return localChannels;
        } else {
            return channels;
        }

    }

    public static boolean loadChannels(Context ctx) {
        //load mPhone
        CmAuthHelper cm = CmAuthHelper.getInstance(ctx);
        if (cm != null) {
            List<String> c = cm.getChannelNames();
            if (c != null) {
                channels.addAll(c);
            }
        }
        //load telecom
        TelecomAuthHelper telecom = TelecomAuthHelper.getInstance(ctx);
        if (telecom != null) {
            List<String> c = telecom.getChannelNames();
            if (c != null) {
                channels.addAll(c);
            }
        }
        //load unicom
        UnicomAuthHelper unicom = UnicomAuthHelper.getInstance(ctx);
        if (unicom != null) {
            List<String> c = unicom.getChannelNames();
            if (c != null) {
                channels.addAll(c);
            }
        }
        // When localChannels is set, the result depends on its size, not on what was just loaded
        // into channels.
        if (localChannels != null) {
            TestReporter.traceSet(7008, "本地支持的供应商", channels);
            return localChannels.size() > 0;
        }
        TestReporter.traceSet(7008, "本地支持的供应商", channels);
        return channels.size() > 0;
    }

    public static boolean isChannelSupported(String chn) {
        if (localChannels != null) {
            return localChannels.contains(chn);
        }
        return true;
    }
}
