/*
 * Fills in CmAuthHelper for China Mobile: both request kinds go to preGetPhoneInfo, and the
 * business id and bound phone go to the SDK client through call. Readiness comes from the
 * activity's state and the environment check from the SIM operator.
 */
package cn.jiguang.verifysdk.auth.client.impl.cm;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jiguang.verifysdk.auth.CmAuthHelper;
import cn.jiguang.verifysdk.auth.client.CmSdkClient;
import cn.jiguang.verifysdk.core.AuthRequest;

import java.util.Arrays;
import java.util.List;

public class CmAuthHelperImpl extends CmAuthHelper {
    /**
     * MCC+MNC of China Mobile's SIMs.
     */
    private static final List<String> CM_OPERATORS = Arrays.asList("46000", "46002", "46004", "46007", "46008");

    @Override
    public void setBusinessId(String businessId) {
        sdk.call(CmSdkClient.KEY_BUSINESS_ID, businessId);
    }

    @Override
    public void requestLoginToken(String appId, String appKey, AuthRequest request) {
        // The flag is false here and true in requestPhoneNumber; CmAuthHelperTest expects only the
        // true path to answer from the cache.
        preGetPhoneInfo(false, appId, appKey, request, null);
    }

    @Override
    public void requestPhoneNumber(String appId, String appKey, AuthRequest request) {
        preGetPhoneInfo(true, appId, appKey, request, null);
    }

    @Override
    public void bindChannel(String phone) {
        sdk.call(CmSdkClient.KEY_BIND_PHONE, phone);
    }

    @Override
    public boolean isReady(Activity activity) {
        // False without an SDK client, without an activity, or once the activity is finishing.
        return sdk != null && activity != null && !activity.isFinishing();
    }

    @Override
    public boolean isSupportedEnv(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Any operator outside the list, or an empty operator string, gives false.
        return CM_OPERATORS.contains(tm.getSimOperator());
    }
}
