package cn.jiguang.verifysdk.auth.client;

import android.os.Bundle;

/**
 * CmClient passes null for reqId, CCgw, U and sdkResult.
 */
public interface PreLoginListener {

    /**
     * code is 7000 on success; subCode and identify are the SDK's own code and message, and
     * uniqueId the masked phone number.
     */
    void onResult(String operator, String reqId, int code, String msg, int subCode, String identify, String CCgw, String uniqueId, String U, Bundle sdkResult);
}
