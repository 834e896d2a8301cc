package cn.jiguang.verifysdk.core;

/**
 * Holds the config that a caller fetched; none until one is set.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    /**
     * volatile, so a config set on one thread is seen by others; getConfig may return null.
     */
    private volatile SdkConfig config;

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean hasConfig() {
        return config != null;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }
}
