package com.tk.view_library.floating;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A main-thread Handler whose queued messages reach the callback and runnables only through weak
 * references. This object holds them strongly, so they run while their owner keeps this object;
 * once the owner is gone, pending work is dropped instead of keeping the owner alive.
 */
public class WeakHandler {

    /**
     * Keeps the callback alive as long as this object; the handler only holds it weakly.
     */
    private final Handler.Callback callback;
    private final ExecHandler handler;
    /**
     * Strong references to posted runnables until they run or are removed.
     */
    private final List<Runnable> pending = Collections.synchronizedList(new ArrayList<Runnable>());

    public WeakHandler() {
        this(null);
    }

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        handler = new ExecHandler(new WeakReference<>(callback));
    }

    public boolean post(Runnable runnable) {
        pending.add(runnable);
        return handler.post(new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(pending)));
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    /**
     * A null token removes every pending callback and message.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            pending.clear();
        }
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnable;
        private final WeakReference<List<Runnable>> pending;

        WeakRunnable(WeakReference<Runnable> runnable, WeakReference<List<Runnable>> pending) {
            this.runnable = runnable;
            this.pending = pending;
        }

        @Override
        public void run() {
            Runnable r = runnable.get();
            List<Runnable> list = pending.get();
            if (r != null && list != null && list.remove(r)) {
                r.run();
            }
        }
    }
}
