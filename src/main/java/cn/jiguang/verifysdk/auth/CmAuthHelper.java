/*
 * Lazily builds a single CM helper around a loaded operator client and runs phone-number pre-fetch
 * with a local PhoneInfo cache. getInstance loads the client, has the installed HelperFactory
 * create the concrete subclass, attaches the client and records its channel. preGetPhoneInfo
 * either answers from a valid cached entry or calls prepare then preLogin, whose listener fills
 * the AuthRequest, caches successes and fires request.callback with a code.
 */
package cn.jiguang.verifysdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.auth.client.CmSdkClient;
import cn.jiguang.verifysdk.auth.client.PreLoginListener;
import cn.jiguang.verifysdk.auth.client.impl.cm.CmSdkLoader;
import cn.jiguang.verifysdk.core.AuthRequest;
import cn.jiguang.verifysdk.core.PhoneInfo;
import cn.jiguang.verifysdk.util.DeviceUtils;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.impl.JVerifyManager;
import cn.jiguang.verifysdk.test.TestReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class CmAuthHelper implements AuthHelper {

    protected CmSdkClient sdk;
    public static Context appContext;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partially
     * built helper.
     */
    private static volatile CmAuthHelper instance;
    // key:DeviceUtils.getCacheKey value:PhoneInfo
    public InfoCache<PhoneInfo> cache = new PhoneInfoCache();
    /**
     * Gets one entry, the client's channel, when the singleton is first published;
     * AuthHelperManager.loadChannels copies it.
     */
    private static ArrayList<String> channelNames = new ArrayList<>(1);
    /**
     * Must be set before the first getInstance that loads a client; otherwise factory.create
     * throws, the catch logs it and no instance is stored.
     */
    public static void setFactory(HelperFactory factory) {
        CmAuthHelper.factory = factory;
    }

    private static HelperFactory factory;

    public static boolean isAvailable(Context ctx) {
        CmAuthHelper helper = getInstance(ctx);
        if (helper == null) {
            return true;
        }
        return helper.isSupportedEnv(ctx);
    }

    /**
     * Returns null when AuthHelperManager excludes CM, the client cannot load, or creation throws;
     * null is not cached, so the next call retries.
     */
    public static CmAuthHelper getInstance(Context ctx) {
        if (!AuthHelperManager.isChannelSupported(CmSdkClient.CHANNEL)) {
            Logger.debug("CmAuthHelper", "isSupportLoacl CM false ");
            return null;
        }
        if (instance == null) {
            synchronized (CmAuthHelper.class) {
                if (instance == null) {
                    try {
                        // A null context leaves appContext as whatever an earlier call stored,
                        // possibly null, and that value goes to the loader.
                        if (ctx != null) {
                            appContext = ctx.getApplicationContext();
                        }
                        CmSdkClient client = CmSdkLoader.load(appContext);
                        if (client != null) {
                            CmAuthHelper helper = factory.create(ctx);
                            helper.sdk = client;
                            channelNames.add(client.getChannel());
                            instance = helper;
                        }
                    } catch (NoClassDefFoundError e) {
                        Logger.info("CmAuthHelper", "init Did not find cmcc sdk");
                    } catch (Throwable throwable) {
                        Logger.debug("CmAuthHelper", "init cmcc sdk failed:", throwable);
                    }
                }
            }

        }

        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public void setLogEnabled(boolean enabled) {

        if (sdk != null) {
            sdk.call(CmSdkClient.KEY_DEBUG, enabled);
        }

    }

    @Override
    public void clearCache() {
        cache.clear();
        if (sdk != null) {
            sdk.call(CmSdkClient.KEY_CLEAR_CACHE, null);
        }
        TestReporter.trace(3004, "清除预取号缓存", "CM");
    }

    public interface HelperFactory {
        CmAuthHelper create(Context ctx);
    }

    public JSONObject getSdkInfo(Context ctx) {
        if (sdk != null && ctx != null) {
            Object obj = sdk.call(CmSdkClient.KEY_SDK_INFO, ctx);
            return obj == null ? null : (JSONObject) obj;
        }

        return null;
    }

    public abstract void setBusinessId(String businessId);

    public abstract void requestLoginToken(String appId, String appKey, AuthRequest request);

    public abstract void requestPhoneNumber(String appId, String appKey, AuthRequest request);

    public abstract void bindChannel(String phone);

    public abstract boolean isReady(Activity activity);

    public abstract boolean isSupportedEnv(Context ctx);

    public void preGetPhoneInfo(boolean useCache, final String appId, final String appKey, final AuthRequest request, PreLoginListener preLoginListener) {
        Logger.info("CmAuthHelper", "CM start preGetPhoneInfo");
        TestReporter.trace(3001, "预取号是否用缓存", "CM", useCache);
        // Captured up front so the listener caches under the same key this call reads.
        final String cacheKey = DeviceUtils.getCacheKey(appContext);
        PhoneInfo info = cache.get(cacheKey);
        // Only a valid entry with useCache set answers the request, reporting 7000 without
        // touching the client.
        if (useCache && info != null && cache.isValid(info)) {
            TestReporter.trace(3002, "预取号使用的是缓存", "CM", info.channel);
            request.result = info.result;
            request.channel = "CM";
            request.record.channel = info.channel;
            request.record.phoneInfos.add(info);
            request.callback(7000);
            return;
        }
        // Under useCache a miss or stale entry wipes both caches before fetching; with useCache
        // false nothing is cleared, though a successful fetch is still cached.
        if (useCache) {
            clearCache();
        }
        if (JVerifyManager.getInstance().checkEnv(appContext, false)) {
            try {
                // Missing credentials are recorded as a PhoneInfo with code 2006 and reported to
                // the request as 2017.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    PhoneInfo phoneInfo = new PhoneInfo("CM");
                    phoneInfo.channel = "CM";
                    phoneInfo.code = 2006;
                    phoneInfo.message = "fetch config failed";
                    request.record.phoneInfos.add(phoneInfo);
                    request.callback(2017);
                    return;
                }
                // A caller-supplied listener replaces this default, so it must fill the request
                // and fire the callback itself.
                if (preLoginListener == null) {
                    preLoginListener = new PreLoginListener() {
                        @Override
                        public void onResult(String operator, String reqId, int code, String msg, int subCode, String identify, String CCgw, String uniqueId, String U, Bundle sdkResult) {
                            try {
                                request.setState(2005);
                                Logger.debug("CmAuthHelper", "cm prelogin get result: channel:" + operator + ", resultData:" + reqId + ", resultMsg:" + identify);
                                // Results arriving after the request is done are only logged, so
                                // callback does not run a second time.
                                if (request.done) {
                                    Logger.warn("CmAuthHelper", "cm prelogin get result: channel:" + operator + ", resultData:" + reqId + ", resultMsg:" + identify);
                                    return;
                                }
                                request.record.channel = operator;
                                PhoneInfo phoneInfo = new PhoneInfo("CM");
                                phoneInfo.channel = operator;
                                request.record.phoneInfos.add(phoneInfo);
                                phoneInfo.setResult(subCode, identify, uniqueId);
                                // Only code 7000 copies the result into the request and the cache;
                                // other codes still record the PhoneInfo and are passed through to
                                // callback.
                                if (7000 == code) {
                                    request.result = phoneInfo.result;
                                    cache.put(cacheKey, phoneInfo);
                                    request.channel = "CM";
                                }
                                request.callback(code);
                            } catch (Throwable throwable) {
                                Logger.debug("CmAuthHelper", "CM getPhoneInfo result error." + throwable.getMessage(), throwable);
                                request.callback(7001);
                            }
                        }
                    };
                }
                TestReporter.trace(3003, "预取号调用", "CM", "CM");
                // prepare receives the credentials and the request timeout narrowed to int; it
                // runs before preLogin hands over the listener.
                sdk.prepare(appId, appKey, (int) request.timeout, null);
                sdk.preLogin(preLoginListener);

            } catch (Throwable throwable) {
                Logger.error("CmAuthHelper", "cmcc getToken e:" + throwable);
                // Exceptions from prepare or preLogin, including a null client, end the request
                // with 7001.
                request.callback(7001);
            }
        } else {
            request.callback(2016);
        }
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

}
