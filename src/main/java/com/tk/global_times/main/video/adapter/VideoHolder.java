/*
 * Holds a row's player view, the ExoUserPlayer built for it, and the root view that the adapter
 * scrolls by after a video ends. getUserPlayer and getVideoPlayer return null until
 * initVideoPlayer has run.
 */
package com.tk.global_times.main.video.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.exo_player_library.video.ExoUserPlayer;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.exo_player_library.widget.VideoPlayerView;

public class VideoHolder extends BaseViewHolder {

    private VideoPlayerView playerView;
    private ExoUserPlayer userPlayer;
    private View itemView;

    public VideoHolder(View view) {
        super(view);
        this.itemView = view;
    }

    /**
     * 初始化播放器
     */
    public void initVideoPlayer(VideoPlayerView videoPlayerView){
        this.playerView = videoPlayerView;
        // Each call replaces the earlier player reference with a new one.
        userPlayer = new VideoPlayerManager.Builder(0,playerView).create();
    }

    /**
     * 获取视频播放器
     */
    public VideoPlayerView getVideoPlayer(){
        return playerView;
    }

    /**
     * 获取用户播放器
     */
    public ExoUserPlayer getUserPlayer() {
        return userPlayer;
    }

    /**
     * Item
     */
    public View getItemView(){
        return itemView;
    }
}
