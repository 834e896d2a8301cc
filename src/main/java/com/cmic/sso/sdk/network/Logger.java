/*
 * Package-private helper that writes a message at Log's debug level.
 */
package com.cmic.sso.sdk.network;

import android.util.Log;

class Logger {

    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
