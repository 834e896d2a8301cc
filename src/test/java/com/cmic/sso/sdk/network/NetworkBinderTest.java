/*
 * Tests NetworkBinder against a shadow ConnectivityManager holding one connected mobile network. A
 * request registers one callback and a delivered network is reused. A lost network causes a new
 * registration, and unregistering forces a new request. The static extractHost and resolveIpv4
 * helpers are checked too.
 */
package com.cmic.sso.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkBinderTest {
    private NetworkBinder binder;
    private ShadowConnectivityManager connectivity;
    private final Network cellular = ShadowNetwork.newInstance(7);
    /**
     * Every network passed to a requestNetwork callback, in order.
     */
    private final List<Network> handed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A process-wide singleton: each test builds it anew on its own device.
        Field instance = NetworkBinder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        binder = NetworkBinder.getInstance(RuntimeEnvironment.getApplication());
        connectivity = shadowOf(NetworkBinder.connectivityManager);
        connectivity.addNetwork(cellular, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ConnectivityManager.NetworkCallback registered() {
        // Exactly one registered callback is expected, so repeated calls also show that no second
        // registration happened.
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        return connectivity.getNetworkCallbacks().iterator().next();
    }

    @Test
    public void handsOnTheCellularNetworkAndReusesIt() {
        binder.requestNetwork(handed::add);
        registered().onAvailable(cellular);
        // The second request gets the held network at once, with no new callback registered.
        binder.requestNetwork(handed::add);

        assertEquals(Arrays.asList(cellular, cellular), handed);
        registered();
    }

    @Test
    public void registersAgainAfterLossAndUnregisters() {
        binder.requestNetwork(handed::add);
        ConnectivityManager.NetworkCallback first = registered();
        first.onAvailable(cellular);
        first.onLost(cellular);

        binder.requestNetwork(handed::add);
        // After onLost a fresh callback is registered, and nothing is handed on until it reports a
        // network.
        ConnectivityManager.NetworkCallback second = registered();
        assertNotSame(first, second);
        assertEquals(1, handed.size());
        second.onAvailable(cellular);

        binder.unregisterCallback();
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
        // After unregistering, the held network is not reused: a new callback is registered and
        // handed stays at 2.
        binder.requestNetwork(handed::add);
        registered();
        assertEquals(2, handed.size());
    }

    @Test
    public void extractsHostsAndPacksIpv4() {
        assertEquals("auth.example.net", NetworkBinder.extractHost("https://auth.example.net:8443/v1/login?x=1"));
        assertEquals("localhost", NetworkBinder.extractHost("localhost/path"));
        // The host ends at the first port, path or query mark, and a missing scheme is allowed;
        // here '?' comes before '/'.
        assertEquals("host", NetworkBinder.extractHost("http://host?q=a/b"));

        assertEquals(0x0100007F, NetworkBinder.resolveIpv4("127.0.0.1"));
        assertEquals(-1, NetworkBinder.resolveIpv4("[::1"));
    }
}
