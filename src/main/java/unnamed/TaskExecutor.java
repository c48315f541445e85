/*
 * Backs submit with one shared cached thread pool, so each task runs on an idle or new thread and
 * callers can await or cancel it through the Future.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs background tasks whose callers keep their Future. */
public final class TaskExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
