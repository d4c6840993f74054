/*
 * Singleton audio player that owns one ijk media player at a time and fans its state out to
 * registered AudioCallbacks, progress listeners and local broadcasts. init must be called first:
 * it stores the application context and builds the broadcast manager, focus manager and volume
 * observer that later calls use. start destroys the old track when the id or source changes, then
 * builds and configures a fresh player and prepares it asynchronously. Playback counts as begun
 * when the player reports audio rendering, which requests focus and starts the one-second progress
 * ticker. destroy releases the player and clears the stored id and both listener lists.
 */
package com.tk.view_library.floating.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pdnews.library.io.lru.utils.AppLog;

import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PDAudio implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        VolumeChangeObserver.VolumeChangeListener {
    String TAG = "PDAudio";
    Context context;
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static PDAudio mPDAudio;
    private CustomIjkMediaPlayer mMediaPlayer;
    /**
     * Position passed to seekTo on the first rendering start when h5FirstPlayAudio is set; destroy
     * resets it to 0.
     */
    private long audioProgress;
    /**
     * Speed carried from one start to the next; start resets it to 1 only when the new id differs
     * from saveId.
     */
    private float audioSpeed;
    private boolean h5FirstPlayAudio;
    private LocalBroadcastManager broadcastManager;
    private static final String ACTION_AUDIO_STATE_CHANGED = "com.tk.view_library.floating.audio.ACTION_AUDIO_STATE_CHANGED";
    private static final String EXTRA_STATE = "state";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_CURRENT_POSITION = "current_position";
    private static final String EXTRA_DURATION = "duration";
    private String saveSource;
    /**
     * start compares the incoming source and id with these to decide whether to destroy first;
     * destroy clears id but keeps source.
     */
    static String source;
    static String id;
    private String contentId;
    /**
     * destroy leaves saveId alone, so starting the same id again after destroy keeps the previous
     * speed.
     */
    private String saveId;
    private String saveContentId;
    /**
     * Set when start replaced a different track; destroy, including the one start runs itself,
     * resets it to false first.
     */
    private boolean isAudioChange = false;
    private OnProgressUpdate onProgressUpdate;
    AudioFocusManager audioFocusManager;
    VolumeChangeObserver mVolumeChangeObserver;
    /**
     * Ticks once a second on the main thread, where destroy runs, but only while the player is
     * started. The position is capped at the duration, so listeners never see a current value past
     * the end.
     */
    private Consumer<Long> progressObservable = new Consumer<Long>() {
        @Override
        public void accept(Long aLong) throws Exception {
            if (mMediaPlayer.getState() == Status.STARTED) {
                for (OnProgressUpdate update : progressUpdates) {
                    if (update != null) {
                        if (getCurrent() > getDuration()) {
                            update.onProgressUpdate(mMediaPlayer, getDuration(), getDuration());
                        } else {
                            update.onProgressUpdate(mMediaPlayer, getCurrent(), getDuration());
                        }
                    }
                }

            }
        }
    };

    List<AudioCallback> audioCallbacks = new ArrayList<>();

    public PDAudio addAudioCallback(AudioCallback audioCallback) {
        // A callback already in the list is not added twice, so it hears each event once.
        if (!audioCallbacks.contains(audioCallback)) {
            this.audioCallbacks.add(audioCallback);
        }
        return this;
    }

    public PDAudio removeAudioCallback(AudioCallback audioCallback) {
        audioCallbacks.remove(audioCallback);
        return this;
    }

    private PDAudio() {
    }

    public static PDAudio getInstance() {
        synchronized (PDAudio.class) {
            if (mPDAudio == null) {
                mPDAudio = new PDAudio();
            }
        }
        return mPDAudio;
    }


    public void init(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        broadcastManager = LocalBroadcastManager.getInstance(this.context);
        prepare();
    }

    private void prepare() {
        audioFocusManager = new AudioFocusManager(context);
        mVolumeChangeObserver = new VolumeChangeObserver(context);
        mVolumeChangeObserver.setVolumeChangeListener(this);
        // The volume is read here only for the log line.
        int initVolume = mVolumeChangeObserver.getCurrentMusicVolume();
        AppLog.d(TAG, "initVolume = " + initVolume);
    }

    private void sendAudioStateBroadcast(String state) {
        Intent intent = new Intent(ACTION_AUDIO_STATE_CHANGED);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_ID, getId());
        // Position and duration go out in whole seconds, as getCurrent and getDuration return
        // them.
        intent.putExtra(EXTRA_CURRENT_POSITION, getCurrent());
        intent.putExtra(EXTRA_DURATION, getDuration());
        broadcastManager.sendBroadcast(intent);
    }

    //开始播放 check id
    public void start(final String id, final String source, final String contentId, AudioCallback audioCallback) {
        // Example: with id A playing, start with id B destroys A's player and clears every
        // listener, so only the callback passed to this call is registered afterwards.
        if (PDAudio.id != null && !PDAudio.id.equals(id)) {
            destroy();
            isAudioChange = true;
        }
        // The same id with a new source also counts as a change. If both differ, destroy runs
        // twice, and the second run sends another idle broadcast but finds no player or callbacks.
        if (PDAudio.source != null && !PDAudio.source.equals(source)) {
            destroy();
            isAudioChange = true;
        }

        this.contentId = contentId;
        PDAudio.id = id;
        // saveId is compared before it is overwritten below, so starting the same track again
        // keeps its speed.
        if (!getSaveId().equals(id)) {
            audioSpeed = 1;

        }

        PDAudio.source = source;
        this.saveId = id;
        addAudioCallback(audioCallback);
        AppLog.d(TAG, audioCallback);

        // Replaying the same track skips destroy above, so the previous player is released here.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // A new player is built for every start, and its options and listeners are set before
        // prepareAsync.
        mMediaPlayer = new CustomIjkMediaPlayer();

        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // With start-on-prepared the player begins by itself once prepared, so onPrepared has no
        // work and playback is picked up in onInfo.
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "start-on-prepared", 1);

        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "packet-buffering", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);

        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", 0L);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0L);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(source);
            mMediaPlayer.prepareAsync();
            if (audioFocusManager != null) {
                mMediaPlayer.setVolume(audioFocusManager.getCurrentMusicVolume(), audioFocusManager.getCurrentMusicVolume());}
            // Applies the kept speed to the new player.
            setSpeed(audioSpeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // onAudioPrepared fires as soon as prepareAsync has been issued, before preparation
        // finishes, and also after setDataSource threw.
        for (AudioCallback callback : audioCallbacks) {
            AppLog.d(TAG, audioCallback);
            if (callback != null) {
                callback.onAudioPrepared();
            }
        }

        mVolumeChangeObserver.registerReceiver();

    }

    public boolean isAudioChange() {
        return isAudioChange;
    }

    public void setAudioChange(boolean audioChange) {
        isAudioChange = audioChange;
    }

    public long getCurrent() {
        if (mMediaPlayer != null) {
            // The player reports milliseconds, and the result is whole seconds capped at the
            // duration. For example, a position of 65,400 ms with a duration of 65,000 ms gives
            // 65.
            if (mMediaPlayer.getCurrentPosition() >= mMediaPlayer.getDuration()) {
                return mMediaPlayer.getDuration() / 1000;
            } else {
                return (mMediaPlayer.getCurrentPosition() / 1000);
            }

        }
        return 0;
    }

    public long getDuration() {
        if (mMediaPlayer != null) {
            // Integer division truncates, so 65,999 ms gives 65.
            return mMediaPlayer.getDuration() / 1000;
        }
        return 0;
    }

    public boolean isPaused() {
        return mMediaPlayer != null && mMediaPlayer.getState() == Status.PAUSED;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.getState() == Status.STARTED;
    }

    /**
     * No player at all also counts as idle.
     */
    public boolean isIdle() {
        return mMediaPlayer == null || mMediaPlayer.getState() == Status.IDLE;
    }

    public Status getAudioState() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getState();
        } else {
            return Status.IDLE;
        }
    }

    /**
     * Copy-on-write, so listeners can be added or removed while the ticker iterates the list.
     */
    private List<OnProgressUpdate> progressUpdates = new CopyOnWriteArrayList<>();

    /**
     * 订阅更新数据的方法
     */
    public PDAudio setOnProgressUpdateListener(OnProgressUpdate update) {
        // Unlike addAudioCallback, duplicates are not filtered, so a listener added twice gets
        // each tick twice.
        progressUpdates.add(update);
        return this;
    }

    public PDAudio removeProgressUpdateListener(OnProgressUpdate update) {
        progressUpdates.remove(update);
        return this;
    }

    public void audioStart() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            // If the shared video player is playing, it is paused here so that audio and video do
            // not play together.
            final ExoUserPlayer videoPlayer = VideoPlayerManager
                    .getInstance().getVideoPlayer();
            if (videoPlayer != null && videoPlayer.isPlaying() && videoPlayer.getVideoPlayerView()!=null) {

                videoPlayer.getVideoPlayerView()
                        .getPlaybackControlView().pauseVideo();
            }
        }
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }

        // One ticker at a time: a resume replaces the previous one. The ticks run until destroy
        // or completion clears mDisposable.
        mDisposable.clear();
        mDisposable.add(Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressObservable));
    }

    private CompositeDisposable mDisposable = new CompositeDisposable();

    public void pause() {
        if (mMediaPlayer != null) {
            // Only the player pauses; the ticker keeps firing but skips each tick because the
            // state is no longer STARTED.
            mMediaPlayer.pause();
        }
        // The broadcast and callbacks fire even when no player exists.
        sendAudioStateBroadcast("paused");
        for (AudioCallback callback : audioCallbacks) {
            AppLog.d(TAG, callback);
            if (callback != null) {
                callback.onAudioPaused();
            }
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        sendAudioStateBroadcast("stopped");
        for (AudioCallback callback : audioCallbacks) {
            AppLog.d(TAG, callback);
            if (callback != null) {
                callback.onAudioStop();
            }
        }
    }

    public void restart() {
        // audioFocusManager is used without a null check here, so init must have run.
        audioFocusManager.requestAudioFocus();
        audioStart();
        sendAudioStateBroadcast("resumed");
        for (AudioCallback callback : audioCallbacks) {
            AppLog.d(TAG, callback);
            if (callback != null) {
                callback.onAudioResumed();
            }
        }
    }

    public void destroy() {
        // The broadcast goes first, while id, position and duration still describe the track being
        // torn down.
        sendAudioStateBroadcast("idle");
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        isAudioChange = false;
        id = null;
        audioProgress = 0;
        // Callbacks hear onAudioIdle before both lists are cleared, so each one must register
        // again on the next start.
        for (AudioCallback audioCallback : audioCallbacks) {
            if (audioCallback != null) {
                audioCallback.onAudioIdle();
            }
        }
        progressUpdates.clear();
        audioCallbacks.clear();
        if (mVolumeChangeObserver != null) {
            mVolumeChangeObserver.unregisterReceiver();
        }
        // clear stops the ticker but leaves the CompositeDisposable usable for the next
        // audioStart.
        mDisposable.clear();
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        PDAudio.id = id;
    }

    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    public String getSaveId() {
        return saveId == null ? "" : saveId;
    }

    public void setSaveId(String saveId) {
        this.saveId = saveId;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        sendAudioStateBroadcast("completed");
        // Completion stops the ticker, so listeners get no ticks until playback starts again.
        mDisposable.clear();
        // A copy is iterated, so a callback may add or remove callbacks while it is being
        // notified.
        for (AudioCallback callback : new ArrayList<>(audioCallbacks)) {
            AppLog.d(TAG, callback);
            if (callback != null) {
                callback.onAudioCompleted();
            }
        }

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        sendAudioStateBroadcast("error");
        for (AudioCallback callback : audioCallbacks) {
            AppLog.d(TAG, callback);
            if (callback != null) {
                callback.onAudioError();
            }
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Rendering start is where playback is treated as begun: the started broadcast, the focus
        // request, the ticker and onAudioStarted all hang off it.
        if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
            sendAudioStateBroadcast("started");
            audioFocusManager.requestAudioFocus();
            audioStart();
            // The saved position is applied on the first rendering start only, and the flag is
            // cleared so later rendering starts do not seek back.
            if (h5FirstPlayAudio) {
                seekTo(audioProgress);
            }
            h5FirstPlayAudio = false;
            for (AudioCallback callback : audioCallbacks) {
                AppLog.d(TAG, callback);
                if (callback != null) {
                    callback.onAudioStarted();
                }
            }
        }
        return false;
    }

    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void setAudioProgress(long audioProgress) {
        this.audioProgress = audioProgress;
    }

    public void setH5FirstPlayAudio(boolean h5FirstPlayAudio) {
        this.h5FirstPlayAudio = h5FirstPlayAudio;
    }

    public void setSpeed(float speed) {
        // The speed is stored even when no player exists, so the next start applies it.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
        audioSpeed = speed;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public float getSpeed() {
        if (mMediaPlayer != null) {
            // Unlike getAudioSpeed, which returns the stored value, this asks the live player and
            // returns 1 when there is none.
            return mMediaPlayer.getSpeed(1f);
        }
        return 1;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onVolumeChanged(int volume) {
        AppLog.d(TAG, "onVolumeChanged()--->volume = " + volume);
        // Assumes a player exists; start registers the volume observer after creating one, and
        // destroy unregisters it.
        mMediaPlayer.setVolume(volume, volume);
    }

    public interface OnProgressUpdate {

        /**
         * current and duration are whole seconds, with current capped at duration.
         */
        void onProgressUpdate(IMediaPlayer mediaPlayer, long current, long duration);
    }
}
