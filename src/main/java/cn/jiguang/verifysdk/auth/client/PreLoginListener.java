package cn.jiguang.verifysdk.auth.client;

import android.os.Bundle;

public interface PreLoginListener {

    /**
     * code is 7000 on success; subCode and identify are the SDK's own code and message, and
     * UniqueId the masked phone number.
     */
    void onResult(String operator, String reqId, int code, String msg, int subCode, String identify, String CCgw, String UniqueId, String U, Bundle sdkResult);
}
