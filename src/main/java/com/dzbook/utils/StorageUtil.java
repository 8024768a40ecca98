/*
 * Reports whether external storage can be read or written, and its root path, from the platform's
 * storage state.
 */
package com.dzbook.utils;

import android.os.Environment;

public class StorageUtil {

    public static boolean isReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable, so isReadable can be true while isWritable is
        // false.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
