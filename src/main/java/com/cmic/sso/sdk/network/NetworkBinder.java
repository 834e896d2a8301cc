/*
 * Keeps one process-wide helper that asks ConnectivityManager for a cellular network with Internet
 * capability and hands it to a listener. requestNetwork reuses the cached network while it has not
 * been reported lost and still reports available. Otherwise it unregisters any earlier callback
 * and files a new request, whose onAvailable caches the network and clears the lost flag.
 * unregisterCallback drops both the callback and the cached network. extractHost and resolveIpv4
 * turn a URL into a host name and then into a packed IPv4 int.
 */
package com.cmic.sso.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkBinder {
    private static volatile NetworkBinder instance;

    private Network network;
    /**
     * Static but assigned only in the constructor, so it stays null until getInstance first runs;
     * unregisterCallback checks for that.
     */
    static ConnectivityManager connectivityManager;

    /**
     * Set by onLost and cleared by onAvailable; while it is true, requestNetwork ignores the
     * cached network and files a fresh request.
     */
    private boolean networkLost;

    // 声明回调接口
    public interface OnNetworkAvailableListener {
        void onAvailable(Network network);
    }

    private NetworkBinder(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Double-checked creation on a volatile field; only the first caller's context is ever used.
     */
    public static NetworkBinder getInstance(Context context){
        if (instance == null){
            synchronized (NetworkBinder.class){
                if (instance == null){
                    instance = new NetworkBinder(context);
                }
            }
        }
        return instance;
    }

    static String extractHost(String url) {
        String host = url;
        int schemeEnd = host.indexOf("://");
        if (schemeEnd > 0) {
            host = host.substring(schemeEnd + 3);
        }
        int end = host.indexOf(':');
        if (end >= 0) {
            host = host.substring(0, end);
        }
        end = host.indexOf('/');
        if (end >= 0) {
            host = host.substring(0, end);
        }
        end = host.indexOf('?');
        if (end >= 0) {
            host = host.substring(0, end);
        }
        return host;
    }

    static int resolveIpv4(String host) {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            return -1;
        }
        byte[] addressBytes = address.getAddress();
        // 按小端序将地址的前四个字节打包为int
        return ((addressBytes[3] & 0xFF) << 24)
                | ((addressBytes[2] & 0xFF) << 16)
                | ((addressBytes[1] & 0xFF) << 8)
                | (addressBytes[0] & 0xFF);
    }

    private ConnectivityManager.NetworkCallback networkCallback;

    void requestNetwork(final OnNetworkAvailableListener listener) {
        // Below Lollipop the listener is never called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (network != null && !networkLost) {
            NetworkInfo info = connectivityManager.getNetworkInfo(network);
            if (info != null && info.isAvailable()) {
                listener.onAvailable(network);
                return;
            }
        }
        // Unregistering first keeps at most one outstanding request whose callback writes network
        // and networkLost.
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
                networkCallback = null;
            }
            Logger.log("HttpUtils", "clear: ");
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network nw) {
                network = nw;
                listener.onAvailable(nw);
                networkLost = false;
            }

            @Override
            public void onLost(Network network) {
                networkLost = true;
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
    }

    public void unregisterCallback(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (connectivityManager == null){
                    return;
                }
                if (networkCallback == null){
                    return;
                }
                // Clearing network as well means the next requestNetwork cannot reuse it and must
                // request again.
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
                network = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
