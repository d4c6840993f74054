/*
 * A FrameLayout that shows one video and its controls. setPlayer hands it the SimpleExoPlayer to
 * draw, and setUserPlayer hands it the ExoUserPlayer whose startPlayer the play buttons call.
 * ComponentListener follows that player's events to swap the cover for the video, flip the play
 * icon, keep a tally of time actually played and show the share overlay at the end, while the
 * updateProgress runnable refreshes the time texts and seek bar every 500 ms during playback. Full
 * screen moves the view out of its parent into the activity's content view and back. The
 * switchingFull flag stops onDetachedFromWindow from releasing the video during that move.
 */
package com.tk.exo_player_library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.tk.exo_player_library.listener.BasePlayerListener;
import com.tk.exo_player_library.listener.OnGestureBrightnessListener;
import com.tk.exo_player_library.listener.OnGestureProgressListener;
import com.tk.exo_player_library.listener.OnGestureVolumeListener;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.view_library.R;

import java.util.Formatter;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The video widget: the video surface, its cover, a title bar (back, title, more), a control bar (play/pause,
 * time, seek bar, full screen) and the share overlay shown at the end. In full screen, sliding sideways seeks,
 * sliding up/down on the left sets the brightness and on the right the volume.
 */
public class VideoPlayerView extends FrameLayout implements BasePlayerListener,
        OnGestureProgressListener, OnGestureVolumeListener, OnGestureBrightnessListener {

    /**
     * While the video plays, controls hide this many ms after being shown.
     */
    private static final int HIDE_CONTROLS_MS = 3000;
    /**
     * Kinds of slide. One is chosen on the first scroll of a touch and kept until the finger
     * lifts.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_PROGRESS = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_VOLUME = 3;

    private final PlayerView playerView;
    private final ImageView previewImage;
    private final ImageView bottomPreviewImage;
    private final View playButton;
    private final View loadingView;
    private final View topBar;
    private final View bottomBar;
    private final View backButton;
    private final View moreButton;
    private final TextView titleView;
    private final ImageView toggleButton;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private final ImageView fullButton;
    private final TextView gestureView;
    private final View shareLayout;
    private final AudioManager audioManager;
    private final GestureDetector gestureDetector;
    private final ComponentListener componentListener = new ComponentListener();
    private final PlaybackControl playbackControl = new PlaybackControl();
    /**
     * Buffer and formatter reused by formatTime; Util.getStringForTime clears the builder on each
     * call, so one pair serves every time text.
     */
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Formatter timeFormatter = new Formatter(timeBuilder);

    /**
     * Set only through setPlayer, which moves componentListener from the old player to the new
     * one.
     */
    private SimpleExoPlayer player;
    /**
     * The player whose startPlayer the play, replay and toggle buttons call.
     */
    private ExoUserPlayer userPlayer;
    private ShareListener shareListener;
    private MoreListener moreListener;
    private boolean showBack;
    /**
     * Defaults to a wide video, so full screen turns to landscape unless told otherwise.
     */
    private boolean wGh = true;
    private boolean horizontalFullScreen = true;
    private boolean isFull;
    /**
     * True only while setFull removes and re-adds the view, so a detach during that time is known
     * to be a move.
     */
    private boolean switchingFull;
    /**
     * Where the view sat before full screen, so leaving it puts the view back at the same index
     * with the same layout params.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    /**
     * Played time is kept as finished stretches in playedMs plus the running stretch since
     * playingSince, an elapsedRealtime value, or -1 when nothing runs.
     */
    private long playedMs;
    private long playingSince = -1;
    /**
     * Music stream volume in the stream's own steps, not in percent.
     */
    private int volume;
    private int gestureType = GESTURE_NONE;
    /**
     * Values taken when a slide starts; each scroll adds the total distance from the touch-down
     * point to these, not to the running value.
     */
    private long gestureStartPosition;
    private long gesturePosition;
    private int gestureStartVolume;
    private float gestureStartBrightness;

    private final Runnable hideControls = () -> showControls(false);
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            // ExoPlayer reports a negative duration while it is unknown, so it is clamped to 0
            // here.
            long duration = Math.max(player.getDuration(), 0);
            long position = player.getCurrentPosition();
            positionView.setText(formatTime(position));
            durationView.setText(formatTime(duration));
            // Scales the position to the bar's max; for example, max 1000 and 30 000 of 120 000 ms
            // give 250. A zero duration gives 0 instead of dividing by zero, and the long product
            // is formed before the division so it does not truncate early.
            seekBar.setProgress(duration == 0 ? 0 : (int) (position * seekBar.getMax() / duration));
            // Reschedules itself only while playing; onIsPlayingChanged and showControls post it
            // again once playback resumes.
            if (player.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.video_player_background);
        // The layout is attached as this view's children, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.video_player_view, this, true);
        playerView = findViewById(R.id.video_player_surface);
        previewImage = findViewById(R.id.video_player_preview);
        bottomPreviewImage = findViewById(R.id.video_player_bottom_preview);
        playButton = findViewById(R.id.video_player_play);
        loadingView = findViewById(R.id.video_player_loading);
        topBar = findViewById(R.id.video_player_top);
        bottomBar = findViewById(R.id.video_player_bottom);
        backButton = findViewById(R.id.video_player_back);
        moreButton = findViewById(R.id.video_player_more);
        titleView = findViewById(R.id.video_player_title);
        toggleButton = findViewById(R.id.video_player_toggle);
        positionView = findViewById(R.id.video_player_position);
        durationView = findViewById(R.id.video_player_duration);
        seekBar = findViewById(R.id.video_player_seek);
        fullButton = findViewById(R.id.video_player_full);
        gestureView = findViewById(R.id.video_player_gesture);
        shareLayout = findViewById(R.id.video_player_share);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        gestureDetector = new GestureDetector(context, new GestureHandler());
        // gestureType is still GESTURE_NONE here, so this only reads the volume and shows no
        // label.
        initVolume();

        playButton.setOnClickListener(v -> start());
        findViewById(R.id.video_player_replay).setOnClickListener(v -> start());
        toggleButton.setOnClickListener(v -> {
            // Pauses only while play is requested and the video has not ended. Otherwise start()
            // runs, and ExoUserPlayer seeks an ended video back to 0.
            if (player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED) {
                playbackControl.pauseVideo();
            } else {
                start();
            }
        });
        fullButton.setOnClickListener(v -> {
            if (isFull) {
                exitFullView();
            } else {
                enterFullView();
            }
        });
        // In full screen the arrow only leaves full screen; otherwise the press goes to the
        // activity.
        backButton.setOnClickListener(v -> {
            if (isFull) {
                exitFullView();
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        moreButton.setOnClickListener(v -> {
            if (moreListener != null) {
                moreListener.click();
            }
        });
        // The child index of each share target is the type passed to ShareListener, so the
        // layout's order sets the meaning of each type.
        ViewGroup targets = findViewById(R.id.video_player_share_targets);
        for (int i = 0; i < targets.getChildCount(); i++) {
            // A final copy of i, because the lambda can capture only effectively final locals.
            final int type = i;
            targets.getChildAt(i).setOnClickListener(v -> {
                if (shareListener != null) {
                    shareListener.onShare(type);
                }
            });
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the auto-hide while the thumb is dragged; showControls restarts it on
                // release.
                removeCallbacks(hideControls);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the thumb's share of the duration; for example, progress 500 of 1000 on
                // a 60 000 ms video goes to 30 000 ms. A non-positive duration skips the seek.
                if (player != null && player.getDuration() > 0) {
                    player.seekTo(player.getDuration() * seekBar.getProgress() / seekBar.getMax());
                }
                showControls(true);
            }
        });
        // No player is set yet, so this leaves the cover, play button and top bar showing with no
        // played time.
        resets();
    }

    /**
     * Hands the view the player it shows, or null to let go of it.
     */
    @Override
    public void setPlayer(SimpleExoPlayer player) {
        // Handing over the same player again does nothing, so componentListener is never added
        // twice.
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            // Closes the running stretch of played time before the old player goes.
            stopPlayedTime();
        }
        this.player = player;
        playerView.setPlayer(player);
        if (player != null) {
            player.addListener(componentListener);
            // A player handed over while it already plays has its frames on this surface at once.
            componentListener.showPreview(player.getPlaybackState() == Player.STATE_READY ? GONE : VISIBLE, true);
            shareLayout.setVisibility(GONE);
            toggleButton.setImageResource(player.isPlaying() ? R.drawable.exo_icon_pause : R.drawable.exo_icon_play);
            if (player.isPlaying()) {
                // Starts timing at once for a player that already plays, since onIsPlayingChanged
                // will not fire for it.
                playingSince = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * The ExoUserPlayer whose play button this view is: the last one built for it.
     */
    public void setUserPlayer(ExoUserPlayer userPlayer) {
        this.userPlayer = userPlayer;
    }

    @Override
    public void onDestroy() {
        // Detaching the player removes the listener and closes the played-time stretch before the
        // pending runnables are dropped.
        setPlayer(null);
        removeCallbacks(hideControls);
        removeCallbacks(updateProgress);
        userPlayer = null;
    }

    /**
     * Back to the cover: no overlay, no controls, nothing played.
     */
    public void resets() {
        removeCallbacks(updateProgress);
        shareLayout.setVisibility(GONE);
        gestureView.setVisibility(GONE);
        componentListener.showPreview(VISIBLE, false);
        positionView.setText(R.string.video_player_time_zero);
        seekBar.setProgress(0);
        toggleButton.setImageResource(R.drawable.exo_icon_play);
        // showControls(false) hides the bottom bar, and it keeps the top bar visible when there is
        // no player.
        showControls(false);
        playedMs = 0;
        // A player that still plays restarts the count from now at 0 rather than stopping it.
        playingSince = player != null && player.isPlaying() ? SystemClock.elapsedRealtime() : -1;
    }

    private void start() {
        // Hides the end overlay first, so replaying from it clears it even before the player
        // reacts.
        shareLayout.setVisibility(GONE);
        if (userPlayer != null) {
            userPlayer.startPlayer();
        }
    }

    public void addShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void removeShareListener() {
        shareListener = null;
    }

    public void addMoreListener(MoreListener moreListener) {
        this.moreListener = moreListener;
        // The more button is visible only while a listener is set.
        moreButton.setVisibility(VISIBLE);
    }

    public void removeMoreListener() {
        moreListener = null;
        moreButton.setVisibility(GONE);
    }

    /**
     * Whether the back arrow shows outside full screen (in full screen it always shows and leaves it).
     */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        // Full screen always shows the arrow, whatever showBack is.
        backButton.setVisibility(showBack || isFull ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * @param wGh whether the video is wider than high; a tall one stays upright in full screen
     */
    public void setWGh(boolean wGh) {
        this.wGh = wGh;
    }

    /**
     * @param horizontalFullScreen whether full screen turns the screen to landscape
     */
    public void setHorizontalFullScreen(boolean horizontalFullScreen) {
        this.horizontalFullScreen = horizontalFullScreen;
    }

    /**
     * Reads the system music volume again (after it changed elsewhere); volume gestures start from it.
     */
    public void initVolume() {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (gestureType == GESTURE_VOLUME) {
            // Refreshes the label only during a volume slide. The volume is shown in percent, e.g.
            // 7 of 15 steps shows 46%, and Math.max(1, …) avoids dividing by a zero max.
            setVolumePosition(100, volume * 100 / Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        }
    }

    /**
     * Loads the cover, blurred with the given radius and sampling, as the background behind the video.
     */
    public void setVideoBackgroundImage(String url, int radius, int sampling) {
        // The application context ties the load to the app's lifecycle rather than to a screen.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(radius, sampling)))
                .into(bottomPreviewImage);
    }

    /**
     * The cover shown until the video's first frame.
     */
    public ImageView getPreviewImage() {
        return previewImage;
    }

    /**
     * The image behind the video (seen around a video that does not fill the view).
     */
    public ImageView getBottomPreviewImage() {
        return bottomPreviewImage;
    }

    /**
     * Seconds of video actually played since the last reset.
     */
    public int getPlayerControlViewDuration() {
        long ms = playedMs;
        if (playingSince >= 0) {
            // Adds the running stretch without closing it, so the count keeps going. Integer
            // division drops part seconds, e.g. 7 999 ms gives 7.
            ms += SystemClock.elapsedRealtime() - playingSince;
        }
        return (int) (ms / 1000);
    }

    public PlaybackControl getPlaybackControlView() {
        return playbackControl;
    }

    /**
     * The same controls as {@link #getPlaybackControlView()}.
     */
    public PlaybackControl getPlayerView() {
        return playbackControl;
    }

    public ComponentListener getComponentListener() {
        return componentListener;
    }

    public boolean isFullView() {
        return isFull;
    }

    /**
     * Full screen: turns the screen (unless the video is upright) and lets the view fill the window.
     */
    public void enterFullView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A tall video, or a view set not to turn, goes full screen in portrait.
        if (horizontalFullScreen && wGh) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Fills the window at once rather than waiting for the turn; the later
        // onConfigurationChanged call finds isFull already true and does nothing.
        changeFullView(true);
    }

    /**
     * Back from full screen to the view's place in its layout, upright.
     */
    public void exitFullView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Always asks for portrait, whatever the orientation was before full screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFull(false);
    }

    /**
     * Follows a turn of the screen: landscape fills the window, portrait puts the view back (an upright full
     * screen stays as it is).
     */
    public void changeFullView(boolean land) {
        if (land) {
            setFull(true);
        } else if (horizontalFullScreen && wGh) {
            setFull(false);
        }
    }

    private void setFull(boolean full) {
        Activity activity = getActivity();
        // Asking for the current state, or having no activity, changes nothing.
        if (full == isFull || activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Set before removeView because removal calls onDetachedFromWindow, which must see this as
        // a move. It is cleared on each way out.
        switchingFull = true;
        if (full) {
            // Without a ViewGroup parent the view cannot be moved, so the flag is cleared and
            // nothing changes.
            if (!(getParent() instanceof ViewGroup)) {
                switchingFull = false;
                return;
            }
            normalParent = (ViewGroup) getParent();
            // Index and params are saved before removal, since both are lost once the view leaves
            // its parent.
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
            // Added to android.R.id.content, filling it over the rest of the screen.
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FLAG_FULLSCREEN hides the status bar while in full screen.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((ViewGroup) getParent()).removeView(this);
            // Clamps the index to the parent's child count, because addView rejects a larger one;
            // for example, index 3 in a parent now holding 2 children appends at 2.
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        switchingFull = false;
        // State and icons change only after the move has happened.
        isFull = full;
        fullButton.setImageResource(full ? R.drawable.exo_icon_fullscreen_exit : R.drawable.exo_icon_fullscreen_enter);
        backButton.setVisibility(showBack || full ? VISIBLE : GONE);
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps wrapper layers such as a theme wrapper until an Activity turns up. A chain that
        // ends without one, such as the application context, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending runnables so none of them runs on a detached view.
        removeCallbacks(hideControls);
        removeCallbacks(updateProgress);
        // Leaving the screen (not a move into or out of full screen) ends the video this view shows.
        if (!switchingFull && userPlayer != null && userPlayer.getVideoPlayerView() == this
                && VideoPlayerManager.getInstance().getVideoPlayer() == userPlayer) {
            // Released only if this view still shows its ExoUserPlayer and that player is the
            // manager's current video, so a view whose video moved elsewhere does not end it.
            VideoPlayerManager.getInstance().releaseVideoPlayer();
        }
    }

    private void showControls(boolean show) {
        removeCallbacks(hideControls);
        boolean playing = player != null;
        // With no player the top bar stays visible as part of the cover. The bottom bar needs a
        // player.
        topBar.setVisibility(show || !playing ? VISIBLE : GONE);
        bottomBar.setVisibility(show && playing ? VISIBLE : GONE);
        if (show && playing) {
            // Removing before posting keeps a single pending copy of the progress loop.
            removeCallbacks(updateProgress);
            post(updateProgress);
            // A paused video keeps its controls up; only playback starts the auto-hide timer.
            if (player.isPlaying()) {
                postDelayed(hideControls, HIDE_CONTROLS_MS);
            }
        }
    }

    private void stopPlayedTime() {
        if (playingSince >= 0) {
            // Closes the running stretch into playedMs; calling it with nothing running changes
            // nothing.
            playedMs += SystemClock.elapsedRealtime() - playingSince;
            playingSince = -1;
        }
    }

    private String formatTime(long ms) {
        return Util.getStringForTime(timeBuilder, timeFormatter, ms);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first. Lift or cancel ends a running slide, and a
        // progress slide seeks only then, once, because brightness and volume were already applied
        // while sliding.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureType != GESTURE_NONE) {
            if (gestureType == GESTURE_PROGRESS) {
                endGestureProgress(gesturePosition);
            }
            gestureType = GESTURE_NONE;
            gestureView.setVisibility(GONE);
        }
        // onDown returns true, so the detector claims each touch from its start and the later
        // events keep arriving here.
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void showProgressDialog(long newPosition, long duration, String currentText, String durationTxt) {
        gestureView.setText(currentText + " / " + durationTxt);
        // Text is "current / duration"; newPosition and duration are not used for the label.
        gestureView.setVisibility(VISIBLE);
    }

    @Override
    public void endGestureProgress(long newPosition) {
        if (player != null) {
            // Clamping was done by the caller; a slide that never moved leaves gesturePosition at
            // its earlier value.
            player.seekTo(newPosition);
        }
    }

    @Override
    public void setVolumePosition(int total, int seekPosition) {
        // Percent of total, e.g. total 100 and position 46 shows 46%.
        gestureView.setText("Volume " + seekPosition * 100 / total + "%");
        gestureView.setVisibility(VISIBLE);
    }

    @Override
    public void setBrightnessPosition(int totalWindowBrightness, int windowBrightness) {
        // For example, level 128 of 255 shows 50%.
        gestureView.setText("Brightness " + windowBrightness * 100 / totalWindowBrightness + "%");
        gestureView.setVisibility(VISIBLE);
    }

    /**
     * Taps show or hide the controls; in full screen, slides seek or set brightness and volume.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts with no slide kind; the first scroll picks one.
            gestureType = GESTURE_NONE;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Toggles by the bottom bar's visibility. With no player that bar is never shown, so a
            // tap only keeps the top bar up.
            showControls(bottomBar.getVisibility() != VISIBLE);
            // Lets click listeners and accessibility see the tap.
            performClick();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Slides work only in full screen with a player and a measured size. Returning false
            // leaves the event unhandled, and e1 can be null.
            if (!isFull || player == null || e1 == null || getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            // Screen y grows downward, so dy is positive when the finger moves up.
            float dy = e1.getY() - e2.getY();
            Activity activity = getActivity();
            if (gestureType == GESTURE_NONE) {
                // The dominant axis of the first scroll picks the kind: sideways seeks, while
                // vertical sets brightness on the left half and volume on the right.
                if (Math.abs(dx) > Math.abs(dy)) {
                    gestureType = GESTURE_PROGRESS;
                    gestureStartPosition = player.getCurrentPosition();
                } else if (e1.getX() < getWidth() / 2f) {
                    gestureType = GESTURE_BRIGHTNESS;
                    float brightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
                    // A negative window brightness means the window follows the system setting, so
                    // the slide starts from the middle, 0.5.
                    gestureStartBrightness = brightness < 0 ? 0.5f : brightness;
                } else {
                    gestureType = GESTURE_VOLUME;
                    gestureStartVolume = volume;
                }
            }
            if (gestureType == GESTURE_PROGRESS) {
                long duration = player.getDuration();
                if (duration > 0) {
                    // A slide across the whole width moves one full duration. For example, on a 60
                    // 000 ms video and a 1000 px view, 250 px from 10 000 ms gives 25 000 ms. The
                    // result is clamped to [0, duration] and only shown here.
                    gesturePosition = Math.max(0, Math.min(duration, gestureStartPosition + (long) (dx / getWidth() * duration)));
                    showProgressDialog(gesturePosition, duration, formatTime(gesturePosition), formatTime(duration));
                }
            } else if (gestureType == GESTURE_BRIGHTNESS && activity != null) {
                // A full-height slide spans the whole range, and the level is clamped to 1..255.
                // For example, a start of 0.5 and a slide up by a quarter of the height give
                // round(0.75 × 255) = 191.
                int level = Math.max(1, Math.min(255, Math.round((gestureStartBrightness + dy / getHeight()) * 255)));
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = level / 255f;
                activity.getWindow().setAttributes(params);
                setBrightnessPosition(255, level);
            } else if (gestureType == GESTURE_VOLUME) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // A full-height slide changes the volume by the stream's max. For example, with
                // max 15 and a start of 5, a slide up by a third of the height gives 10. The
                // result is clamped to [0, max] and set with no flags, so no system UI shows.
                volume = Math.max(0, Math.min(max, gestureStartVolume + Math.round(dy / getHeight() * max)));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                setVolumePosition(100, volume * 100 / Math.max(1, max));
            }
            return true;
        }
    }

    /**
     * Follows the player: cover until the first frame, play/pause icon, played time, share overlay at the end.
     */
    public class ComponentListener implements Player.Listener {

        /**
         * @param visibility visibility of the cover
         * @param loading    whether a spinner shows on the cover (a video is being opened) instead of the play button
         */
        public void showPreview(int visibility, boolean loading) {
            // Showing the cover shows either the play button or the spinner; hiding it hides both.
            previewImage.setVisibility(visibility);
            boolean cover = visibility == VISIBLE;
            playButton.setVisibility(cover && !loading ? VISIBLE : GONE);
            loadingView.setVisibility(cover && loading ? VISIBLE : GONE);
        }

        @Override
        public void onRenderedFirstFrame() {
            // The first frame replaces the cover and shows the controls, which hide again after a
            // while if the video plays.
            showPreview(GONE, false);
            showControls(true);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            toggleButton.setImageResource(isPlaying ? R.drawable.exo_icon_pause : R.drawable.exo_icon_play);
            if (isPlaying) {
                // Only an unset start is taken, so an open stretch is not restarted and its time
                // is not lost.
                if (playingSince < 0) {
                    playingSince = SystemClock.elapsedRealtime();
                }
                removeCallbacks(updateProgress);
                post(updateProgress);
            } else {
                // Any stop, pause, buffering or end, closes the played-time stretch.
                stopPlayedTime();
            }
            // Visible controls are refreshed so the auto-hide follows the new playing state.
            if (bottomBar.getVisibility() == VISIBLE) {
                showControls(true);
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_ENDED) {
                toggleButton.setImageResource(R.drawable.exo_icon_play);
                // The end overlay and controls stay up, since nothing plays to start the
                // auto-hide.
                shareLayout.setVisibility(VISIBLE);
                showControls(true);
            } else if (state == Player.STATE_READY) {
                // Fills in the duration and position once ready, even when paused.
                post(updateProgress);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Brings back the cover with its play button. A tap then calls startPlayer, which
            // prepares the idle player again.
            showPreview(VISIBLE, false);
        }
    }

    /**
     * The play controls as seen from outside.
     */
    public class PlaybackControl {
        /**
         * Pauses the video and shows the controls to play it on.
         */
        public void pauseVideo() {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            // Shown after the pause is requested, so showControls sees a player that no longer
            // plays and sets no auto-hide.
            showControls(true);
        }
    }

    /**
     * A share target of the end overlay was tapped.
     */
    public interface ShareListener {
        /**
         * @param type 0 Facebook, 1 Twitter, 2 WeChat, 3 Moments, 4 Weibo
         */
        void onShare(int type);
    }

    /**
     * The "more" button of the title bar was tapped.
     */
    public interface MoreListener {
        /**
         * Called on the main thread from the button's click listener.
         */
        void click();
    }
}
