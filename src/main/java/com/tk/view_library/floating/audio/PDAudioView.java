/*
 * Binds one audio item, identified by its url, to the shared PDAudio singleton player, showing a
 * play button, elapsed and total time labels and a seek bar. Callers chain the setters (at least
 * setUrl and setDuration) and then call ready(), which fills the labels, wires the button and seek
 * bar, and matches the view to whatever the player is already doing. Because the player is shared,
 * the callbacks, the timer task and the progress listener first check that the player's source
 * equals this view's url before touching the UI, with onAudioIdle as the one exception. Progress
 * reaches the UI through an AudioCallback registered on start, a one-second Timer and a progress
 * listener; onDestroy ends the timer and destroys the player.
 */
package com.tk.view_library.floating.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.MD5;
import com.tk.view_library.R;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PDAudioView extends ConstraintLayout {
    private static final Object TAG = PDAudioView.class.getSimpleName();
    /**
     * Optional listener; each use is null-checked, so leaving it unset is allowed.
     */
    ViewCallback viewCallback;

    /**
     * Returns this so the setters can be chained before ready().
     */
    public PDAudioView setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
        return this;
    }

    public PDAudioView(Context context) {
        super(context);
        initView();
    }

    public PDAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PDAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors: inflates the layout with this view as parent, caches the
     * child views, hides the play button and zeroes both primary and secondary seek bar progress.
     */
    private void initView() {
        View inflate = inflate(getContext(), R.layout.detail_layout_audio_web, this);
        tv_current_web_audio = inflate.findViewById(R.id.tv_current_web_audio);
        tv_total_web_audio = inflate.findViewById(R.id.tv_total_web_audio);
        imageView = inflate.findViewById(R.id.iv_play);
        imageView.setVisibility(INVISIBLE);
        seekBar = inflate.findViewById(R.id.sb_play_seek_audio_player);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

    }

    private TextView tv_current_web_audio, tv_total_web_audio;
    private ImageView imageView;
    private SeekBar seekBar;
    /**
     * url is the key compared against the player's source everywhere; duration is parsed with
     * Integer.parseInt in ready(), in the seek path and on completion, so it must hold a whole
     * number.
     */
    private String cover, duration, title, url;

    public PDAudioView setUrl(String url) {
        this.url = url;
        return this;
    }

    public PDAudioView setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public PDAudioView setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public PDAudioView setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * setUrl and setDuration must be called first: a null or non-numeric duration throws
     * NumberFormatException at the first parse, and a null url fails in the handlers that call
     * url.equals. One AudioCallback is built here and shared by the click and seek paths.
     */
    public void ready() {
        tv_current_web_audio.setText("00:00");
        tv_total_web_audio.setText("/ " + ConvertUtils.secondsToVideoTime(Integer.parseInt(duration)));
        AudioCallback audioCallback = getAudioCallback(tv_current_web_audio, tv_total_web_audio, imageView, url);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the player holds another item it is paused and destroyed first, so this
                // item does not inherit that item's play or pause state; the checks below read the
                // player after this.
                if (!url.equals(PDAudio.getInstance().getSource())) {
                    PDAudio.getInstance().pause();
                    PDAudio.getInstance().destroy();
                }
                // Toggle: playing pauses, paused restarts, and any other state initialises the
                // player, starts this url with its MD5 as the first argument and registers the
                // callback so this view gets player events.
                if (PDAudio.getInstance().isPlaying()) {
                    PDAudio.getInstance().pause();
                } else if (PDAudio.getInstance().isPaused()) {
                    PDAudio.getInstance().restart();
                } else {
                    PDAudio.getInstance().init(getContext());
                    PDAudio.getInstance().start(MD5.encrypt(url), url, "", audioCallback);
                    PDAudio.getInstance().addAudioCallback(audioCallback);
                }
                if (viewCallback != null) {
                    viewCallback.onClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Matches a freshly bound view to the shared player: if this item is playing, the
        // per-second timer is restarted; if it is paused, the frozen position is shown; otherwise
        // the view shows 00:00.
        if (PDAudio.getInstance().isPlaying() && url.equals(PDAudio.getInstance().getSource())) {
            startUpdateProgressTimer(tv_current_web_audio, seekBar);
            tv_total_web_audio.setText(" /" + ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getDuration()));
        } else if (PDAudio.getInstance().isPaused() && url.equals(PDAudio.getInstance().getSource())) {
            tv_current_web_audio.setText(ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getCurrent()));
            tv_total_web_audio.setText(" /" + ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getDuration()));
            // Percent of the track played, e.g. current 30 and duration 120 give 30 * 100 / 120 =
            // 25. A duration of 0 makes the float division infinite (or NaN when current is also
            // 0), which the int cast turns into Integer.MAX_VALUE or 0.
            int progress = (int) (PDAudio.getInstance().getCurrent() * 100.0F / PDAudio.getInstance().getDuration());
            seekBar.setProgress(progress);
        } else {
            tv_current_web_audio.setText("00:00");
            seekBar.setProgress(0);
        }
        if (isCanAutoPlay()) {
            // This calls performClick on the play button, running its click handler.
            imageView.performClick();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the parent from taking over the drag while the thumb is held; released
                // again in onStopTrackingTouch.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getParent().requestDisallowInterceptTouchEvent(false);
                // Target position from the percentage, using the player's duration when it holds
                // this url and the parsed duration string otherwise, e.g. duration 200 and
                // progress 40 give 200 * 40 / 100 = 80.
                final long position = (long) ((url.equals(PDAudio.getInstance().getSource()) ? PDAudio.getInstance().getDuration() : Integer.parseInt(duration)) * seekBar.getProgress() / 100.0F);
                if (viewCallback != null) {
                    viewCallback.onSeekBarChangeStop();
                }
                // Four cases in order: this item paused resumes and seeks; an idle player starts
                // this url (without checking the source) and seeks; this item in any other state
                // just seeks; another item is stopped before this url is started and sought.
                if (PDAudio.getInstance().isPaused() && url.equals(PDAudio.getInstance().getSource())) {
                    PDAudio.getInstance().restart();
                    PDAudio.getInstance().seekTo(position);
                } else if (PDAudio.getInstance().isIdle()) {
                    PDAudio.getInstance().start(MD5.encrypt(url), url, "", audioCallback);
                    PDAudio.getInstance().addAudioCallback(audioCallback);
                    startUpdateProgressTimer(tv_current_web_audio, seekBar);
                    tv_total_web_audio.setText(" /" + ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getDuration()));
                    PDAudio.getInstance().seekTo(position);
                } else if (url.equals(PDAudio.getInstance().getSource())) {
                    PDAudio.getInstance().seekTo(position);
                } else {
                    PDAudio.getInstance().stop();
                    PDAudio.getInstance().start(MD5.encrypt(url), url, "", audioCallback);
                    PDAudio.getInstance().addAudioCallback(audioCallback);
                    startUpdateProgressTimer(tv_current_web_audio, seekBar);
                    tv_total_web_audio.setText(" /" + ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getDuration()));
                    PDAudio.getInstance().seekTo(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        //当前音频播放时同步更新时间和进度条
        PDAudio.getInstance().setOnProgressUpdateListener(new PDAudio.OnProgressUpdate() {
            @Override
            public void onProgressUpdate(IMediaPlayer mp, long bufferPosition, long position) {
                // Updates for a different source are ignored, so a view for another item keeps its
                // own display.
                if (url.equals(PDAudio.getInstance().getSource())) {
                    tv_current_web_audio.setText(ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getCurrent()));
                    int progress = (int) (PDAudio.getInstance().getCurrent() * 100.0F / PDAudio.getInstance().getDuration());
                    seekBar.setProgress(progress);
                }
            }
        });

    }

    /**
     * The parameters shadow the same-named fields, while seekBar here is the field. Every callback
     * except onAudioIdle returns early when url is non-null and differs from the player's source.
     */
    private AudioCallback getAudioCallback(TextView tv_current_web_audio, TextView tv_total_web_audio, ImageView playButton, String url) {
        AudioCallback audioCallback = new AudioCallback() {
            @Override
            public void onAudioPrepared() {
                if (url != null && !PDAudio.getInstance().getSource().equals(url)) {
                    return;
                }
                tv_current_web_audio.setText(ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getCurrent()));
                int progress = (int) (PDAudio.getInstance().getCurrent() * 100.0F / PDAudio.getInstance().getDuration());
                seekBar.setProgress(progress);
            }

            @Override
            public void onAudioStarted() {
                if (url != null && !PDAudio.getInstance().getSource().equals(url)) {
                    return;
                }
                startUpdateProgressTimer(tv_current_web_audio, seekBar);
                tv_total_web_audio.setText(" /" + ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getDuration()));
                int progress = (int) (PDAudio.getInstance().getCurrent() * 100.0F / PDAudio.getInstance().getDuration());
                seekBar.setProgress(progress);
            }

            @Override
            public void onAudioResumed() {
                if (url != null && !PDAudio.getInstance().getSource().equals(url)) {
                    return;
                }
                startUpdateProgressTimer(tv_current_web_audio, seekBar);
                tv_total_web_audio.setText(" /" + ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getDuration()));
                int progress = (int) (PDAudio.getInstance().getCurrent() * 100.0F / PDAudio.getInstance().getDuration());
                seekBar.setProgress(progress);
            }

            @Override
            public void onAudioPaused() {
                if (url != null && !PDAudio.getInstance().getSource().equals(url)) {
                    return;
                }
                tv_current_web_audio.setText(ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getCurrent()));
            }

            @Override
            public void onAudioCompleted() {
                if (url != null && !PDAudio.getInstance().getSource().equals(url)) {
                    return;
                }
                tv_current_web_audio.setText(ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getCurrent()));
                // On completion the total label is reset from the parsed duration string rather
                // than from the player.
                tv_total_web_audio.setText(" /" + ConvertUtils.secondsToVideoTime(Integer.parseInt(duration)));
                int progress = (int) (PDAudio.getInstance().getCurrent() * 100.0F / PDAudio.getInstance().getDuration());
                seekBar.setProgress(progress);
            }

            @Override
            public void onAudioError() {
                if (url != null && PDAudio.getInstance().getSource().equals(url)) {

                }
            }

            @Override
            public void onAudioStop() {
                if (url != null && !PDAudio.getInstance().getSource().equals(url)) {
                    return;
                }
                tv_current_web_audio.setText("00:00");
                seekBar.setProgress(0);

            }

            @Override
            public void onAudioIdle() {
                // Unlike the other callbacks it does not check the source, so it resets this view
                // whatever item the player holds.
                tv_current_web_audio.setText(ConvertUtils.secondsToVideoTime(0));
                seekBar.setProgress(0);
            }

        };
        return audioCallback;

    }

    /**
     * Timer：定时器
     * mUpdateProgressTimer：根据播放状态执行定时任务
     */
    private Timer mUpdateProgressTimer;
    /**
     * TimerTask：定时任务
     * 在定时器中完成刷新状态的任务
     */
    private TimerTask mUpdateProgressTimerTask;

    /**
     * Timer：定时器
     * mUpdateProgressTimer：根据播放状态执行定时任务
     * TimerTask：定时任务
     * 在定时器中完成刷新状态的任务
     */
    protected void startUpdateProgressTimer(final TextView tv_current_web_audio, final SeekBar seekBar) {
        // The timer is created lazily and reused; any earlier task is cancelled and replaced.
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
        if (mUpdateProgressTimerTask == null) {
            // A fresh task is needed each time because java.util.Timer rejects a task that was
            // already scheduled or cancelled.
            mUpdateProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the timer's background thread; post moves the
                    // label and seek bar update onto the UI thread.
                    PDAudioView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url != null && !url.equals(PDAudio.getInstance().getSource())) {
                                return;
                            }
                            tv_current_web_audio.setText(ConvertUtils.secondsToVideoTime((int) PDAudio.getInstance().getCurrent()));
                            int progress = (int) (PDAudio.getInstance().getCurrent() * 100.0F / PDAudio.getInstance().getDuration());
                            Log.e("DUCSS", "更新：" + progress + "seekBar:" + seekBar.getId());
                            seekBar.setProgress(progress);
                        }
                    });
                }
            };
        }
        // First run is immediate, then the task repeats with a 1000 ms delay between runs.
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, 1000);
    }

    /**
     * 页面销毁，销毁播放器
     */
    public void onDestroy() {
        // Destroys the shared PDAudio instance whatever item it currently holds.
        PDAudio.getInstance().destroy();
        if (mUpdateProgressTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and
            // startUpdateProgressTimer later creates a new one.
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        mUpdateProgressTimerTask = null;
    }

    /**
     * 控制类点击进来是自动播放，默认false
     */
    public boolean isCanAutoPlay() {
        // Returns false here; an override returning true makes ready() click the play button as
        // soon as it finishes wiring it.
        return false;
    }

    /**
     * Notified after the play button's click handling and after the seek bar is released, once the
     * seek target is computed.
     */
    public interface ViewCallback {
        void onClick();

        void onSeekBarChangeStop();
    }


}
