// Stand-in for the in-house cn.pdnews.library thread pools (not published): runs IO work on the
// disk executor of the AppExecutors it was first given.
package cn.pdnews.library.thread.api;

import cn.pdnews.library.thread.threadpool.AppExecutors;

public class PDThreadPool {
    private static PDThreadPool instance;
    private final AppExecutors executors;

    private PDThreadPool(AppExecutors executors) {
        this.executors = executors;
    }

    public static synchronized PDThreadPool getInstance(AppExecutors executors) {
        if (instance == null) {
            instance = new PDThreadPool(executors);
        }
        return instance;
    }

    public void executeIO(Runnable runnable) {
        executors.diskIO().execute(runnable);
    }
}
