/*
 * Builds the "verify_env" report, whose single value env is a bitmask assembled by the setter
 * calls before report runs; it is sent only when no config is loaded or its envSwitch equals 1.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.SdkConfig.ReportConfig;
import cn.jiguang.verifysdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReport extends ReportEntity {

    /**
     * Bits 0x1, 0x2 and 0x4 are set or cleared by the flag setters; addCodeFlag only ORs in one of
     * 0x8, 0x10, 0x20 or 0x80.
     */
    private int envCode;

    public EnvReport(long time) {
        super(time);
    }

    @Override
    public String getReportType() {
        return "verify_env";
    }

    //@formatter:off
    public void setFlagBit1(boolean enable){
        if (enable){
            envCode |= 0x1;
        }else{
            envCode &= ~0x1;
        }
    }

    public void setFlagBit2(boolean enable){
        if (enable){
            envCode |= 0x2;
        }else {
            envCode &= ~0x2;
        }
    }

    public void setFlagBit4(boolean enable) {
        if (enable) {
            envCode |= 0x4;
        } else {
            envCode &= ~0x4;
        }
    }

    public void addCodeFlag(int code) {
        int bit;
        // Maps 2 to 0x8, 3 to 0x10, 4 to 0x20 and anything else to 0x80; for example
        // setFlagBit1(true) then addCodeFlag(3) gives 0x11, reported as 17.
        switch (code) {
            case 3:
                bit = 0x10;
                break;
            case 2:
                bit = 0x8;
                break;
            case 4:
                bit = 0x20;
                break;
            default:
                bit = 0x80;
                break;
        }
        envCode |= bit;
    }


    @Override
    protected boolean isReportEnabled(Context ctx) {
        boolean enable = true;
        // Reporting stays on unless a loaded config carries a reportConfig with envSwitch other
        // than 1.
        if (ConfigManager.getInstance().hasConfig()){
            ReportConfig reportConfig = ConfigManager.getInstance().getConfig().reportConfig;
            if (reportConfig != null) {
                enable = reportConfig.envSwitch == 1;
            }
        }

        return enable;
    }

    @Override
    protected JSONObject buildReportJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("env",envCode);
            Logger.info("EnvReport","env code = "+envCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
