// Stand-in for the reporting core, which is not to be had here: it adds a report's type and time,
// and writes the report to the Android log under the tag "JCoreInterface" instead of sending it.
package cn.jiguang.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JCoreInterface {

    public static JSONObject fillBaseReport(JSONObject json, String type) throws JSONException {
        json.put("type", type);
        json.put("itime", System.currentTimeMillis() / 1000);
        return json;
    }

    public static void report(Context ctx, JSONObject json, boolean now) {
        Log.i("JCoreInterface", json.toString());
    }
}
