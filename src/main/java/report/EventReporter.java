/*
 * Sends named events with string parameters to the server's report call, from one shared instance
 * that queues each send on the background executor.
 */
package report;

import background.BackgroundExecutor;

import com.dzbook.AppConst;
import com.dzbook.lib.utils.alog;
import com.dzbook.net.ApiClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends events to the app server's report call, off the UI thread.
 */
public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(final String event, final Map<String, String> params, Object extra) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is {"event": event, "params": {...}}, and the map is turned into
                    // JSON only when the task runs, not when report is called.
                    ApiClient.getInstance(AppConst.appContext).request("report",
                            new JSONObject().put("event", event).put("params", new JSONObject(params)));
                } catch (Exception e) {
                    // Any failure, JSON or network, is logged and the event is dropped without a
                    // retry.
                    alog.printStackTrace(e);
                }
            }
        });
    }
}
