/*
 * Binds the same mixed special-topic rows as SpecialHomeAdapter but for the reading section, with
 * a different header layout and fixed header colors. convert finds each row's index among the data
 * rows to drop the divider on the last one, then fills the layout chosen by item type. For a 5001
 * row it builds carousel pages into banners, calls initBanner to wire vBanner and vIndicator to
 * that row's views, then pushes the pages. Those fields are shared and reassigned on every 5001
 * bind, so they always point at the latest bound carousel.
 */
package com.tk.global_times.special.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.NewBaseNewsBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.common.JumpHelper;
import com.tk.global_times.main.global.bean.BannerBean;
import com.tk.global_times.special.BannerVideoLoader;
import com.tk.global_times.special.bean.SpecialHomeContentBean;
import com.tk.utils_library.ConvertUtils;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.widget.ViewPagerIndicator;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

public class SpecialHomeReadAdapter extends BaseMultiItemQuickAdapter<SpecialHomeContentBean, BaseViewHolder> {
    /**
     * Carousel of the latest bound 5001 row; null until initBanner first runs.
     */
    private Banner vBanner;

    private TextView vBannerTitle;
    /**
     * Page dots paired with vBanner; their count is set from the page list and their position from
     * page changes.
     */
    private ViewPagerIndicator vIndicator;
    /**
     * Holds the pages of the most recently bound 5001 row. Each bind gets a fresh list, which that
     * row's banner click listener keeps.
     */
    private List<BannerBean> banners = new ArrayList<>();

    /**
     * Registers one layout per item type; 101, 914 and 104 reuse the text-with-image layout, and
     * 51 uses the read-section header.
     */
    public SpecialHomeReadAdapter(List<SpecialHomeContentBean> data) {
        super(data);

        addItemType(100, R.layout.news_item_type_only_text);
        addItemType(101, R.layout.news_item_type_text_with_image);
        addItemType(914, R.layout.news_item_type_text_with_image);
        addItemType(102, R.layout.news_item_type_video);
        addItemType(103, R.layout.news_item_type_pictures);
        addItemType(106, R.layout.home_topic_item);
        addItemType(51, R.layout.home_top_read_news_header);
        addItemType(5001, R.layout.activity_special_list_video);
        addItemType(104, R.layout.news_item_type_text_with_image);
        addItemType(0, R.layout.default_none_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialHomeContentBean item) {

        // Subtracting header views turns the layout position into a data index; with two headers
        // and three rows, layout position 4 is index 2 and marks the last row.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        boolean isEnd = false;

        if (position + 1 == getData().size()) {
            isEnd = true;
        }

        switch (item.getItemType()) {
            case 51:
                // The header ignores any group color and always uses this fixed red, also applied
                // to both title texts below.
                helper.setBackgroundColor(R.id.bgColor, Color.parseColor("#b51f1f"));
                helper.setText(R.id.vTitle, item.getModuleName());
                // The Chinese name is hidden as INVISIBLE when empty; the more label and icon are
                // removed with GONE unless hasMore equals 1.
                helper.setVisible(R.id.vCh, !TextUtils.isEmpty(item.getModuleNameZh()));
                helper.setText(R.id.vCh, item.getModuleNameZh());
                helper.setGone(R.id.vMore, item.getHasMore() == 1 ? true : false);
                helper.setGone(R.id.moreIcon, item.getHasMore() == 1 ? true : false);
                helper.setTextColor(R.id.vTitle, Color.parseColor("#b51f1f"));
                helper.setTextColor(R.id.vCh, Color.parseColor("#b51f1f"));
                break;
            case 101:
                // Passing !isEnd keeps the divider on every row except the final one.
                helper.setGone(R.id.vLine, !isEnd);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                //设置图片
                ImageView imageView_pic = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageView_pic);
                break;
            case 914:
                helper.setGone(R.id.vLine, !isEnd);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                //设置图片
                ImageView imageView_video = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageView_video);
                // The duration badge appears only for a positive duration; otherwise it is removed
                // so a reused view shows no stale value.
                if (item.getDuration() > 0) {
                    helper.setGone(R.id.vDurationView, true);
                    helper.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                } else {
                    helper.setGone(R.id.vDurationView, false);
                }
                break;
            case 102:
                helper.setGone(R.id.vLine, !isEnd);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                //设置图片
                ImageView imageView_overVideo = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageView_overVideo);
                // Here the duration text is set with no positivity check.
                helper.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                break;
            case 103:
                helper.setGone(R.id.vLine, !isEnd);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));

                //设置图片
                ImageView vImageOne = helper.getView(R.id.vImageOne);
                ImageView vImageTwo = helper.getView(R.id.vImageTwo);
                ImageView vImageThree = helper.getView(R.id.vImageThree);
                // Every slot starts hidden since the holder may carry visibility from a previous
                // row; the switch then shows the needed ones.
                vImageOne.setVisibility(View.INVISIBLE);
                vImageTwo.setVisibility(View.INVISIBLE);
                vImageThree.setVisibility(View.INVISIBLE);
                // The label reports the full picture count even though at most three thumbnails
                // load.
                helper.setText(R.id.vImageCount, String.valueOf(item.getPictures().size()));

                int picCount = item.getPictures().size();
                if (picCount > 3)
                    picCount = 3;
                // Intended fall-through: a count of 3 fills slots three, two and one; a count of 1
                // fills only slot one; 0 shows nothing.
                switch (picCount) {
                    case 3:
                        vImageThree.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(2).getImgUrl(), vImageThree);
                    case 2:
                        vImageTwo.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(1).getImgUrl(), vImageTwo);
                    case 1:
                        vImageOne.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(0).getImgUrl(), vImageOne);
                        break;
                    default:
                        break;
                }
                break;
            case 100:
                helper.setGone(R.id.vLine, !isEnd);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                break;
            case 106:
                helper.setGone(R.id.vLine, !isEnd);
                helper.setText(R.id.tv_home_topic_item, item.getTitle());
                ImageView ivImage = helper.getView(R.id.iv_home_topic_item);
                GlideHelper.showNormalImage(mContext, item.getCover(), ivImage);
                break;
            case 5001: {
                // Replaced before initBanner so the new click listener captures this row's list;
                // initBanner has to come before update because it sets vBanner and vIndicator.
                banners = new ArrayList<>();
                for (int i = 0; i < item.getContentVOList().size(); i++) {
                    SpecialHomeContentBean contentsBean = item.getContentVOList().get(i);
                    BannerBean bean = new BannerBean();
                    bean.setContentId(contentsBean.getContentId());
                    bean.setContentType(contentsBean.getContentType());
                    bean.setImgUrl(contentsBean.getCover());
                    bean.setDuration(contentsBean.getDuration());
                    bean.setBannerTitle(contentsBean.getTitle());
                    banners.add(bean);
                }
                //初始化Banner
                initBanner(helper);
                //更新数据
                vBanner.update(banners);
                // Two or more pages show and size the dots; a single page hides them as INVISIBLE.
                // Visibility calls happen only on a change.
                if (banners.size() > 1) {
                    vIndicator.setNum(banners.size());
                    if (vIndicator.getVisibility() != View.VISIBLE) vIndicator.setVisibility(View.VISIBLE);
                } else {
                    if (vIndicator.getVisibility() == View.VISIBLE) vIndicator.setVisibility(View.INVISIBLE);
                }

                // An empty page list makes the carousel INVISIBLE, keeping its space, and hides
                // the title view when one is set.
                if (banners.size() > 0) {
                    if (vBanner.getVisibility() != View.VISIBLE) {
                        vBanner.setVisibility(View.VISIBLE);
                        if (vBannerTitle != null) vBannerTitle.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vBanner.getVisibility() == View.VISIBLE) {
                        vBanner.setVisibility(View.INVISIBLE);
                        if (vBannerTitle != null) vBannerTitle.setVisibility(View.INVISIBLE);
                    }
                }


            }
            break;

            case 104:
                helper.setGone(R.id.vLine, !isEnd);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                //设置图片
                ImageView imageView_threeImgsAndVideo = helper.getView(R.id.vImage);

                // Empty URL is used when there are no pictures; otherwise the first picture is the
                // cover.
                String img_threeImgsAndVideo = "";
                if (item.getPictures().size() > 0) {
                    img_threeImgsAndVideo = item.getPictures().get(0).getImgUrl();
                }

                GlideHelper.showNormalImage(mContext, img_threeImgsAndVideo, imageView_threeImgsAndVideo);
                // The count badge is forced visible and shows the total pictures, zero included.
                helper.setGone(R.id.vPicCountView, true);
                helper.setText(R.id.vImageCount, "" + item.getPictures().size());
                break;
        }
    }


    /**
     * Looks up this holder's carousel and indicator, then sets no built-in dots, a 5000 ms delay,
     * autoplay and the BannerVideoLoader before start.
     */
    private void initBanner(BaseViewHolder helper) {
        vBanner = helper.getView(R.id.vBanner);
        vIndicator = helper.getView(R.id.vIndicator);
        // Final locals keep this row's indicator and pages inside the listeners after the shared
        // fields move on to another row.
        final ViewPagerIndicator indicator = vIndicator;
        final List<BannerBean> rowBanners = banners;
        //设置banner样式
        vBanner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        //设置轮播时间
        vBanner.setDelayTime(5000);
        //设置是否自动轮播
        vBanner.isAutoPlay(true);
        //设置图片加载器（自定义加载器）
        vBanner.setImageLoader(new BannerVideoLoader());
        vBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Puts the dots on the newly selected page index.
                indicator.move(0f, position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vBanner.setOnBannerListener(position -> {
            // The position indexes the list passed to update for this row.
            NewBaseNewsBean newBean = rowBanners.get(position);
            // The cast needs mContext to be a BaseActivity; the page's content id, item type and
            // content type go to the detail opener.
            if (newBean == null) return;
            JumpHelper.openNewsDetail(
                    ((BaseActivity) mContext), newBean.getContentId(),
                    newBean.getItemType(), newBean.getContentType());
        });
        //banner设置方法全部调用完毕时最后调用
        vBanner.start();
    }
}
