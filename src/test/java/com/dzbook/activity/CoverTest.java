/*
 * Robolectric tests of the launch screen's cover image. They cover downloading it inside the
 * config's time window, showing a cached cover file, the ad mark and reports that go with it, and
 * what a tap on the cover starts. Cached-cover starts write the cover file and its preference
 * window before the activity starts. Download starts serve a config and an image from the local
 * AppServer.
 */
package com.dzbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzbook.pay.mapping.UtilDzpay;
import com.dzbook.utils.DeviceUtil;
import com.dzbook.utils.StorageUtil;
import com.ishugui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

public class CoverTest extends LogoTestBase {

    /**
     * A lenient, single-quoted ad action with a 5-second countdown. config embeds it in a
     * double-quoted string, and the cached-cover tests switch to double quotes before storing it.
     */
    private static final String AD = "{type: '10', p_type: '11', id: 'ad1', count_down_time: 5, url: 'http://ad/1', sub_log_url: 'http://sub/1'}";

    /**
     * The app's own logo image, reused as the content of a cover file.
     */
    private static final File LOGO = new File("src/main/res/drawable/logo.png");

    private final long now = System.currentTimeMillis();

    private File cover() {
        // The cover lives under the external root in .ishugui/cover, named after the device id
        // with a .cover suffix.
        return new File(StorageUtil.getRootPath() + "/.ishugui/cover/" + DeviceUtil.getDeviceId(app) + ".cover");
    }

    private static boolean showsCover(LogoActivity activity) {
        ImageView logo = activity.findViewById(R.id.logo);
        // A drawable that was not created from R.drawable.logo means a decoded cover file is on
        // screen, not the default logo.
        return logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.logo;
    }

    private String config(long begin, long end, String file) {
        // The begin and end times go in as quoted millisecond strings. The url keeps the $server
        // placeholder for serve to fill in.
        return "{logoPictureBean: {beginTime: '" + begin + "', endTime: '" + end + "', url: 'http://$server/" + file
                + "', action: \"" + AD + "\"}}";
    }

    /** A start with a cover cached for now and this action. */
    private LogoActivity startWithCachedCover(String action) throws IOException {
        // Files.copy needs the parent folder to exist.
        cover().getParentFile().mkdirs();
        Files.copy(LOGO.toPath(), cover().toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A window from one second ago to a minute ahead puts now inside it.
        prefs().putLong("sp.logo.time.start", now - 1000);
        prefs().putLong("sp.logo.time.end", now + 60000);
        prefs().putString("actionString", action);
        // Marks the app as already set up, so the start skips the first-install guide.
        prefs().putBoolean("isAppInitialized", true);
        return start(null);
    }

    @Test
    public void coverIsDownloadedOnceInsideItsWindow() throws Exception {
        prefs().putBoolean("isAppInitialized", true);
        // The window now-1000 to now+60000 contains now, so the cover is fetched.
        File folder = serve(config(now - 1000, now + 60000, "cover.png"));
        Files.copy(LOGO.toPath(), new File(folder, "cover.png").toPath());
        LogoActivity activity = start(null);
        // The countdown reads "5s" because the ad action's count_down_time is 5.
        waitFor(() -> ((TextView) activity.findViewById(R.id.skip)).getText().toString().equals("5s | 跳过"));
        assertTrue(showsCover(activity));
        assertEquals(now - 1000, prefs().getLong("sp.logo.time.start", 0));
        assertTrue(prefs().getString("actionString").contains("ad1"));

        // With the served image gone, the next start can only show the file cached by the first
        // start.
        new File(folder, "cover.png").delete();
        LogoActivity again = start(null);
        waitFor(() -> showsCover(again));
        assertTrue(cover().exists());

        // An empty logoPictureBean gives no cover; after 2 seconds of clock exactly one report
        // arrives, a logoaction with from "0".
        serve("{logoPictureBean: {}}");
        LogoActivity noTask = start(null);
        waitFor(() -> noTask.findViewById(R.id.skip).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(showsCover(noTask));
        waitFor(() -> server.reports.size() == 1);
        assertTrue(server.reports.get(0).matches("logoaction .*\"from\":\"0\".*"));

        // A new window whose image is not served: the failed download leaves no cover file and
        // shows no cover.
        serve(config(now - 2000, now + 60000, "missing.png"));
        LogoActivity failed = start(null);
        waitFor(() -> failed.findViewById(R.id.skip).getVisibility() == View.VISIBLE);
        assertFalse(cover().exists() || showsCover(failed));

        // A window starting a minute ahead must not download anything.
        Files.copy(LOGO.toPath(), new File(serve(config(now + 60000, now + 120000, "cover.png")), "cover.png").toPath());
        start(null);
        // The real sleep lets the background fetch finish, since idling the looper does not wait
        // for other threads.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(cover().exists());
    }

    @Test
    public void coverShowsWithTheAdAction() throws Exception {
        // The server answers but has no logo section, so the cached cover is what shows.
        serve("{}");
        LogoActivity activity = startWithCachedCover(AD.replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(showsCover(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_mark).getVisibility());
        assertEquals("ad1", UtilDzpay.getDefault().getPrefString(app, "last_id"));
        // Two UtilDzpay logs and two reports are expected: the ad's sub-log call, its adinfo
        // report and a logoaction report with from "1".
        waitFor(() -> ShadowLog.getLogsForTag("UtilDzpay").size() == 2 && server.reports.size() == 2);
        assertTrue(ShadowLog.getLogsForTag("UtilDzpay").stream().anyMatch(log -> log.msg.equals("operation 3 {sub_log_url=http://sub/1}")));
        assertTrue(server.reports.stream().anyMatch(report -> report.matches("adinfo .*\"adid\":\"ad1\".*")));
        assertTrue(server.reports.stream().anyMatch(report -> report.matches("logoaction .*\"from\":\"1\".*超时用缓存.*")));
        TextView skip = activity.findViewById(R.id.skip);
        assertEquals("5s | 跳过", skip.getText().toString());
        // Skip finishes at once, and six more seconds of clock leave the text at "5s", so the
        // countdown no longer ticks.
        skip.performClick();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("5s | 跳过", skip.getText().toString());
    }

    @Test
    public void logoTapOpensTheActionTarget() throws Exception {
        // Offline, so only the cached cover and its action decide what the tap does.
        offline();
        // A type "1" action opens the book detail screen for its id.
        LogoActivity activity = startWithCachedCover("{\"type\": \"1\", \"id\": \"b9\"}");
        activity.findViewById(R.id.logo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b9", next.getStringExtra("bookId"));
        assertTrue(activity.isFinishing());

        activity = startWithCachedCover(AD.replace('\'', '"'));
        activity.findViewById(R.id.logo).performClick();
        // The ad action opens its url as the intent data and logs a guang_gao stat with the ad id.
        assertEquals("http://ad/1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("StatUtil").stream().anyMatch(log -> log.msg.equals("guang_gao {adid=ad1}")));

        // A type "10" action without a url: neither the tap nor six seconds of clock finish the
        // activity.
        activity = startWithCachedCover("{\"type\": \"10\", \"id\": \"ad2\"}");
        activity.findViewById(R.id.logo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(activity.isFinishing());
    }
}
