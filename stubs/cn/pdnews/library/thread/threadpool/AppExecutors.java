// Stand-in for the in-house cn.pdnews.library thread pools (not published): one background thread
// for disk work and the main thread.
package cn.pdnews.library.thread.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    /** One disk thread for the whole process, so each new AppExecutors adds no thread. */
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "pd-disk-io");
        thread.setDaemon(true);
        return thread;
    });
    private final Executor diskIO;
    private final Executor mainThread;

    public AppExecutors() {
        diskIO = DISK_IO;
        Handler handler = new Handler(Looper.getMainLooper());
        mainThread = handler::post;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
