/*
 * Builds and drives the overlay for the floating audio player. showMiniFloating needs an inflater
 * from setActivity. It replaces any earlier view, fills in the title and times, and picks the
 * compact or expanded layout from the flag in FloatingDataManager. It also switches between those
 * layouts with slide and fade animations, and sends clicks to the registered
 * FloatingClickListeners. Progress reports from PDAudio update the time labels on the activity's
 * UI thread. changeStatus, audioCompleted and the window-attach calls change the current view,
 * while cancel and release hide or remove it.
 */
package com.tk.view_library.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pdnews.library.io.lru.utils.AppLog;

import com.lihang.ShadowLayout;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.R;
import com.tk.view_library.floating.audio.PDAudio;
import com.tk.view_library.floating.floatingview.FloatingView;
import com.tk.view_library.floating.floatingview.FloatingViewConfig;
import com.tk.view_library.widget.AutoScrollTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 浮窗
 */
public class FloatingViewManager {
    private final String TAG = "FloatingViewManager";
    private WeakReference<Activity> activity;
    private FloatingView floatingView;
    private LayoutInflater inflater;
    private ConstraintLayout clExpanded;
    private ConstraintLayout clContent;
    private ImageView ivMiniFloating;
    private AutoScrollTextView tvTitle;
    private ImageView ivPlay;
    private ImageView ivClose;
    private TextView tvDuration;
    private TextView tvTotalTime;

    private ShadowLayout shadowLayout;
    private ShadowLayout shadowLayoutMini;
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
    /**
     * 暂停状态
     */
    private boolean isPaused;

    /**
     * Built on the first showMiniFloating call and reused by every later view.
     */
    private FloatingViewConfig config;
    /**
     * Kept so the same object can be removed from PDAudio before a replacement is registered and
     * again in release.
     */
    private PDAudio.OnProgressUpdate progressUpdate;
    /**
     * 底部距离,悬浮窗的高度
     */
    private int rectBottom = 55;
    /**
     * Together with paddingBottom, rectBottom and gravity, this is passed once into the config,
     * which places the view at the bottom left.
     */
    private int paddingLeft = 0;
    /**
     * 默认底部距离
     */
    private int paddingBottom = 104;

    private FloatingViewConfig.GRAVITY gravity = FloatingViewConfig.GRAVITY.LEFT_BOTTOM;

    /**
     * Holds no duplicates because addFloatingListener checks for them; cancel removes one listener
     * and release clears them all.
     */
    private List<FloatingClickListener> floatingClickListeners = new ArrayList<>();

    FloatingViewManager() {
    }

    /**
     * The activity must not be null, because the inflater is fetched from it at once;
     * showMiniFloating treats a missing inflater as "not ready".
     */
    public FloatingViewManager setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        inflater = (LayoutInflater) this.activity.get().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return this;
    }


    public FloatingViewManager addFloatingListener(FloatingClickListener listener) {
        if (floatingClickListeners.contains(listener)) {
            return this;
        }
        floatingClickListeners.add(listener);
        return this;
    }

    /**
     * 音频标题
     * @param audioTitle 音频标题
     */
    public FloatingViewManager setAudioTitle(String audioTitle) {
        this.title = audioTitle;
        return this;
    }

    /**
     * 设置播放时长
     * @param duration 时长
     */
    public FloatingViewManager setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 设置当前播放进度
     */
    public FloatingViewManager setCurrent(int current) {
        this.current = current;
        return this;
    }

    /**
     * 显示小浮窗
     */
    public void showMiniFloating() {
        // Until setActivity has run, this returns without showing anything.
        if (inflater == null) {
            return;
        }
        if (config == null) {
            config = new FloatingViewConfig
                    .Builder()
                    .setPaddingLeft(paddingLeft)
                    .setPaddingBottom(paddingBottom)
                    .setGravity(gravity)
                    .setRectBottom(rectBottom)
                    .build();
        }

        // Cancels the previous view before it is replaced, so each manager has one overlay on
        // screen at a time.
        if (floatingView != null) {
            floatingView.cancel();
        }
        floatingView = new FloatingView(activity.get(), R.layout.floating_mini_player, config);

        shadowLayout = floatingView.getRootView().findViewById(R.id.shadow_layout);
        shadowLayoutMini = floatingView.getRootView().findViewById(R.id.shadow_layout_mini);
        clExpanded = floatingView.getRootView().findViewById(R.id.cl_expanded);
        clContent = floatingView.getRootView().findViewById(R.id.cl_content);
        tvTitle = floatingView.getRootView().findViewById(R.id.tv_title);
        ivPlay = floatingView.getRootView().findViewById(R.id.iv_play);
        ivClose = floatingView.getRootView().findViewById(R.id.iv_audio_close);
        tvDuration = floatingView.getRootView().findViewById(R.id.tv_duration);
        tvTotalTime = floatingView.getRootView().findViewById(R.id.tv_total_time);
        ivMiniFloating = floatingView.getRootView().findViewById(R.id.iv_mini_floating);

        List<String> data = new ArrayList<>();
        data.add(title);
        tvTitle.setData(data);
        // current and duration go to secondsToVideoTime as plain ints; the progress callback below
        // later updates both labels.
        tvDuration.setText(ConvertUtils.secondsToVideoTime(current));
        tvTotalTime.setText(ConvertUtils.secondsToVideoTime(duration));
        // A selected play icon means playing; after audioCompleted, isPaused is true, so the icon
        // shows unselected.
        ivPlay.setSelected(!isPaused);
        floatingView.showOverLayActivity();
        // The flag lives in the singleton, so a view rebuilt here reopens in the compact or
        // expanded state it was last left in.
        if (FloatingDataManager.getInstance().showFloatingMini()) {
            shadowLayout.setVisibility(View.GONE);
            shadowLayoutMini.setVisibility(View.VISIBLE);
        } else {
            shadowLayout.setVisibility(View.VISIBLE);
            shadowLayoutMini.setVisibility(View.GONE);
        }
        floatingView.setOnFloatingViewOnClickListener(new FloatingView.OnFloatingViewOnClickListener() {
            @Override
            public void onTitleClick() {
                for(FloatingClickListener listener : floatingClickListeners) {
                    listener.onFloatingClick();
                }
            }

            @Override
            public void onPlayClick() {
                for(FloatingClickListener listener : floatingClickListeners) {
                    // Passes the current playing state: with isPaused false, each listener gets
                    // true, and after audioCompleted it gets false.
                    listener.onFloatingSelect(!isPaused);
                }
            }

            @Override
            public void onCloseClick() {
                // A copy: onFloatingCancel releases the player, which clears this list.
                for(FloatingClickListener listener : new ArrayList<>(floatingClickListeners)) {
                    listener.onFloatingCancel();
                }
                if (floatingView != null) {
                   floatingView.cancel();
                }
                floatingView = null;
                isPaused = false;

            }

            @Override
            public void onMiniClick() {
                shadowLayoutMini.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.VISIBLE);
                FloatingDataManager.getInstance().setShowFloatingMini(false);
                floatingView.startHideFloating();
                ObjectAnimator animator = ObjectAnimator.ofFloat(shadowLayout,"translationX", -ScreenUtils.dp2px(270),0);
                animator.setDuration(500);
                animator.start();
            }
        });
        floatingView.setOnHideFloatingListener(new FloatingView.OnHideFloatingListener() {
            @Override
            public void hideFloating() {
                // Slides the expanded layout out to 270dp left over 600 ms; the end handler then
                // swaps in the compact layout, fades it from alpha 0 to 1 over 100 ms, and sets
                // the mini flag.
                ObjectAnimator animator = ObjectAnimator.ofFloat(shadowLayout,"translationX",0, -ScreenUtils.dp2px(270));
                animator.setDuration(600);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        shadowLayout.setVisibility(View.GONE);
                        shadowLayoutMini.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(shadowLayoutMini,"alpha",0,1);
                        animator.setDuration(100);
                        animator.start();
                        FloatingDataManager.getInstance().setShowFloatingMini(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });

            }
        });

        // Views are updated through runOnUiThread, so the callback's own thread never touches
        // them. The listener of the previous view is replaced, not kept beside the new one.
        PDAudio.getInstance().removeProgressUpdateListener(progressUpdate);
        PDAudio.getInstance().setOnProgressUpdateListener(progressUpdate = new PDAudio.OnProgressUpdate() {
            @Override
            public void onProgressUpdate(IMediaPlayer mp, long position, long duration) {
                Activity host = activity.get();
                if (host == null) {
                    return;
                }
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDuration.setText(ConvertUtils.secondsToVideoTime((int) position));
                        // The parameter duration shadows the field. A report of 0 or less leaves
                        // the total-time label as it was, while a positive value is stored so the
                        // next rebuilt view starts with it.
                        if (duration > 0) {
                            tvTotalTime.setText(ConvertUtils.secondsToVideoTime((int) duration));
                            FloatingViewManager.this.setDuration((int) duration);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hides and then re-shows the existing view on the activity, so it is placed again after a
     * window attach.
     */
    private void showFloatingView() {
        if (floatingView == null) {
            return;
        }
        floatingView.hide();
        floatingView.showOverLayActivity();
    }

    /**
     * Returns before storing the state when no view exists, so a pause change made while nothing
     * is shown is dropped.
     */
    public void changeStatus(boolean isPaused) {
        AppLog.d(TAG,isPaused);
        if (floatingView == null) {
            return;
        }
        this.isPaused = isPaused;
        ivPlay.setSelected(!isPaused);
    }

    public void onAttachedToWindow() {
        showFloatingView();
    }

    public void onDetachedFromWindow() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }

    /**
     * Resets everything showMiniFloating set up: the view, the pause state, every listener and the
     * PDAudio progress listener.
     */
    public void release() {
        if (floatingView != null) {
            floatingView.cancel();
        }
        floatingView = null;
        isPaused = false;
        floatingClickListeners.clear();
        PDAudio.getInstance().removeProgressUpdateListener(progressUpdate);
        progressUpdate = null;
    }

    /**
     * Unlike release, keeps the view object, so showFloatingView can show it again through a
     * window attach.
     */
    public void cancel(FloatingClickListener listener) {
        if (floatingView != null) {
            floatingView.hide();
        }
        floatingClickListeners.remove(listener);
    }

    /**
     * Shows 0 as the elapsed time and marks the player paused; the total-time label is left
     * unchanged.
     */
    public void audioCompleted() {
        if (floatingView == null) {
            return;
        }
        tvDuration.setText(ConvertUtils.secondsToVideoTime(0));
        ivPlay.setSelected(false);
        isPaused = true;
    }

    /**
     * onFloatingClick comes from a title tap, onFloatingSelect from the play button, and
     * onFloatingCancel from the close button.
     */
    public interface FloatingClickListener {
        void onFloatingCancel();
        void onFloatingSelect(boolean isPause);
        void onFloatingClick();
    }
}
