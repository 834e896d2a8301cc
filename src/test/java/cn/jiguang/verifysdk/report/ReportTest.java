/*
 * Checks what EnvReport, InitReport and SdkTypeReport send, reading each report back as JSON from
 * the log lines under the "JCoreInterface" tag. It covers combined env flags, the init code and
 * duration, the config switches that stop reports, and an SDK type that is sent only when it
 * changes.
 */
package cn.jiguang.verifysdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.SdkConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The reports that reached the reporting core, in order.
     */
    private static List<JSONObject> sent() throws Exception {
        List<JSONObject> reports = new ArrayList<>();
        // Each line under that tag must parse as a JSON object, or the test fails with
        // JSONException.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JCoreInterface")) {
            reports.add(new JSONObject(item.msg));
        }
        return reports;
    }

    @After
    public void dropConfig() {
        // ConfigManager is a singleton, so a config left here would gate reports in later tests.
        ConfigManager.getInstance().setConfig(null);
    }

    @Test
    public void envReportSendsTheCombinedFlags() throws Exception {
        EnvReport report = new EnvReport(1234L);
        report.setFlagBit1(true);
        report.setFlagBit2(true);
        report.setFlagBit4(true);
        // setFlagBit2(false) must undo the earlier true; the expected 0x1D, binary 11101, is the
        // flags left set merged with code flags 2 and 3.
        report.setFlagBit2(false);
        report.addCodeFlag(2);
        report.addCodeFlag(3);
        report.report(ctx);

        JSONObject json = sent().get(0);
        assertEquals(0x1D, json.getInt("env"));
        assertEquals("verify_env", json.getString("type"));
        assertEquals(1234L, json.getLong("time"));
    }

    @Test
    public void initReportSendsCodeAndDuration() throws Exception {
        InitReport report = new InitReport(1L);
        report.markStart();
        // The shadow clock moves exactly 250 ms between markStart and markEnd, and lasts reports
        // that as is; with no markStart, lasts is 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        report.markEnd();
        report.setCode(8000);
        report.report(ctx);
        InitReport unstarted = new InitReport(2L);
        unstarted.markEnd();
        unstarted.report(ctx);

        List<JSONObject> sent = sent();
        assertEquals("verify_init", sent.get(0).getString("type"));
        assertEquals(8000, sent.get(0).getInt("code"));
        assertEquals(250, sent.get(0).getInt("lasts"));
        assertEquals(0, sent.get(1).getInt("lasts"));
    }

    @Test
    public void configSwitchesStopReports() throws Exception {
        SdkConfig config = new SdkConfig();
        ConfigManager.getInstance().setConfig(config);
        // With a config set but no reportConfig, the env report still goes out.
        new EnvReport(1L).report(ctx);
        config.reportConfig = new SdkConfig.ReportConfig();
        config.reportConfig.initSwitch = 1;
        // envSwitch is now 0 and initSwitch is 1, so of the two reports only the init report at
        // time 3 is sent.
        new EnvReport(2L).report(ctx);
        new InitReport(3L).report(ctx);

        List<JSONObject> sent = sent();
        assertEquals(2, sent.size());
        assertEquals(1L, sent.get(0).getLong("time"));
        assertEquals(3L, sent.get(1).getLong("time"));
    }

    @Test
    public void sdkTypeReportSendsEachNewTypeOnce() throws Exception {
        // A first report with both values 0 sends nothing.
        new SdkTypeReport(1L, 0, 0).report(ctx);
        assertTrue(sent().isEmpty());

        new SdkTypeReport(2L, 1, 0).report(ctx);
        // Repeating 1,0 sends nothing more, while the 0,0 after it differs from the last and is
        // sent.
        new SdkTypeReport(3L, 1, 0).report(ctx);
        new SdkTypeReport(4L, 0, 0).report(ctx);

        List<JSONObject> sent = sent();
        assertEquals(2, sent.size());
        assertEquals("sdk_type", sent.get(0).getString("type"));
        assertEquals("[1,0]", sent.get(0).getJSONObject("sdk").getJSONArray("verfy").toString());
        assertEquals("[0,0]", sent.get(1).getJSONObject("sdk").getJSONArray("verfy").toString());
        // The type report carries no time field, unlike the env and init reports.
        assertFalse(sent.get(1).has("time"));
    }
}
