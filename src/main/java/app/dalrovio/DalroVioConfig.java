/*
 * Holds process-wide settings in one lazily created shared instance and reads and writes two
 * strings through SPUtils under fixed keys.
 */
package app.dalrovio;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.dalrovio.sdk.core.storage.SPUtils;

public class DalroVioConfig {
    public Handler handler;
    public int timeoutMillis;
    public boolean enabled;
    public String traceKey;
    public String appKey;
    public Application application;
    public volatile static DalroVioConfig instance;
    public static DalroVioConfig getInstance() {
        if (instance == null) {
            synchronized (DalroVioConfig.class) {
                // Checked again under the class lock so two threads that both saw null create only
                // one instance; the volatile field makes that instance fully visible to other
                // threads.
                if (instance == null) {
                    instance = new DalroVioConfig();
                }
            }
        }
        return instance;
    }
    public DalroVioConfig() {
        this.handler = new Handler(Looper.getMainLooper());
        // Default timeout is 10000 ms, that is ten seconds.
        this.timeoutMillis = 10000;
    }

    public void saveInitData(String data) {
        SPUtils.put("share_trace_init", data);
    }

    public boolean isInitDataEmpty() {
        String data = SPUtils.getString("share_trace_init");
        // TextUtils.isEmpty counts both null and zero-length strings as empty.
        return TextUtils.isEmpty(data);
    }

    public String getAppData() {
        return SPUtils.getString("share_trace_app_data");
    }

    public void setAppData(String data) {
        SPUtils.put("share_trace_app_data", data);
    }
}
