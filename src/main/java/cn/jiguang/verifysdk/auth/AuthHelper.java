package cn.jiguang.verifysdk.auth;

/**
 * An operator's helper, as AuthHelperManager hands it out.
 */
public interface AuthHelper {

    /**
     * Drops what the helper kept; the CT and CU helpers only trace.
     */
    void clearCache();
}
