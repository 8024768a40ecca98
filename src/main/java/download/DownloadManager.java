/*
 * Starts file downloads through a single shared manager that hands each request to the background
 * executor. A task is built from the url, the target path and the caller's listener. The listener
 * interface reports start, pause, waiting, success and error for that task.
 */
package download;

import android.content.Context;

import background.BackgroundExecutor;

import com.dzbook.database.bean.TaskInfo;
import com.dzbook.downloadManage.download.Task;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches url into filePath off the UI thread; the listener is called on that thread.
     */
    public void download(Context context, boolean showProgress, String url, String filePath, DownloadListener listener) {
        // The url and path go into a new TaskInfo, and the listener rides along in the Task, so
        // each call queues its own download.
        BackgroundExecutor.getInstance().execute(new Task(new TaskInfo(url, filePath), listener));
    }

    public interface DownloadListener {

        void onStart(TaskInfo taskInfo);

        void onPause(TaskInfo taskInfo);

        void onWaiting(TaskInfo taskInfo);

        void onSuccess(String taskId, String url, Object result);

        void onError(TaskInfo taskInfo, Task.DownloadError error);
    }
}
