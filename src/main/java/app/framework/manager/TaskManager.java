/*
 * Runs NetworkJob runnables on a shared cached thread pool through one singleton. Each job may get
 * a new thread or reuse an idle one, so many jobs can run at once and may finish in any order.
 */
package app.framework.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.framework.net.NetworkJob;

/**
 * Runs network jobs off the main thread; the jobs deliver their results on the main thread.
 */
public class TaskManager {
    private static final TaskManager sInstance = new TaskManager();
    /**
     * Threads are named "http-task" for logs and are daemons, so running jobs do not keep the
     * process from exiting.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "http-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskManager getInstance() {
        return sInstance;
    }

    public void startHttpTask(NetworkJob job) {
        mExecutor.execute(job);
    }
}
