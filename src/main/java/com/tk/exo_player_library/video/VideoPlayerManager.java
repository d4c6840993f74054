package com.tk.exo_player_library.video;

import android.content.res.Configuration;

import com.tk.exo_player_library.factory.JDefaultDataSourceFactory;
import com.tk.exo_player_library.listener.DataSourceListener;
import com.tk.exo_player_library.widget.VideoPlayerView;

/**
 * Keeps the one video that plays in the app: starting a video releases the one before, and the screens pass
 * their lifecycle, turns and back presses on to it here.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private ExoUserPlayer videoPlayer;
    private boolean pausedByStop;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * The video that plays (or last played), or null.
     */
    public ExoUserPlayer getVideoPlayer() {
        return videoPlayer;
    }

    void setVideoPlayer(ExoUserPlayer player) {
        if (videoPlayer != null && videoPlayer != player) {
            releaseVideoPlayer();
        }
        videoPlayer = player;
    }

    public void releaseVideoPlayer() {
        ExoUserPlayer player = videoPlayer;
        videoPlayer = null;
        pausedByStop = false;
        if (player != null) {
            player.release();
        }
    }

    /**
     * Moves the playing video onto another view (the list's video continuing on the detail screen).
     */
    public void switchTargetViewNew(VideoPlayerView view) {
        if (videoPlayer != null) {
            videoPlayer.switchView(view);
        }
    }

    /**
     * Plays on a video that {@link #onStop()} paused.
     */
    public void onResume() {
        if (videoPlayer != null && pausedByStop) {
            videoPlayer.setStartOrPause(true);
        }
        pausedByStop = false;
    }

    public void onStop() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.setStartOrPause(false);
            pausedByStop = true;
        }
    }

    /**
     * @param isReset true releases the video; false keeps it for the screen that takes it over
     */
    public void onPause(boolean isReset) {
        if (isReset) {
            releaseVideoPlayer();
        }
    }

    public void onDestroy() {
        releaseVideoPlayer();
    }

    /**
     * @param isRelease whether the video is released with the screen
     */
    public void onDestroy(boolean isRelease) {
        if (isRelease) {
            releaseVideoPlayer();
        }
    }

    /**
     * Landscape shows the video full screen, portrait puts it back.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoPlayer != null) {
            videoPlayer.getVideoPlayerView().changeFullView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Leaves full screen if the video is in it.
     *
     * @return true when the press was not used here (the screen handles it)
     */
    public boolean onBackPressed() {
        if (videoPlayer != null && videoPlayer.getVideoPlayerView().isFullView()) {
            videoPlayer.getVideoPlayerView().exitFullView();
            return false;
        }
        return true;
    }

    /**
     * Builds the ExoUserPlayer of a view.
     */
    public static class Builder {
        private final int type;
        private final VideoPlayerView view;
        private DataSourceListener dataSource;
        private String playUri;
        private long position;

        /**
         * @param type 0 for a list row, 1 for the detail screen
         */
        public Builder(int type, VideoPlayerView view) {
            this.type = type;
            this.view = view;
        }

        /**
         * Where the data comes from; without one, {@link JDefaultDataSourceFactory}.
         */
        public Builder setDataSource(DataSourceListener dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setPlayUri(String playUri) {
            this.playUri = playUri;
            return this;
        }

        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        public ExoUserPlayer create() {
            ExoUserPlayer player = new ExoUserPlayer(view.getContext(), type, view, dataSource != null
                    ? dataSource.getDataSourceFactory() : new JDefaultDataSourceFactory(view.getContext()));
            player.setPosition(position);
            player.setPlayUri(playUri);
            return player;
        }
    }
}
