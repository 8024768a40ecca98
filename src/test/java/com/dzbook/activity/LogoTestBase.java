package com.dzbook.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.dzbook.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Shared setup for the launch-screen tests. Before each test, external storage is reported as
 * mounted. After each test, any server started by serve is stopped. Helpers point the app at a
 * local AppServer, cut the network, start LogoActivity and wait on background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LogoTestBase {

    protected Context app;
    protected AppServer server;

    @Before
    public void mountStorage() {
        app = RuntimeEnvironment.getApplication();
        // StorageUtil reads this state, so the app sees storage it can both read and write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server stand-in with this config (lenient JSON, $server its address) and points the app at it. */
    protected File serve(String config) throws IOException {
        File file = new File(app.getFilesDir(), "server/config.json");
        file.getParentFile().mkdirs();
        // A test may call serve several times, and each call replaces the previous server.
        stopServer();
        server = new AppServer(0, file);
        try (FileWriter writer = new FileWriter(file)) {
            // The config is written after the server exists, because its address fills the $server
            // placeholder.
            writer.write(config.replace("$server", server.address()));
        }
        // available_ip_v1 is the address the app sends its requests to.
        prefs().putString("available_ip_v1", server.address());
        return file.getParentFile();
    }

    protected PrefsUtil prefs() {
        return PrefsUtil.getInstance(app);
    }

    protected void offline() {
        // With no active network the app takes its offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected LogoActivity start(Intent intent) {
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
        // Runs what is already posted to the UI thread without moving the clock, so countdowns
        // have not advanced.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the UI thread, without moving the clock, until the background work meets the condition. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, about five seconds of real time, before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
