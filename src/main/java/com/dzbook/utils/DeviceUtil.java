/*
 * Reads the device's Android ID and finds which of the start screen's link schemes this app's own
 * activities answer.
 */
package com.dzbook.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.ishugui.R;

import java.util.ArrayList;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android ID becomes an empty string so the public params never carry null.
        return id == null ? "" : id;
    }

    /**
     * The schemes, of those the start screen reads, that open one of this app's activities.
     */
    public static ArrayList<String> getAppSchemes(Context context) {
        ArrayList<String> schemes = new ArrayList<>();
        for (String scheme : new String[]{context.getString(R.string.single_scheme), "books", "openbook", "file"}) {
            // Each scheme is tried with a sample url, resolved against all installed activities.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://x"));
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                // The contains check keeps a scheme once even when several of the app's activities
                // accept it.
                if (context.getPackageName().equals(info.activityInfo.packageName) && !schemes.contains(scheme)) {
                    schemes.add(scheme);
                }
            }
        }
        return schemes;
    }
}
