package cn.jiguang.verifysdk.auth.client;

/**
 * The CM SDK as CmAuthHelper uses it.
 */
public abstract class CmSdkClient {
    public static final String CHANNEL = "CM";
    /**
     * call dispatches on these key values; CmClient returns a value only for KEY_SDK_INFO.
     */
    public static final String KEY_DEBUG = "debug";
    public static final String KEY_CLEAR_CACHE = "clear_cache";
    public static final String KEY_SDK_INFO = "sdk_info";
    public static final String KEY_BUSINESS_ID = "business_id";
    public static final String KEY_BIND_PHONE = "bind_phone";

    /**
     * Hands arg to the SDK under key; returns what the SDK answers, or null.
     */
    public abstract Object call(String key, Object arg);

    public String getChannel() {
        return CHANNEL;
    }

    /**
     * Sets what the next preLogin uses; its one caller passes null for extra.
     */
    public abstract void prepare(String appId, String appKey, int timeout, Object extra);

    /**
     * Runs with the values of the last prepare; the listener receives the result.
     */
    public abstract void preLogin(PreLoginListener listener);
}
