/*
 * Lazily creates one Handler bound to the main looper, guarded by a shared lock so concurrent
 * callers all receive the same instance.
 */
package app.dalrovio;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    public static final Object lock = new Object();
    public static Handler handler;

    public static Handler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }
    }
}
