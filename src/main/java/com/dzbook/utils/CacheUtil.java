package com.dzbook.utils;

import android.content.Context;

import java.io.File;

public class CacheUtil {

    /**
     * Makes the cache folder: the stored one, or the default under the storage root.
     */
    public static void initCacheDir(Context context) {
        String path = PrefsUtil.getInstance(context).getCachePath();
        // "sys" means the default folder, .ishugui under the storage root. mkdirs does nothing if
        // the folder exists.
        new File("sys".equals(path) ? StorageUtil.getRootPath() + "/.ishugui/" : path).mkdirs();
    }

    /**
     * Makes the given folder the cache folder.
     */
    public static void setCachePath(Context context, String path) {
        // The result of mkdirs is not checked, and the path is stored either way.
        new File(path).mkdirs();
        PrefsUtil.getInstance(context).setCachePath(path);
    }
}
