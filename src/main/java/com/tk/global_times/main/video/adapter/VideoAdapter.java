/*
 * Feeds a video list in which player rows (type 11000) and title rows (type 11001) are bound
 * differently. Each player row gets a new ExoUserPlayer through VideoHolder and a listener that
 * does several things: it reports playback to the ClickListener, pauses the floating audio on
 * start, toggles the cover shade and duration label, and sends a play event on reset. When a video
 * ends and autoPlay is on, a posted task waits three seconds, scrolls, and starts the player two
 * layout positions lower. Title rows show like and save state and register child views for clicks.
 */
package com.tk.global_times.main.video.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.tk.exo_player_library.listener.VideoInfoListener;
import com.tk.exo_player_library.utils.VideoPlayUtils;
import com.tk.exo_player_library.video.VideoPlayerManager;
import com.tk.exo_player_library.widget.VideoPlayerView;
import com.tk.global_times.R;
import com.tk.global_times.bean.VideoNewsBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.floating.audio.PDAudio;

import java.util.List;

public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoNewsBean, VideoHolder> {

    /**
     * Gets share clicks and the index of the playing item. The playback callbacks read this field
     * when they fire, not when the row is bound.
     */
    private ClickListener clickListener;
    private boolean autoPlay = true;
    /**
     * Tied to the Looper of the thread that builds the adapter. The delayed auto-advance touches
     * views, so the adapter must be built on the main thread.
     */
    private Handler handler;

    public VideoAdapter(List<VideoNewsBean> data){
        super(data);
        addItemType(11000, R.layout.video_player_item);
        addItemType(11001,R.layout.video_title_item);

        handler = new Handler();
    }

    public void addCLickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * 设置是否自动播放
     */
    public void setAutoPlay(boolean flag){
        this.autoPlay = flag;
    }

    public void removeClickListener(){
        clickListener =null;
    }

    @Override
    protected void convert(VideoHolder helper, VideoNewsBean item) {
        switch (item.getItemType()){
            case 11000:

                View vVideoShade = helper.getView(R.id.vVideoShade);
                VideoPlayerView vVideo = helper.getView(R.id.vVideo);

                vVideo.setVideoBackgroundImage(item.getCover(),25,20);
                vVideo.setShowBack(false);
                vVideo.setVisibility(View.VISIBLE);

                //分享
                if (clickListener != null) {
                    // Added only if a listener is set at bind time. It reports the adapter
                    // position plus one, read at tap time, along with the share index.
                    vVideo.addShareListener((index) -> {
                        clickListener.click(helper.getAdapterPosition() + 1, index);
                    });
                }

                TextView vVideoDuration = helper.getView(R.id.vVideoDuration);
                vVideoDuration.setVisibility(View.VISIBLE);
                vVideoDuration.setText(ConvertUtils.secondsToVideoTime(item.getDuration()));

                // Builds a new player for this holder on every bind; the URI, tag and listener
                // below attach to that new player.
                helper.initVideoPlayer(vVideo);
                helper.getUserPlayer().setPlayUri(item.getVideoUrl());
                // Tags the player with the row's adapter position as it is at bind time.
                helper.getUserPlayer().setTag(helper.getAdapterPosition());

                GlideHelper.showVideoImage(mContext,item.getCover(),helper.getVideoPlayer().getPreviewImage());
                helper.getVideoPlayer().setTitle(item.getTitle());

                helper.getUserPlayer().addVideoInfoListener(new VideoInfoListener() {

                    @Override
                    public void onPlayStart(long playPosition) {

                        if (clickListener != null){
                            clickListener.playItem(helper.getAdapterPosition());
                        }

                        // Pauses the floating audio player so that it and the video do not play at
                        // once.
                        if (PDAudio.getInstance().isPlaying()){
                            PDAudio.getInstance().pause();
                        }

                    }
                    @Override
                    public void onLoadingChanged() {

                        // Once loading starts, the shade and duration label are hidden; playReset
                        // brings them back.
                        vVideoDuration.setVisibility(View.GONE);
                        vVideoShade.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                        vVideoShade.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayEnd() {

                        if (clickListener != null){
                            // -1 tells the listener that nothing is playing now.
                            clickListener.playItem(-1);
                        }

                        if (!autoPlay){
                            return;
                        }

                        // In landscape, the current player leaves full view before the delayed
                        // advance is scheduled.
                        if (VideoPlayUtils.isLand(getRecyclerView().getContext())) {
                            VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
                            if (videoPlayerManager.getVideoPlayer() != null) {
                                videoPlayerManager.getVideoPlayer().getVideoPlayerView().exitFullView();
                            }
                        }


                        // After 3000 ms the conditions are checked again, because in the meantime
                        // autoPlay may have been switched off, the screen rotated, or another
                        // video started; any of these cancels the advance.
                        handler.postDelayed(() -> {

                            if (!autoPlay){
                                return;
                            }

                            if (getRecyclerView()== null || VideoPlayUtils.isLand(getRecyclerView().getContext())){
                                return;
                            }
                            if (VideoPlayerManager.getInstance().getVideoPlayer() !=null
                                    && VideoPlayerManager.getInstance().getVideoPlayer().isPlaying()){
                                return;
                            }
                            // Targets two layout positions below this row: a video ending at
                            // position 4 starts the player at 6. The scroll is animated, so the
                            // target is found only if its view is already laid out; otherwise
                            // nothing starts.
                            int position = helper.getLayoutPosition() + 2;
                            getRecyclerView().smoothScrollBy(0,helper.getItemView().getBottom());
                            View itemView;
                            if (getRecyclerView().getLayoutManager()!=null){
                                itemView = getRecyclerView().getLayoutManager().findViewByPosition(position);
                                if (itemView != null){
                                    VideoHolder holder = (VideoHolder) getRecyclerView().getChildViewHolder(itemView);
                                    if (holder!= null && holder.getUserPlayer() != null){
                                        holder.getUserPlayer().startPlayer();
                                    }
                                }
                            }
                        },3000);

                    }

                    @Override
                    public void playReset() {

                        //播放埋点事件
                        int durationTime = vVideo.getPlayerControlViewDuration();
                        SensorsUtil.sendEventVideoPlay(item,durationTime);

                        // A hidden shade means loading had begun, so the row goes back to its idle
                        // look; if the shade is still visible, nothing else changes.
                        if (vVideoShade.getVisibility() == View.GONE){
                            vVideoDuration.setVisibility(View.VISIBLE);
                            vVideoShade.setVisibility(View.VISIBLE);
                            vVideo.resets();
                        }
                    }


                    @Override
                    public void isPlaying(boolean isPlay) {

                    }
                });

                break;
            case 11001:
                TextView vTitle = helper.getView(R.id.vTitle);
                TextView vLikeCount = helper.getView(R.id.vLikeCount);
                vTitle.setText(item.getTitle());
                vLikeCount.setText(ConvertUtils.convertNum2Desc(item.getPraiseCount()));

                ImageView vSaveIcon = helper.getView(R.id.vSaveIcon);
                if (item.isCollection()){
                    vSaveIcon.setImageResource(R.mipmap.icon208);
                }else {
                    vSaveIcon.setImageResource(R.mipmap.icon207);
                }

                ImageView likeIcon = helper.getView(R.id.vLikeIcon);
                // When praise is not allowed, the icon is disabled and the count hidden; otherwise
                // the icon and the count colour follow whether the item is already praised.
                if (item.getCanPraise()){
                    likeIcon.setEnabled(true);
                    vLikeCount.setVisibility(View.VISIBLE);
                    if (item.isPraise()){
                        vLikeCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
                        likeIcon.setImageResource(R.mipmap.icon205);
                    }else {
                        vLikeCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
                        likeIcon.setImageResource(R.mipmap.icon204);
                    }
                }else {
                    likeIcon.setImageResource(R.mipmap.icon204_no_enable);
                    likeIcon.setEnabled(false);
                    vLikeCount.setVisibility(View.GONE);
                }

                // Registers these child views so that taps reach the adapter's item-child click
                // callback.
                helper.addOnClickListener(R.id.vLikeIcon);
                helper.addOnClickListener(R.id.vShareIcon);
                helper.addOnClickListener(R.id.vCommentIcon);
                helper.addOnClickListener(R.id.vSaveIcon);
                helper.addOnClickListener(R.id.vTitle);
                helper.addOnClickListener(R.id.vVideo);
                break;
        }
    }


    /**
     * Callbacks from player rows. click carries a row position and the share index; playItem
     * carries the playing adapter position, or -1 when playback ends.
     */
    public interface ClickListener {
        void click(int position,int index);

        /**
         * 播放的下标
         */
        void playItem(int index);
    }

}
