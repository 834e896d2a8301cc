/*
 * Runs the library once on a Robolectric device and prints each result. It stores init and app
 * data in the DalroVioConfig singleton and runs a task on the main handler. It then initialises
 * JVerifyManager, fakes SIM details and requests a CM number pre-fetch. Finally it sends three
 * reports and lists the trust store aliases.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.dalrovio.DalroVioConfig;
import app.dalrovio.MainHandler;
import cn.jiguang.verifysdk.auth.AuthHelperManager;
import cn.jiguang.verifysdk.auth.CmAuthHelper;
import cn.jiguang.verifysdk.core.AuthRequest;
import cn.jiguang.verifysdk.impl.JVerifyManager;
import cn.jiguang.verifysdk.report.EnvReport;
import cn.jiguang.verifysdk.report.InitReport;
import cn.jiguang.verifysdk.report.SdkTypeReport;
import com.ct.auth.tls.CertificateStore;

import java.security.KeyStore;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What an app does with the library, on a device that Robolectric sets up; each result is printed.
 * Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        DalroVioConfig config = DalroVioConfig.getInstance();
        // The application is assigned before any save or get call on the config.
        config.application = app;
        System.out.println("init data empty before saving: " + config.isInitDataEmpty());
        config.saveInitData("{\"traceId\":\"t-1\"}");
        config.setAppData("channel=store");
        System.out.println("init data empty after saving: " + config.isInitDataEmpty());
        System.out.println("app data: " + config.getAppData());

        MainHandler.getHandler().post(() ->
                System.out.println("posted task ran on the main thread: " + (Looper.myLooper() == Looper.getMainLooper())));
        // Idling the main looper runs the posted task now, so its line prints before the init
        // output.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("init: " + JVerifyManager.getInstance().init(app));
        System.out.println("channels: " + AuthHelperManager.getChannelList());

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The shadow SIM values are set before the CM helper is fetched and asked, so anything it
        // reads from TelephonyManager sees them.
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setSimSerialNumber("89860012345678901234");
        shadowOf(telephony).setLine1Number("13812345678");
        // The cast assumes the helper returned for "CM" is a CmAuthHelper.
        CmAuthHelper cm = (CmAuthHelper) AuthHelperManager.getAuthHelper(app, "CM");
        cm.requestPhoneNumber("appId", "appKey", new AuthRequest(5000, (request, code) ->
                System.out.println("pre-fetch: code " + code + ", number " + request.result)));

        EnvReport env = new EnvReport(System.currentTimeMillis());
        env.setFlagBit1(true);
        env.addCodeFlag(2);
        env.report(app);
        InitReport init = new InitReport(System.currentTimeMillis());
        init.markStart();
        init.markEnd();
        init.setCode(8000);
        init.report(app);
        new SdkTypeReport(System.currentTimeMillis(), 1, 0).report(app);
        // JCoreInterface.report writes each report's JSON with Log.i under this tag, so ShadowLog
        // holds one line per report that reaches it.
        for (ShadowLog.LogItem report : ShadowLog.getLogsForTag("JCoreInterface")) {
            System.out.println("report sent: " + report.msg);
        }

        KeyStore trust = CertificateStore.getTrustStore();
        // aliases returns an Enumeration; Collections.list copies it into a printable list.
        System.out.println("trust store aliases: " + Collections.list(trust.aliases()));
    }
}
