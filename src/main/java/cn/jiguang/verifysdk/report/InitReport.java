/*
 * Builds the "verify_init" report carrying a result code and the time between markStart and
 * markEnd; it is sent unless a loaded reportConfig has initSwitch other than 1.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.SdkConfig.ReportConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InitReport extends ReportEntity {

    private long startTime;
    private int code;
    private int duration;

    public InitReport(long time) {
        super(time);
    }

    @Override
    public String getReportType() {
        return "verify_init";
    }

    public void markStart(){
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured
        // duration.
        startTime = SystemClock.elapsedRealtime();
    }

    public void markEnd(){
        // Without a prior markStart the duration stays 0; for example start at 1000 ms and end at
        // 1350 ms gives lasts 350.
        if (startTime > 0){
            duration = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
    }

    @Override
    protected boolean isReportEnabled(Context ctx) {
        boolean enable = true;
        if (ConfigManager.getInstance().hasConfig()){
            ReportConfig reportConfig = ConfigManager.getInstance().getConfig().reportConfig;
            if (reportConfig != null) {
                enable = reportConfig.initSwitch == 1;
            }
        }
        return enable;
    }

    @Override
    protected JSONObject buildReportJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("code",code);
            // Base buildFullJson adds "time" beside these two keys.
            json.put("lasts",duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
