/*
 * Static logging helpers that all write to Android's log under the tag dzbook, each at a fixed
 * level; trace and step both log at verbose level.
 */
package com.dzbook.lib.utils;

import android.util.Log;

public class alog {

    private static final String TAG = "dzbook";

    public static void e(Object msg) {
        // String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void step(String msg) {
        Log.v(TAG, msg);
    }

    public static void format(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
