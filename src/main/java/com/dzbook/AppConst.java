package com.dzbook;

import android.content.Context;

public class AppConst {

    /**
     * Set in LogoActivity.onCreate, and HostUtil.getBaseUrl needs it set before any server call.
     */
    public static Context appContext;

    /**
     * The openbook URI that started the app, for this start only.
     */
    public static String h5BookUri;

    /**
     * Clears the data that belongs to one start.
     */
    public static void resetData() {
        h5BookUri = null;
    }
}
