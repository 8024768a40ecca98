/*
 * Tests the offline starts: a returning user's countdown, the first-install guide, and the
 * per-start data that initApp resets and creates.
 */
package com.dzbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzbook.AppConst;
import com.dzbook.utils.StorageUtil;
import com.ishugui.R;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

public class LogoStartTest extends LogoTestBase {

    @Test
    public void offlineReturningUserCountsDownAndFinishes() {
        offline();
        prefs().putBoolean("isAppInitialized", true);
        LogoActivity activity = start(null);
        ImageView logo = activity.findViewById(R.id.logo);
        // Offline there is no cover, so the default logo resource shows.
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        TextView skip = activity.findViewById(R.id.skip);
        assertEquals("3s | 跳过", skip.getText().toString());
        skip.performClick();
        // Offline, tapping skip does not end the screen early; it takes four seconds of clock past
        // the three-second countdown.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void offlineFirstInstallShowsTheGuide() {
        offline();
        LogoActivity activity = start(null);
        // A first install offline marks the built-in books as "-1".
        assertEquals("-1", prefs().getBuiltInBookState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // On a first install the countdown never shows, and the screen waits for the guide tap
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.guide).performClick();
        // The guide tap is what records that the app is set up.
        assertTrue(prefs().getBoolean("isAppInitialized"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initAppResetsThePerStartData() throws InterruptedException {
        offline();
        // Both flags are set true first, so their reset to false is visible.
        prefs().putBoolean("dz.sp.default.buy.mode", true);
        prefs().putBoolean("sp.main.recommend.dot.boolean", true);
        AppConst.h5BookUri = "openbook://old";
        LogoActivity activity = start(null);
        assertFalse(prefs().getBoolean("dz.sp.default.buy.mode"));
        assertTrue(prefs().getBoolean("dz.sp.clear.batch.manage"));
        assertTrue(prefs().getBoolean("dz.sp.show.expect.book"));
        assertFalse(prefs().getBoolean("sp.main.recommend.dot.boolean"));
        assertNull(AppConst.h5BookUri);
        // The app folder is created under the external storage root.
        assertTrue(new File(StorageUtil.getRootPath(), ".ishugui").isDirectory());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips).getVisibility());

        File custom = new File(app.getCacheDir(), "books");
        // The stored cache path has a trailing space; the start is expected to create the trimmed
        // folder and store the trimmed path.
        prefs().putString("dz.sp.cache.path", custom.getPath() + " ");
        start(null);
        waitFor(() -> custom.isDirectory() && custom.getPath().equals(prefs().getCachePath()));
    }
}
