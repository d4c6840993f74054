/*
 * Holds one row's root view and, for video rows, the player view plus the ExoUserPlayer built
 * around it. initVideoPlayer must run before getUserPlayer or getVideoPlayer return anything but
 * null.
 */
package com.tk.global_times.news.timelines.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.exo_player_library.widget.VideoPlayerView;

public class PictureAndVideoHolder extends BaseViewHolder {
    private View itemView;
    private ExoUserPlayer userPlayer;
    private VideoPlayerView playerView;
    public PictureAndVideoHolder(View view) {
        super(view);
        this.itemView = view;
    }

    public void initVideoPlayer(VideoPlayerView playerView){
        this.playerView = playerView;
        // Each call builds a fresh player and replaces the previous one, so a recycled holder
        // keeps only the player from its latest bind.
        userPlayer = new VideoPlayerManager.Builder(0, this.playerView)
                .create();
    }
    public VideoPlayerView getVideoPlayer(){
        return playerView;
    }

    public ExoUserPlayer getUserPlayer(){
        return userPlayer;
    }

    public View getItemView(){
        return itemView;
    }
}
