/*
 * Fills each podcast banner page with a title, an image and an audio play control, and keeps the
 * pages in step with the shared PDAudio player. Player callbacks registered in the constructor
 * store the current track id, pause flag, position and total through updateItem, then refresh
 * every page. bindData compares each page's audio id with that stored id to show Pause or Listen
 * and the time left. A tap on a page's control pauses, resumes or starts its track and then
 * attaches the listeners again; they are removed when the activity is destroyed.
 */
package com.tk.global_times.main.global.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.main.global.bean.BannerBean;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.floating.WeakHandler;
import com.tk.view_library.floating.audio.AudioCallback;
import com.tk.view_library.floating.audio.PDAudio;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PodcastBannerAdapter extends BaseBannerAdapter<BannerBean> {
    /**
     * Cast back to BaseActivity when a tap starts audio.
     */
    private Context context;
    /**
     * True when the banner has more than one page; it decides whether each page shows its
     * indicator view.
     */
    private boolean hasIndicator;

    /**
     * Latest player state, written by updateItem: the current track's id, whether it is paused,
     * its position and its total. A value of -1 in either time means it is not known.
     */
    private String audioId;
    private boolean isPause;
    private int duration;
    private int totalTime;

    private WeakHandler weakHandler = new WeakHandler();
    /**
     * Kept so the same instances can be removed on destroy and attached again in listenAgain.
     */
    private PDAudio.OnProgressUpdate progressUpdate;
    private AudioCallback audioCallback;

    public PodcastBannerAdapter(BaseActivity context, boolean hasIndicator) {
        this.context = context;
        this.hasIndicator = hasIndicator;

        PDAudio.getInstance().setOnProgressUpdateListener(progressUpdate = new PDAudio.OnProgressUpdate() {
            @Override
            public void onProgressUpdate(IMediaPlayer mp, long time, long duration) {
                // Each progress tick marks the player's track as playing at the reported time; the
                // refresh is then posted through weakHandler instead of being called directly.
                updateItem(PDAudio.getInstance().getId(), false, (int) time, (int) duration);
                weakHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        PDAudio.getInstance().addAudioCallback(audioCallback = new AudioCallback() {
            @Override
            public void onAudioStarted() {
            }

            @Override
            public void onAudioPrepared() {
                // On prepare the track is stored as playing at 0 with total -1, so bindData keeps
                // each page's own duration until progress arrives.
                updateItem(PDAudio.getInstance().getId(), false, 0, -1);
                notifyDataSetChanged();
            }

            @Override
            public void onAudioResumed() {
                updateItem(PDAudio.getInstance().getId(), false, (int) PDAudio.getInstance().getCurrent(), (int) PDAudio.getInstance().getDuration());
                notifyDataSetChanged();
            }

            @Override
            public void onAudioPaused() {
                // Pausing keeps the current position, so the matching page shows Listen with the
                // time left.
                updateItem(PDAudio.getInstance().getId(), true, (int) PDAudio.getInstance().getCurrent(), (int) PDAudio.getInstance().getDuration());
                notifyDataSetChanged();
            }

            @Override
            public void onAudioStop() {
            }

            @Override
            public void onAudioCompleted() {
                // Completion, error and idle all store the track as paused at position 0, so its
                // page shows Listen and the full remaining time.
                updateItem(PDAudio.getInstance().getId(), true, 0, (int) PDAudio.getInstance().getDuration());
                notifyDataSetChanged();
            }

            @Override
            public void onAudioError() {
                updateItem(PDAudio.getInstance().getId(), true, 0, (int) PDAudio.getInstance().getDuration());
                notifyDataSetChanged();
            }

            @Override
            public void onAudioIdle() {
                updateItem(PDAudio.getInstance().getId(), true, 0, (int) PDAudio.getInstance().getDuration());
                notifyDataSetChanged();
            }
        });
        // The player outlives the screen, so the pages stop listening when it closes.
        context.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                PDAudio.getInstance().removeProgressUpdateListener(progressUpdate)
                        .removeAudioCallback(audioCallback);
            }
        });
    }

    @Override
    protected void bindData(BaseViewHolder<BannerBean> holder, BannerBean model, int position, int pageSize) {
        holder.setVisibility(R.id.view_indicator, hasIndicator ? View.VISIBLE : View.GONE);
        //解析控件缺一不可
        TextView title = holder.findViewById(R.id.tv_title);
        TextView playState = holder.findViewById(R.id.tv_play_state);
        TextView mAudioDuration = holder.findViewById(R.id.tv_audio_duration);
        ImageView imageView = holder.findViewById(R.id.iv_image);
        ImageView playIv = holder.findViewById(R.id.iv_play);
        LinearLayout playLL = holder.findViewById(R.id.ll_play);

        // The bean's own duration is the default text. It is replaced below only for the current
        // track when both times are known.
        title.setText(model.getBannerTitle());
        mAudioDuration.setText(ConvertUtils.secondsToVideoTime(model.getAudio().getDuration()));
        GlideHelper.showImageNoScale(context, model.getImgUrl(), imageView);

        // Cleared first so a reused page holder does not keep the playing state of another track.
        playIv.setSelected(false);

        // Without an audio URL the play control and the duration are INVISIBLE, so they keep their
        // layout space.
        if (model.getAudio().getUrl() == null || TextUtils.isEmpty(model.getAudio().getUrl())) {
            //无播客
            playLL.setVisibility(View.INVISIBLE);
            mAudioDuration.setVisibility(View.INVISIBLE);
        } else {
            playLL.setVisibility(View.VISIBLE);
            mAudioDuration.setVisibility(View.VISIBLE);
        }

        playLL.setOnClickListener(v -> {
            boolean isContains = PDAudio.getInstance().getId().equals("" + model.getAudio().getId());
            // The page's audio id is concatenated into a string to match PDAudio's id. For the
            // current track, a tap pauses it while playing, resumes it while paused, and otherwise
            // starts it again; any other track is started fresh through the activity.
            if (isContains) {
                if (PDAudio.getInstance().isPlaying()) {
                    PDAudio.getInstance().pause();
                } else if (PDAudio.getInstance().isPaused()) {
                    PDAudio.getInstance().restart();
                } else {
                    //其他类型
                    ((BaseActivity) context).startAudio("" + model.getAudio().getId(),
                            model.getAudio().getUrl(),
                            model.getBannerTitle(), model.getAudio().getDuration(), model.getContentId());
                    listenAgain();
                }
            } else {
                ((BaseActivity) context).startAudio("" + model.getAudio().getId(),
                        model.getAudio().getUrl(),
                        model.getBannerTitle(), model.getAudio().getDuration(), model.getContentId());
                listenAgain();
            }
            // Each tap is reported to Sensors analytics.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Only the page whose audio id equals the stored id reflects the player; every other page
        // shows Listen and its own duration.
        if (("" + model.getAudio().getId()).equals(audioId)) {
            playIv.setSelected(!isPause);
            if (isPause) {
                playState.setText("Listen");
            } else {
                playState.setText("Pause");
            }
            // Example: totalTime 300 and duration 120 show 180 left. Once the difference reaches 0
            // or below, the control falls back to Listen.
            if (duration != -1 && totalTime != -1) {
                mAudioDuration.setText(ConvertUtils.secondsToVideoTime(totalTime - duration));
                if (totalTime - duration <= 0) {
                    playIv.setSelected(false);
                    playState.setText("Listen");
                }
            }

        } else {
            playIv.setSelected(false);
            playState.setText("Listen");
            mAudioDuration.setText(ConvertUtils.secondsToVideoTime(model.getAudio().getDuration()));
        }
    }

    /**
     * Starting another track (or one after the player was closed) destroys PDAudio, which drops
     * every listener, so the pages listen again after each start.
     */
    private void listenAgain() {
        // Attaches the same callback objects the constructor created, so the removal on destroy
        // still matches them.
        PDAudio.getInstance().removeProgressUpdateListener(progressUpdate)
                .setOnProgressUpdateListener(progressUpdate)
                .addAudioCallback(audioCallback);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every page uses the same layout whatever its view type.
        return R.layout.item_banner_podcast;
    }

    /**
     * Only stores the state. Each callback calls notifyDataSetChanged afterwards so the pages
     * redraw.
     */
    public void updateItem(String audioId, boolean isPause, int duration, int totalTime) {
        this.audioId = audioId;
        this.isPause = isPause;
        this.duration = duration;
        this.totalTime = totalTime;
    }
}
