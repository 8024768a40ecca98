/*
 * Posts tasks to the main looper, either at once or after a delay, through one shared instance.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the main (UI) thread.
 */
public class ScheduledExecutor {

    private static final ScheduledExecutor INSTANCE = new ScheduledExecutor();

    public static ScheduledExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        // Each call makes a new Handler bound to the main looper, so posting works from any
        // thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void schedule(Runnable task, long delay, TimeUnit unit) {
        // The delay is turned into milliseconds first; for example, 2 SECONDS posts with 2000.
        new Handler(Looper.getMainLooper()).postDelayed(task, unit.toMillis(delay));
    }
}
