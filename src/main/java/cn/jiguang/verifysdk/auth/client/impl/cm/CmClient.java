/*
 * Adapts the CM SDK's AuthnHelper to CmSdkClient: call maps each key to one SDK method, prepare
 * stores the app id, key and timeout, and preLogin hands them to the SDK and turns its answer into
 * a PreLoginListener result. prepare must run before preLogin, or preLogin sends null ids and a
 * zero timeout.
 */
package cn.jiguang.verifysdk.auth.client.impl.cm;

import android.content.Context;

import cn.jiguang.verifysdk.auth.client.CmSdkClient;
import cn.jiguang.verifysdk.auth.client.PreLoginListener;

import com.cmic.sso.sdk.AuthnHelper;

/**
 * Wraps the CM SDK.
 */
class CmClient extends CmSdkClient {
    private final AuthnHelper sdk;
    private String appId;
    private String appKey;
    private int timeout;

    CmClient(Context ctx) {
        sdk = new AuthnHelper(ctx);
    }

    @Override
    public Object call(String key, Object arg) {
        // Switching on a null key throws NullPointerException; a key not listed does nothing and
        // returns null.
        switch (key) {
            case KEY_DEBUG:
                sdk.setDebug((Boolean) arg);
                break;
            case KEY_CLEAR_CACHE:
                sdk.clearCache();
                break;
            case KEY_SDK_INFO:
                return sdk.getInfo((Context) arg);
            case KEY_BUSINESS_ID:
                sdk.setBusinessId((String) arg);
                break;
            case KEY_BIND_PHONE:
                sdk.bindNumber((String) arg);
                break;
        }
        return null;
    }

    @Override
    public void prepare(String appId, String appKey, int timeout, Object extra) {
        this.appId = appId;
        this.appKey = appKey;
        this.timeout = timeout;
    }

    @Override
    public void preLogin(final PreLoginListener listener) {
        sdk.preLogin(appId, appKey, timeout, new AuthnHelper.Callback() {
            @Override
            public void onAnswer(int status, String message, String maskedNumber) {
                // Only AuthnHelper.OK maps to 7000 and any other status to 7001; the raw status
                // travels on as subCode, and message serves as both msg and identify.
                int code = status == AuthnHelper.OK ? 7000 : 7001;
                listener.onResult(CHANNEL, null, code, message, status, message, null, maskedNumber, null, null);
            }
        });
    }
}
