/*
 * Keeps the audio details and one click listener for a floating mini player, and passes them to a
 * single FloatingViewManager that draws the overlay. Callers chain the setters on the shared
 * instance, then call show(), which copies the stored title, progress, duration, activity and
 * listener into the view manager and asks it to build the view. Two flags live here: isShowing
 * decides whether showFloatingView re-shows the player, and isShowFloatingMini records whether the
 * compact layout or the expanded one is visible. The pause, resume, cancel, completion and
 * window-attach calls are passed straight to the view manager.
 */
package com.tk.view_library.floating;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.pdnews.library.io.lru.utils.AppLog;

import java.lang.ref.WeakReference;

public class FloatingDataManager implements LifecycleObserver {
    String TAG = "FloatingDataManager";
    private static FloatingDataManager mFloatingDataManager;
    /**
     * Created by the private constructor; getInstance builds at most one instance, so one view
     * manager serves every caller.
     */
    private static FloatingViewManager floatingViewManager;

    Fragment fragment;
    WeakReference<Activity> weakReference;
    String channelId;
    Lifecycle lifecycle;
    FloatingViewManager.FloatingClickListener listener;

    /**
     * 音频标题
     */
    private String title;
    /**
     * 播放时长
     */
    private int duration;
    /**
     * 播放进度
     */
    private int current;

    private boolean isShowing;

    private boolean isShowFloatingMini;

    private FloatingDataManager() {
        floatingViewManager = new FloatingViewManager();
    }


    /**
     * Creates the instance lazily while holding the class lock, so two threads can never build two
     * managers.
     */
    public static FloatingDataManager getInstance() {
        synchronized (FloatingDataManager.class) {
            if (mFloatingDataManager == null) {
                mFloatingDataManager = new FloatingDataManager();
            }
        }
        return mFloatingDataManager;
    }

    public FloatingDataManager setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Held weakly so this long-lived singleton does not keep the activity alive; show reads it
     * back and hands it to the view manager.
     */
    public FloatingDataManager setActivity(Activity activity) {
        AppLog.d(TAG,"activity" + activity);
        this.weakReference = new WeakReference<Activity>(activity);
        return this;
    }

    public FloatingDataManager setRoot(ViewGroup viewGroup) {
        AppLog.d(TAG,"root" + viewGroup);
        return this;
    }

    public FloatingDataManager setAudioTitle(String title) {
        this.title = title;
        return this;
    }

    public FloatingDataManager setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public FloatingDataManager setCurrent(int current) {
        this.current = current;
        return this;
    }

    public FloatingDataManager setCallback(FloatingViewManager.FloatingClickListener listener) {
        this.listener = listener;
        return this;
    }

    public FloatingDataManager setChannelId(String id) {
        this.channelId = id;
        return this;
    }

    public FloatingDataManager setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    /**
     * When this object observes a lifecycle, this runs on ON_START, and its only effect is an
     * error log when channelId is null or empty.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void getFloating() {
        if (TextUtils.isEmpty(channelId)) {
            AppLog.e(TAG, "非法参数：channelId? " + channelId);
        }
    }

    /**
     * Requires setActivity to have been called first, with an activity that is still alive.
     */
    public void show() {
        if (floatingViewManager == null) {
            return;
        }
        // A new floating view is built on every call from the stored title, current and duration.
        // addFloatingListener ignores a listener that is already in the list, so it is registered
        // only once.
        floatingViewManager.setActivity(weakReference.get())
                           .setAudioTitle(title)
                           .setCurrent(current)
                           .setDuration(duration)
                           .addFloatingListener(listener)
                           .addFloatingListener(listener)
                           .showMiniFloating();
        AppLog.d(TAG,"isShowing " + isShowing);
    }

    /**
     * isShowing changes only through setFloatingIsShow and release, so callers must set it to true
     * before this shows anything.
     */
    public void showFloatingView() {
        if (isShowing) {
            show();
        }
    }

    public boolean floatingIsShow() {
        return isShowing;
    }

    public void setFloatingIsShow(boolean floatingIsShow) {
        isShowing = floatingIsShow;
    }

    /**
     * FloatingViewManager.showMiniFloating reads this to pick the compact or the expanded layout;
     * its mini-click and hide handlers write it.
     */
    public boolean showFloatingMini() {
        return isShowFloatingMini;
    }

    public void setShowFloatingMini(boolean isShow) {
        isShowFloatingMini = isShow;
    }

    /**
     * Maps to changeStatus(true), which clears the play icon's selected state; it has no effect
     * while no floating view exists.
     */
    public void onPause() {
        floatingViewManager.changeStatus(true);
    }

    public void onResume() {
        floatingViewManager.changeStatus(false);
    }

    public void onPause(boolean isPause) {
        floatingViewManager.changeStatus(isPause);
    }

    /**
     * Hides the view but keeps it, and removes only this manager's listener; release does the full
     * teardown.
     */
    public FloatingDataManager cancel() {
        floatingViewManager.cancel(listener);
        return this;
    }

    /**
     * Clearing isShowing here means showFloatingView does nothing until a caller sets the flag
     * again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        floatingViewManager.release();
        isShowing = false;
    }

    public void audioCompleted() {
        floatingViewManager.audioCompleted();
    }

    public void onAttachedToWindow() {
        if (floatingViewManager != null) {
            floatingViewManager.onAttachedToWindow();
        }
    }

    public void onDetachedFromWindow() {
        if (floatingViewManager != null) {
            floatingViewManager.onDetachedFromWindow();
        }
    }
}
