package cn.jiguang.verifysdk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One request of a caller, answered once through its listener.
 */
public class AuthRequest {

    public interface Listener {
        void onResult(AuthRequest request, int code);
    }

    /**
     * What each operator answered.
     */
    public static class Record {
        public String channel;
        public final List<PhoneInfo> phoneInfos = new ArrayList<>();
    }

    public String result;
    public String channel;
    public final Record record = new Record();
    /**
     * volatile, so a thread can read it without taking the lock.
     */
    public volatile boolean done;
    public long timeout;
    public int state;
    private final Listener listener;

    public AuthRequest(long timeout, Listener listener) {
        this.timeout = timeout;
        this.listener = listener;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Hands the code to the listener the first time only, and marks the request done.
     */
    public synchronized void callback(int code) {
        if (done) {
            return;
        }
        // Set before the listener runs, so a re-entrant callback or a throwing listener still
        // leaves the request done.
        done = true;
        listener.onResult(this, code);
    }
}
