package cn.jiguang.verifysdk.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries by key; a subclass says how long an entry may be used.
 */
public abstract class InfoCache<T> {
    /**
     * A plain HashMap: a null key is allowed, and a miss reads as null.
     */
    private final Map<String, T> entries = new HashMap<>();

    public synchronized T get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, T info) {
        entries.put(key, info);
    }

    public synchronized void clear() {
        entries.clear();
    }

    /**
     * get does not call this; a caller checks an entry before using it.
     */
    public abstract boolean isValid(T info);
}
