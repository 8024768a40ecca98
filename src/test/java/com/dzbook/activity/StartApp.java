/*
 * Runs one launch of the app as a command and prints the screen as it changes and where the app
 * went. It mounts external storage and reads the config, uri and tap properties. A config starts
 * an AppServer on port 8080; without one, the network is cut. A first install is launched a second
 * time so the returning-user path also shows. Each launch advances the clock in 100 ms steps until
 * the activity finishes or about a minute of clock passes, then prints the started activity or the
 * result.
 */
package com.dzbook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzbook.utils.PrefsUtil;
import com.ishugui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import server.AppServer;

/**
 * The start command (see README): runs the app as a phone would, under Robolectric, and prints
 * what the screen showed and where the app went. Properties: config (the server stand-in's config
 * file; without it the phone has no network), uri (the intent's data; the launcher icon without
 * it), tap (logo or skip).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String config = System.getProperty("config", "");
        AppServer server = config.isEmpty() ? null : new AppServer(8080, new File(config).getAbsoluteFile());
        if (server == null) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        String uri = System.getProperty("uri", "");
        Intent intent = uri.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Read before the first launch, because the guide tap sets this flag.
        boolean firstInstall = !PrefsUtil.getInstance(app).getBoolean("isAppInitialized");
        launch(intent);
        if (firstInstall) {
            System.out.println("-- started again as a returning user");
            launch(intent);
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs one launch and reports what the screen showed and where the app went.
     */
    private static void launch(Intent intent) throws InterruptedException {
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
        ImageView logo = activity.findViewById(R.id.logo);
        TextView skip = activity.findViewById(R.id.skip);
        String shown = "";
        String tap = System.getProperty("tap", "");
        // Each tick gives background threads 50 ms of real time and the clock 100 ms; at most 599
        // ticks, about a minute of clock.
        for (int tick = 1; tick < 600 && !activity.isFinishing(); tick++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Describes the screen as "default logo" or "cover", plus the ad mark, the countdown
            // text and the guide when each is visible.
            String now = (logo.getDrawable() == null ? "" : shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.logo
                    ? "default logo" : "cover") + (visible(activity, R.id.ad_mark) ? ", ad mark" : "")
                    + (visible(activity, R.id.skip) ? ", countdown " + skip.getText() : "")
                    + (visible(activity, R.id.guide) ? "guide" : "");
            // Only changes are printed, so a countdown shows one line per second.
            if (!now.equals(shown)) {
                System.out.println("screen: " + now);
                shown = now;
            }
            // Tick 20 comes after about two seconds of clock, and the guide is tapped only on that
            // tick.
            if (visible(activity, R.id.guide) && tick == 20) {
                System.out.println("tap: guide");
                activity.findViewById(R.id.guide).performClick();
            }
            // The requested tap happens once, on the first tick the countdown is visible, and is
            // then cleared.
            if (visible(activity, R.id.skip) && !tap.isEmpty()) {
                System.out.println("tap: " + tap);
                activity.findViewById("logo".equals(tap) ? R.id.logo : R.id.skip).performClick();
                tap = "";
            }
        }
        // A started activity is printed if there is one; otherwise the result code and intent are.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("started: " + next.toUri(0));
        } else {
            Intent result = shadowOf(activity).getResultIntent();
            System.out.println("result: " + (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "RESULT_OK " : "none ")
                    + (result == null ? "" : result.toUri(0)));
        }
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
