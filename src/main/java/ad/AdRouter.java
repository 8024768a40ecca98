/*
 * Turns an ad's action JSON into a view intent for its url, through one shared instance.
 */
package ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRouter {

    private static final AdRouter INSTANCE = new AdRouter();

    public static AdRouter getInstance() {
        return INSTANCE;
    }

    /**
     * The intent that opens the url of the ad's action JSON; null without a url.
     */
    public Intent buildIntent(Context context, int from, String json, String title, String position) {
        try {
            // optString gives an empty string, not null, when the key is absent, so the empty
            // check below covers a missing url.
            String url = new JSONObject(json).optString("url");
            return TextUtils.isEmpty(url) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
