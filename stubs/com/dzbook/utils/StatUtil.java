// Stand-in for the statistics SDK: each event goes to the log.
package com.dzbook.utils;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatUtil {

    public static void onEvent(Context context, String event) {
        Log.i("StatUtil", event);
    }

    public static void onEventWithLabel(Context context, String event, String label, int count) {
        Log.i("StatUtil", event + " " + label);
    }

    public static void onEventWithParams(Context context, String event, Map params, int count) {
        Log.i("StatUtil", event + " " + params);
    }

    public static void bindUser(Context context) {
        Log.i("StatUtil", "bindUser " + PrefsUtil.getInstance(context).getUserId());
    }
}
