/*
 * Reports the custom and dynamic SDK type pair as "sdk_type" only when it differs from the pair
 * last saved through SdkTypeManager, then saves the new pair. The payload is
 * {"sdk":{"verfy":[custom,dynamic]}} with no "time" field, since buildFullJson is overridden.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.core.SdkTypeManager;
import cn.jiguang.verifysdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkTypeReport extends ReportEntity {

    private int customType;
    private int dynamicType;

    public SdkTypeReport(long time, int custom, int dynamic) {
        super(time);
        this.customType = custom;
        this.dynamicType = dynamic;
    }

    /**
     * For example custom 1 and dynamic 2 give "1_2", the form stored and compared against the
     * cached type.
     */
    private String typeKey() {
        return customType + "_" + dynamicType;
    }

    @Override
    public String getReportType() {
        return "sdk_type";
    }

    @Override
    protected boolean isReportEnabled(Context ctx) {
        String cacheType = SdkTypeManager.getInstance().getSdkType(ctx);
        // With nothing saved yet, a 0 and 0 pair is skipped; any other pair is reported.
        if (TextUtils.isEmpty(cacheType)) {
            if (customType == 0 && dynamicType == 0) {
                Logger.debug("SdkTypeReport", "Both custom and dynamic are 0 and do not need to be reported");
                return false;
            }
        }else {
            // With a saved value, only a changed pair is reported.
            if (typeKey().equals(cacheType)){
                Logger.debug("SdkTypeReport", "Sdk Type no change");
                return false;
            }

        }
        return true;
    }

    @Override
    protected JSONObject buildReportJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray jArr = new JSONArray();
            jArr.put(customType);
            jArr.put(dynamicType);
            JSONObject verify = new JSONObject();
            verify.put("verfy",jArr);
            json.put("sdk",verify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void doReport(Context ctx) {
        super.doReport(ctx);
        // Runs after super.doReport returns, which it also does when sending failed, because the
        // parent catches every Throwable.
        SdkTypeManager.getInstance().saveSdkType(ctx,typeKey());

    }

    @Override
    public JSONObject buildFullJson() {
        return buildReportJson();
    }
}
