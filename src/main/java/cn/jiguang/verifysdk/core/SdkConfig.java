package cn.jiguang.verifysdk.core;

/**
 * The SDK's config as fetched for the app.
 */
public class SdkConfig {
    /**
     * A null reportConfig stops no report; a new ReportConfig has both switches off.
     */
    public ReportConfig reportConfig;

    /**
     * A report kind is sent only while its switch is 1.
     */
    public static class ReportConfig {
        public int envSwitch;
        public int initSwitch;
    }
}
