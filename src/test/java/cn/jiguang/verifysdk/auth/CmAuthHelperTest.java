/*
 * Drives CmAuthHelper through JVerifyManager.init on a Robolectric device whose SIM reports
 * operator "46000". It covers channel lookup and loading, pre-fetching a masked number, reuse from
 * the cache until expiry or a SIM change, error codes, and calls that reach the SDK. setUp clears
 * the static helper state by reflection before init, and every request's listener appends its code
 * to codes.
 */
package cn.jiguang.verifysdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;

import cn.jiguang.verifysdk.core.AuthRequest;
import cn.jiguang.verifysdk.impl.JVerifyManager;
import cn.jiguang.verifysdk.util.DeviceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CmAuthHelperTest {
    private Application app;
    /**
     * Shadow of the TelephonyManager; tests change its operator, serial, line number and SIM state
     * mid-test to steer the helper.
     */
    private ShadowTelephonyManager sim;
    private boolean loaded;
    /**
     * Holds one code per answered request, in order, since AuthRequest.callback passes on only its
     * first code.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The helpers are process-wide singletons; each test starts them anew on its own device.
        Field instance = CmAuthHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance drops the previous test's helper along with its cache.
        instance.set(null, null);
        for (Field names : Arrays.asList(CmAuthHelper.class.getDeclaredField("channelNames"),
                AuthHelperManager.class.getDeclaredField("channels"))) {
            names.setAccessible(true);
            ((Collection<?>) names.get(null)).clear();
        }
        app = RuntimeEnvironment.getApplication();
        sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setSimOperator("46000");
        sim.setSimSerialNumber("8986001");
        // The serial forms part of the cache key, and the expected masked numbers keep this line
        // number's first three and last four digits.
        sim.setLine1Number("13812345678");
        // init registers the CM factory and loads the channels; its result is kept for
        // initLoadsTheChannels.
        loaded = JVerifyManager.getInstance().init(app);
    }

    private CmAuthHelper cm() {
        return (CmAuthHelper) AuthHelperManager.getAuthHelper(app, "CM");
    }

    /**
     * useCache picks requestPhoneNumber, the path that may answer from the cache, over
     * requestLoginToken, which fetches again.
     */
    private AuthRequest fetch(boolean useCache) {
        AuthRequest request = new AuthRequest(5000, (r, code) -> codes.add(code));
        if (useCache) {
            cm().requestPhoneNumber("appId", "appKey", request);
        } else {
            cm().requestLoginToken("appId", "appKey", request);
        }
        return request;
    }

    @Test
    public void looksUpTheHelperOfEachOperator() {
        assertTrue(AuthHelperManager.getAuthHelper(app, "CM") instanceof CmAuthHelper);
        assertTrue(AuthHelperManager.getAuthHelper(app, "CT") instanceof TelecomAuthHelper);
        assertTrue(AuthHelperManager.getAuthHelper(app, "CU") instanceof UnicomAuthHelper);
        assertNull(AuthHelperManager.getAuthHelper(app, "XX"));
        assertNull(AuthHelperManager.getAuthHelper(app, null));
    }

    @Test
    public void initLoadsTheChannels() {
        assertTrue(loaded);
        assertTrue(CmAuthHelper.isInitialized());
        // Compared as a set, so the order of loading does not matter.
        assertEquals(new HashSet<>(Arrays.asList("CM", "CT", "CU")), AuthHelperManager.getChannelList());
        assertEquals(Arrays.asList("CM"), cm().getChannelNames());
    }

    @Test
    public void preFetchesTheMaskedNumber() {
        AuthRequest request = fetch(true);

        // The code is read right after the call, so the answer is expected before
        // requestPhoneNumber returns.
        assertEquals(Arrays.asList(7000), codes);
        assertTrue(request.done);
        assertEquals("138****5678", request.result);
        assertEquals("CM", request.channel);
        assertEquals("CM", request.record.channel);
        // The answer is also cached under the key of the current SIM.
        assertEquals("138****5678", cm().cache.get(DeviceUtils.getCacheKey(app)).result);
    }

    @Test
    public void answersFromTheCacheUntilItExpiresOrTheSimChanges() {
        fetch(true);
        sim.setLine1Number("13900001111");

        // Within the validity window the cached number comes back although the line number
        // changed, while the login-token path fetches the new number.
        assertEquals("138****5678", fetch(true).result);
        assertEquals("139****1111", fetch(false).result);

        // Advancing by exactly VALIDITY_MILLIS makes the entry stale, because PhoneInfoCache needs
        // an age strictly under it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(PhoneInfoCache.VALIDITY_MILLIS));
        sim.setLine1Number("13700002222");
        assertEquals("137****2222", fetch(true).result);

        // A new serial makes a new cache key, so the lookup misses even though nothing has
        // expired.
        sim.setSimSerialNumber("8986002");
        sim.setLine1Number("13600003333");
        assertEquals("136****3333", fetch(true).result);
        assertEquals(Arrays.asList(7000, 7000, 7000, 7000, 7000), codes);
    }

    @Test
    public void callsBackTheErrorCodes() {
        AuthRequest request = new AuthRequest(5000, (r, code) -> codes.add(code));
        // An empty appId and a null appKey each end in code 2017, while the first request's record
        // keeps 2006 for its phone info.
        cm().preGetPhoneInfo(false, "", "appKey", request, null);
        cm().preGetPhoneInfo(false, "appId", null, new AuthRequest(5000, (r, code) -> codes.add(code)), null);
        assertEquals(2006, request.record.phoneInfos.get(0).code);

        // With the SIM absent the request ends in 2016; the state goes back to ready so that the
        // next case reaches the SDK.
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        fetch(true);
        sim.setSimState(TelephonyManager.SIM_STATE_READY);

        sim.setLine1Number(null);
        AuthRequest noNumber = fetch(true);
        // 7001 is what CmClient gives for any SDK status other than OK; the request keeps no
        // result and nothing is cached.
        assertEquals(Arrays.asList(2017, 2017, 2016, 7001), codes);
        assertNull(noNumber.result);
        assertNull(cm().cache.get(DeviceUtils.getCacheKey(app)));
    }

    @Test
    public void reachesTheSdkAndChecksTheEnvironment() throws Exception {
        CmAuthHelper cm = cm();
        fetch(true);
        // The SDK info reflects the debug switch, business id and bound number set just before,
        // plus the pre-fetched number and the SIM operator.
        cm.setLogEnabled(true);
        cm.setBusinessId("business-7");
        cm.bindChannel("13812345678");
        JSONObject info = cm.getSdkInfo(app);
        assertTrue(info.getBoolean("debug"));
        assertEquals("business-7", info.getString("businessId"));
        assertEquals("13812345678", info.getString("boundNumber"));
        assertEquals("138****5678", info.getString("prefetched"));
        assertEquals("46000", info.getString("simOperator"));

        // clearCache empties both the SDK's pre-fetched number and the helper's own cache.
        cm.clearCache();
        assertFalse(cm.getSdkInfo(app).has("prefetched"));
        assertNull(cm.cache.get(DeviceUtils.getCacheKey(app)));

        assertTrue(CmAuthHelper.isAvailable(app));
        // "46001" is not in CM_OPERATORS, so availability turns false.
        sim.setSimOperator("46001");
        assertFalse(CmAuthHelper.isAvailable(app));

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(cm.isReady(activity.get()));
        // After finish the activity is finishing, so isReady turns false.
        activity.get().finish();
        assertFalse(cm.isReady(activity.get()));
        assertFalse(cm.isReady(null));
    }
}
