package cn.jiguang.verifysdk.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.jiguang.verifysdk.auth.AuthHelperManager;
import cn.jiguang.verifysdk.auth.CmAuthHelper;
import cn.jiguang.verifysdk.auth.client.impl.cm.CmAuthHelperImpl;

public class JVerifyManager {
    private static final JVerifyManager instance = new JVerifyManager();

    public static JVerifyManager getInstance() {
        return instance;
    }

    /**
     * The SDK's start: registers the CM helper and loads the channels; true when any loaded.
     */
    public boolean init(Context ctx) {
        // Each init registers a fresh factory before loading, so the CM helper is built as
        // CmAuthHelperImpl.
        CmAuthHelper.setFactory(new CmAuthHelper.HelperFactory() {
            @Override
            public CmAuthHelper create(Context context) {
                return new CmAuthHelperImpl();
            }
        });
        return AuthHelperManager.loadChannels(ctx);
    }

    /**
     * True when a SIM is ready and cellular data can be used. Its callers pass false for flag,
     * and no check depends on it.
     */
    public boolean checkEnv(Context ctx, boolean flag) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null on a device with no mobile network type.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // isAvailable, not isConnected: cellular data need only be possible, not be the active
        // network.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY && mobile != null && mobile.isAvailable();
    }
}
