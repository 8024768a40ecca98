package com.dzbook.net;

import android.content.Context;
import android.text.TextUtils;

import com.dzbook.AppConst;
import com.dzbook.utils.PrefsUtil;
import com.ishugui.R;

/**
 * The app server's addresses: the ones it sent last (setting "available_ip_v1"), else the
 * default in the resources.
 */
public class HostUtil {

    public static String getBaseUrl() {
        // Needs AppConst.appContext, which LogoActivity sets before anything else.
        Context context = AppConst.appContext;
        String ips = PrefsUtil.getInstance(context).getString("available_ip_v1");
        if (TextUtils.isEmpty(ips)) {
            ips = context.getString(R.string.default_server_ip);
        }
        return "http://" + ips.split(",")[0].trim() + "/";
    }

    /**
     * Makes the comma-separated addresses the current ones.
     */
    public static void setServerIps(Context context, String ips) {
        // Stored as given, and getBaseUrl takes the first entry.
        PrefsUtil.getInstance(context).putString("available_ip_v1", ips);
    }
}
