package com.tk.exo_player_library.video;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.tk.exo_player_library.listener.VideoInfoListener;
import com.tk.exo_player_library.widget.VideoPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One video on one VideoPlayerView. The SimpleExoPlayer is made when the video is started (so a list can
 * build one of these per row cheaply) and released when VideoPlayerManager lets go of it.
 */
public class ExoUserPlayer {

    private final Context context;
    private final int type;
    private final DataSource.Factory dataSourceFactory;
    private final List<VideoInfoListener> videoInfoListeners = new ArrayList<>();
    private final Player.Listener playerListener = new PlayerListener();
    private VideoPlayerView videoPlayerView;
    private SimpleExoPlayer player;
    private String playUri;
    private long position;

    /**
     * @param type 0 for a list row (back to its cover at the end), 1 for the detail screen
     */
    ExoUserPlayer(Context context, int type, VideoPlayerView videoPlayerView, DataSource.Factory dataSourceFactory) {
        this.context = context.getApplicationContext();
        this.type = type;
        this.videoPlayerView = videoPlayerView;
        this.dataSourceFactory = dataSourceFactory;
        videoPlayerView.setUserPlayer(this);
    }

    /**
     * Plays the video (from the set position the first time), stopping whatever other video plays.
     * Does nothing while there is no URI.
     */
    public ExoUserPlayer startPlayer() {
        if (TextUtils.isEmpty(playUri)) {
            return this;
        }
        VideoPlayerManager.getInstance().setVideoPlayer(this);
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                    .build();
            player.addListener(playerListener);
            player.setMediaItem(MediaItem.fromUri(playUri), position);
            videoPlayerView.setPlayer(player);
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            // first start, or again after an error
            player.prepare();
        }
        player.setPlayWhenReady(true);
        return this;
    }

    public void setPlayUri(String playUri) {
        this.playUri = playUri;
        if (player != null && !TextUtils.isEmpty(playUri)) {
            player.setMediaItem(MediaItem.fromUri(playUri), position);
            player.prepare();
        }
    }

    /**
     * Where to play from, in ms.
     */
    public void setPosition(long position) {
        this.position = position;
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setStartOrPause(boolean start) {
        if (start) {
            startPlayer();
        } else if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void addVideoInfoListener(VideoInfoListener listener) {
        if (!videoInfoListeners.contains(listener)) {
            videoInfoListeners.add(listener);
        }
    }

    /**
     * Playing or about to (buffering with play requested).
     */
    public boolean isPlaying() {
        if (player == null || !player.getPlayWhenReady()) {
            return false;
        }
        int state = player.getPlaybackState();
        return state == Player.STATE_READY || state == Player.STATE_BUFFERING;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : position;
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    /**
     * Marks the view with its row; kept as a String, which is how the list reads it back.
     */
    public void setTag(int tag) {
        videoPlayerView.setTag(String.valueOf(tag));
    }

    /**
     * Shows the video on another view from now on.
     */
    void switchView(VideoPlayerView view) {
        if (view == videoPlayerView) {
            return;
        }
        VideoPlayerView old = videoPlayerView;
        videoPlayerView = view;
        view.setUserPlayer(this);
        view.setPlayer(player);
        old.setPlayer(null);
    }

    /**
     * Releases the SimpleExoPlayer and puts the view back to its cover; the position is kept for a restart.
     */
    void release() {
        if (player != null) {
            position = player.getPlaybackState() == Player.STATE_ENDED ? 0 : player.getCurrentPosition();
        }
        for (VideoInfoListener listener : new ArrayList<>(videoInfoListeners)) {
            listener.playReset();
        }
        videoPlayerView.setPlayer(null);
        videoPlayerView.resets();
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    private class PlayerListener implements Player.Listener {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                for (VideoInfoListener listener : new ArrayList<>(videoInfoListeners)) {
                    listener.onPlayStart(player.getDuration());
                }
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            for (VideoInfoListener listener : new ArrayList<>(videoInfoListeners)) {
                listener.isPlaying(playWhenReady);
            }
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            for (VideoInfoListener listener : new ArrayList<>(videoInfoListeners)) {
                listener.onLoadingChanged();
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (state != Player.STATE_ENDED) {
                return;
            }
            if (type == 0) {
                videoPlayerView.getComponentListener().showPreview(VideoPlayerView.VISIBLE, false);
            }
            for (VideoInfoListener listener : new ArrayList<>(videoInfoListeners)) {
                listener.onPlayEnd();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            for (VideoInfoListener listener : new ArrayList<>(videoInfoListeners)) {
                listener.onPlayerError(error);
            }
        }
    }
}
