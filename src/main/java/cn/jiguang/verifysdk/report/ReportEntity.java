/*
 * Template for analytics reports: report consults the subclass's isReportEnabled, then doReport
 * asks buildFullJson for the subclass payload plus a "time" field, lets JCoreInterface add base
 * report fields for the type, traces it and sends it. Subclasses supply the type string, the
 * switch and the payload.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.test.TestReporter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportEntity {

    protected long timestamp;//客户端时间戳

    public abstract String getReportType();

    public ReportEntity(long timestamp) {
        this.timestamp = timestamp;
    }

    protected abstract boolean isReportEnabled(Context ctx);

    protected abstract JSONObject buildReportJson();


    /**
     * 上报，未开启时只打日志
     */
    public void report(Context ctx) {
        if (isReportEnabled(ctx)) {
            doReport(ctx);
        } else {
            Logger.debug("ReportEntity", "report disabled . type = " + getReportType());
        }
    }

    protected void doReport(Context ctx) {
        // Any Throwable from building or sending is logged and swallowed, so doReport never throws
        // to its caller.
        try {
            String type = getReportType();
            JSONObject json = buildFullJson();
            json = JCoreInterface.fillBaseReport(json, type);
            TestReporter.traceReport(10001, "数据上报", type, json);
            JCoreInterface.report(ctx, json,true);
            Logger.debug("ReportEntity", "report=" + json.toString() +" hash = "+hashCode());
        } catch (Throwable throwable) {
            Logger.severe("ReportEntity", "reportErrorInfo error:" + throwable);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject buildFullJson() {
        JSONObject json = buildReportJson();
        // A null payload is returned as null without the timestamp.
        if (json != null) {
            try {
                json.put("time", timestamp);
            } catch (JSONException e) {

            }
        }
        return json;
    }
}
