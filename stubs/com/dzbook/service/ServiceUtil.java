// Stand-in for the push service's set-up: it writes to the log what it would start.
package com.dzbook.service;

import android.content.Context;
import android.util.Log;

public class ServiceUtil {

    public static void init(Context context, String channel) {
        Log.i("ServiceUtil", "init push service, channel " + channel);
    }

    public static void setMode(int mode) {
        Log.i("ServiceUtil", "mode " + mode);
    }
}
