package com.dzbook.model;

import android.app.Activity;
import android.widget.Toast;

import com.ishugui.R;

public class NetErrorHandler {

    /**
     * Tells the user that a request failed; may be called from any thread.
     */
    public static void onRequestFailed(final Activity activity) {
        // A toast must be shown on the UI thread, so the work is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
