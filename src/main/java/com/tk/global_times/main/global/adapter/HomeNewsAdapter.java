/*
 * Binds a mixed home news feed in a RecyclerView, choosing a row layout from each GlobalBean's
 * numeric item type. The constructor maps every type code to a layout, and convert switches on the
 * same codes to fill that layout. Plain rows get a title, time and images. Some rows host nested
 * horizontal lists built on each bind (HuSaysAdapter, OpinionAdapter) or a podcast banner carousel
 * driven by PodcastBannerAdapter. Taps in those lists and in the banner cast mContext to Activity
 * to open detail screens, so the adapter must run with an Activity context.
 */
package com.tk.global_times.main.global.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.main.global.bean.BannerBean;
import com.tk.global_times.main.global.bean.GlobalBean;
import com.tk.global_times.main.global.bean.GtPodcastBean;
import com.tk.global_times.main.global.bean.HuSaysBean;
import com.tk.global_times.news.normal.NormalDetailActivity;
import com.tk.global_times.news.video.VideoDetailActivity;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.ScreenUtils;
import com.tk.utils_library.TimeUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.widget.ScrollRecyclerView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends BaseMultiItemQuickAdapter<GlobalBean, BaseViewHolder> {
    /**
     * Passed on to each PodcastBannerAdapter, which needs a BaseActivity for its lifecycle hook
     * and to start audio.
     */
    private BaseActivity activity;
    private String audioId;
    private boolean isPause;
    private int duration;
    private int totalTime;
    private boolean isNotifyPodcast;

    /**
     * Registers a layout for each type code. 101, 914 and 104 share the text-with-image layout but
     * convert fills it differently, and type 0 gets a placeholder layout that convert never fills.
     */
    public HomeNewsAdapter(BaseActivity activity, List<GlobalBean> data) {
        super(data);
        this.activity = activity;

        addItemType(51, R.layout.home_top_news_header);
        addItemType(50, R.layout.home_today_editorial);
        addItemType(53, R.layout.home_hu_says_layout);
        addItemType(5000, R.layout.home_opinion_layout);
        addItemType(913, R.layout.home_topic_full_width_item);
        addItemType(106, R.layout.home_topic_item);
        addItemType(1789, R.layout.home_topic_item_h5);
        addItemType(5002, R.layout.home_gt_podcast_layout);
        addItemType(100, R.layout.news_item_type_only_text);
        addItemType(101, R.layout.news_item_type_text_with_image);
        addItemType(914, R.layout.news_item_type_text_with_image);
        addItemType(102, R.layout.news_item_type_video);
        addItemType(103, R.layout.news_item_type_pictures);
        addItemType(104, R.layout.news_item_type_text_with_image);
        addItemType(110, R.layout.news_item_type_hao);
        addItemType(0, R.layout.default_none_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, GlobalBean item) {
        // Layout position counts header views too, so subtracting them gives the item's index in
        // getData(). With one header and ten items, the last row sits at layout position 10, index
        // 9, and 9 + 1 == 10 marks it last.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        boolean isLast = false;
        if (position + 1 == getData().size()) {
            isLast = true;
        }
        // Any type without a case here, such as 0, binds nothing and shows its layout as inflated.
        switch (item.getItemType()) {
            case 51:
                // setGone shows the view when its flag is true, so the header bar appears only
                // when hasIcon is 1, and the more label and arrow only when hasMore is 1.
                holder.setGone(R.id.headRoot, item.getHasIcon() == 1 ? true : false);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setGone(R.id.vMore, item.getHasMore() == 1 ? true : false);
                holder.setGone(R.id.moreIcon, item.getHasMore() == 1 ? true : false);
                // A null or empty more text falls back to "MORE".
                holder.setText(R.id.vMore, TextUtils.isEmpty(item.getHasMoreTxt()) ? "MORE" : item.getHasMoreTxt());
                String headerTxt = item.getTitle();
                String headerTxtToUpperCase = headerTxt.toUpperCase();
                TextView textView = holder.getView(R.id.vTitle);
                // A title that changes when upper-cased has lower-case letters and gets 20sp, so
                // "Opinion" is 20sp while an all-caps "OPINION" gets the smaller 17sp.
                if (!headerTxt.equals(headerTxtToUpperCase)) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                break;
            case 50:
                //处理时间
                holder.setText(R.id.vWeek, TimeUtils.getWeek());
                // Week and day come from TimeUtils calls that take no arguments, not from the
                // item; only the content text is the item's title.
                holder.setText(R.id.vDay, String.valueOf(TimeUtils.getDay()));
                holder.setText(R.id.vContent, item.getTitle());
                break;
            case 53:
                //hu说~
                holder.setGone(R.id.vLine, !isLast);
                // A fresh horizontal layout manager and adapter are built over this item's list on
                // every bind, so a recycled holder never keeps the previous row's entries.
                ScrollRecyclerView huSaysRecyclerView = holder.getView(R.id.vRecyclerView);
                LinearLayoutManager huSaysLinearLayoutManager = new LinearLayoutManager(mContext);
                huSaysLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                huSaysRecyclerView.setLayoutManager(huSaysLinearLayoutManager);
                HuSaysAdapter huSaysAdapter = new HuSaysAdapter(item.getHuSaysBeans());
                huSaysRecyclerView.setAdapter(huSaysAdapter);
                huSaysAdapter.notifyDataSetChanged();
                // The tapped position indexes the same getHuSaysBeans list the nested adapter
                // shows. The item's module is recorded with SensorsUtil before the video screen
                // opens with the entry's content id and URL.
                huSaysAdapter.setOnItemClickListener((adapter, view, position1) -> {
                    SensorsUtil.setSourceModule(item.getModule());
                    HuSaysBean bean = item.getHuSaysBeans().get(position1);
                    VideoDetailActivity.startVideoDetailActivity((Activity) mContext, bean.getContentId(), bean.getUrl());
                });
                break;
            case 5000:
                //观点
                holder.setGone(R.id.vLine, !isLast);
                ScrollRecyclerView opinionRecyclerView = holder.getView(R.id.vRecyclerView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                opinionRecyclerView.setLayoutManager(linearLayoutManager);
                OpinionAdapter opinionAdapter = new OpinionAdapter(item.getHuSaysBeans());
                opinionRecyclerView.setAdapter(opinionAdapter);
                opinionAdapter.notifyDataSetChanged();
                // Opinion rows reuse the HuSaysBean list but open the normal article screen by
                // news id instead of the video screen.
                opinionAdapter.setOnItemClickListener((adapter, view, position1) -> {
                    HuSaysBean huSaysBean = item.getHuSaysBeans().get(position1);
                    NormalDetailActivity.startNormalDetailActivity((Activity) mContext, huSaysBean.getNewsId());
                });
                break;

            case 106:
            case 1789:
                // The title view is shown only for a non-empty title; 106 and 1789 are bound the
                // same way and differ only in layout.
                holder.setGone(R.id.tv_home_topic_item,!TextUtils.isEmpty(item.getTitle()));
                holder.setText(R.id.tv_home_topic_item, item.getTitle());
                //专题
                ImageView topicIv = holder.getView(R.id.iv_home_topic_item);
                String topicUrl = item.getCover();
                GlideHelper.showNormalImage(mContext, topicUrl, topicIv);
                break;
            case 913:
                // Full-width topic rows show only the cover image.
                ImageView fullWidthTopicIv = holder.getView(R.id.iv_home_topic_item);
                GlideHelper.showNormalImage(mContext, item.getCover(), fullWidthTopicIv);
                break;
            case 5002:
                //gt播客
                List<BannerBean> data = new ArrayList<>();
                // Each podcast bean is copied field by field into a BannerBean, the page type the
                // banner adapter binds.
                List<GtPodcastBean> podcastBeansList = item.getGtPodcastBeans();
                for (int i = 0; i < podcastBeansList.size(); i++) {
                    GtPodcastBean podcastBean = podcastBeansList.get(i);
                    BannerBean bannerBean = new BannerBean();
                    bannerBean.setContentId(podcastBean.getContentId());
                    bannerBean.setContentType(podcastBean.getContentType());
                    bannerBean.setImgUrl(podcastBean.getImgUrl());
                    bannerBean.setBannerId(podcastBean.getBannerId());
                    bannerBean.setUrl(podcastBean.getUrl());
                    bannerBean.setBannerTitle(podcastBean.getBannerTitle());
                    bannerBean.setAudio(podcastBean.getAudio());
                    data.add(bannerBean);
                }
                BannerViewPager<BannerBean, PodcastBannerAdapter> mBannerViewPager = holder.getView(R.id.banner);
                // The per-page indicator and autoplay are both turned on only for more than one
                // page, so a single podcast shows no dots and does not rotate.
                PodcastBannerAdapter mPodcastBannerAdapter = new PodcastBannerAdapter(activity, data.size() > 1);
                mBannerViewPager.setAdapter(mPodcastBannerAdapter);
                // Dots are 5dp wide and high, 9dp apart and 22dp above the bottom. With autoplay
                // on, pages advance every 5000 ms.
                mBannerViewPager.setIndicatorStyle(2)
                        .setIndicatorSliderWidth(ScreenUtils.dp2px(5))
                        .setIndicatorHeight(ScreenUtils.dp2px(5))
                        .setIndicatorSliderGap(ScreenUtils.dp2px(9))
                        .setIndicatorMargin(0, 0, 0, ScreenUtils.dp2px(22))
                        .setIndicatorSliderColor(mContext.getResources().getColor(R.color.color_1),
                                mContext.getResources().getColor(R.color.color_6))
                        .setInterval(5000);
                mBannerViewPager.setAutoPlay(data.size() > 1);
                mBannerViewPager.create(data);
                mBannerViewPager.setOnPageClickListener((itemView, index) -> {
                    // Returns on an empty list or an index past its end, so a stale index cannot
                    // throw. Otherwise the page's content id and type choose the detail screen
                    // through JumpHelper.
                    if (data.isEmpty()) {
                        return;
                    }
                    if (data.size() <= index) {
                        return;
                    }
                    JumpHelper.openDetail((Activity) mContext, data.get(index).getContentId(), data.get(index).getContentType());
                });
                mBannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                    }
                });
                break;
            case 100:
                // In list rows the divider shows for every item except the last one in the data;
                // the Hu and opinion rows follow the same rule.
                holder.setGone(R.id.vLine, !isLast);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishTime()));
                break;
            case 101:
                holder.setGone(R.id.vLine, !isLast);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishTime()));
                ImageView imageView = holder.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageView);
                break;
            case 914:
                holder.setGone(R.id.vLine, !isLast);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishTime()));
                ImageView imageViewUrl = holder.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageViewUrl);
                // The duration badge appears only for a positive duration, and its text is set
                // only then; video rows (102) always set it.
                holder.setGone(R.id.vDurationView, item.getDuration() > 0);
                if (item.getDuration() > 0) {
                    holder.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                }
                break;
            case 102:
                holder.setGone(R.id.vLine, !isLast);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishTime()));
                ImageView imageViewVideo = holder.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageViewVideo);
                holder.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                break;
            case 103:
                holder.setGone(R.id.vLine, !isLast);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishTime()));
                // The picture row hides its time view even though the text was just set.
                holder.setGone(R.id.vTime, false);
                ImageView imageViewOne = holder.getView(R.id.vImageOne);
                ImageView imageViewTwo = holder.getView(R.id.vImageTwo);
                ImageView imageViewThree = holder.getView(R.id.vImageThree);
                // All three slots are reset to invisible first so a recycled holder does not keep
                // images from an earlier row. INVISIBLE keeps their space in the layout.
                imageViewOne.setVisibility(View.INVISIBLE);
                imageViewTwo.setVisibility(View.INVISIBLE);
                imageViewThree.setVisibility(View.INVISIBLE);
                // The badge shows the full image count while at most three are drawn: five images
                // show "5" with the first three slots filled.
                holder.setText(R.id.vImageCount, String.valueOf(item.getImages().size()));
                int count = item.getImages().size() > 3 ? 3 : item.getImages().size();
                // Falls through so that every image up to the count is shown
                switch (count) {
                    case 3:
                        imageViewThree.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getImages().get(2).getImgUrl(), imageViewThree);
                    case 2:
                        imageViewTwo.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getImages().get(1).getImgUrl(), imageViewTwo);
                    case 1:
                        imageViewOne.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getImages().get(0).getImgUrl(), imageViewOne);
                }
                break;
            case 104:
                holder.setGone(R.id.vLine, !isLast);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishTime()));
                ImageView imageViewThird = holder.getView(R.id.vImage);
                // With no images the empty string is passed to GlideHelper as the URL.
                String urlFirst = item.getImages().size() > 0 ? item.getImages().get(0).getImgUrl() : "";
                GlideHelper.showNormalImage(mContext, urlFirst, imageViewThird);
                // The picture-count badge is always shown here, with the full number of images.
                holder.setGone(R.id.vPicCountView, true);
                holder.setText(R.id.vImageCount, "" + item.getImages().size());
                break;
            case 110:
                holder.setText(R.id.nickname, item.getName());
                holder.setText(R.id.mTitle, item.getTitle());
                holder.setText(R.id.abstracts, item.getIntroduction());
                holder.setText(R.id.time, ConvertUtils.convertTime2Desc(item.getPublishTime()));
                ImageView headPortraitImg = holder.getView(R.id.nickIcon);
                GlideHelper.showCircleHeaderPhotoImage(mContext, item.getAvatar(), headPortraitImg);

                // Taps on these child views go to the item-child click listener set on this
                // adapter. vMore and moreIcon are registered too, although this case puts no
                // content in them.
                holder.addOnClickListener(R.id.nickname);
                holder.addOnClickListener(R.id.mTitle);
                holder.addOnClickListener(R.id.abstracts);
                holder.addOnClickListener(R.id.nickIcon);
                holder.addOnClickListener(R.id.vMore);
                holder.addOnClickListener(R.id.moreIcon);
                break;
        }
    }
}
