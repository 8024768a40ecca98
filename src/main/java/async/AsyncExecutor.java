/*
 * Runs each task on a new thread of its own, started at once.
 */
package async;

public class AsyncExecutor {

    public static void execute(Runnable task) {
        new Thread(task).start();
    }
}
