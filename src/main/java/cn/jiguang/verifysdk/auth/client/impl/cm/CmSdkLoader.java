package cn.jiguang.verifysdk.auth.client.impl.cm;

import android.content.Context;

import cn.jiguang.verifysdk.auth.client.CmSdkClient;

public class CmSdkLoader {

    /**
     * Throws NoClassDefFoundError when the CM SDK is not in the app.
     */
    public static CmSdkClient load(Context ctx) {
        // CmClient is package-private, so code outside the package builds one only through here.
        return new CmClient(ctx);
    }
}
