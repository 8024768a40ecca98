// Stand-in for the pay and ad SDK's entry point. Its settings and config are real
// SharedPreferences; what it is handed is kept; its operations only write to the log what the SDK
// would do. Nothing in it pays or answers paid.
package com.dzbook.pay.mapping;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UtilDzpay {

    private static final UtilDzpay DEFAULT = new UtilDzpay();

    public Map<String, String> requestPubParams;
    public String markInfo;

    public static UtilDzpay getDefault() {
        return DEFAULT;
    }

    public void setPrefString(Context context, String key, String value) {
        context.getSharedPreferences("dzpay", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getPrefString(Context context, String key) {
        return context.getSharedPreferences("dzpay", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * A value of the SDK's config file `name`.
     */
    public long confGetLong(Context context, String name, String key, long defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public void setRequestPubParams(Context context, Map<String, String> params) {
        requestPubParams = params;
    }

    public void confMarkSetInfo(String info) {
        markInfo = info;
    }

    public void confCheckElseDown(Context context, int type) {
        Log.i("UtilDzpay", "confCheckElseDown " + type + " with " + markInfo);
    }

    /**
     * 2: the ad operation; 3: report the params' sub_log_url.
     */
    public void operation(Context context, int type, Map<String, Object> params, Object callback) {
        Log.i("UtilDzpay", "operation " + type + " " + params);
    }
}
