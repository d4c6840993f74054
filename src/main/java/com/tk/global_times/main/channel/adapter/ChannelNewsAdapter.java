/*
 * Renders a channel's news list: BaseMultiItemQuickAdapter picks each row's layout from the item
 * type registered in the constructor, then convert fills that layout, branching on the same type
 * codes. Each news type sets a title and a relative publish time from ConvertUtils, then adds a
 * cover, a first picture, a video duration or up to three pictures as its layout needs. Type 0
 * binds nothing.
 */
package com.tk.global_times.main.channel.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.ChannelNewsBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class ChannelNewsAdapter extends BaseMultiItemQuickAdapter<ChannelNewsBean, BaseViewHolder> {

    public ChannelNewsAdapter(List<ChannelNewsBean> data) {
        super(data);
        // Types 101 and 104 share one layout but differ in convert: 101 loads the cover, 104 the
        // first picture.
        addItemType(100, R.layout.news_item_type_only_text);
        addItemType(101, R.layout.news_item_type_text_with_image);
        addItemType(102, R.layout.news_item_type_video);
        addItemType(103, R.layout.news_item_type_pictures);
        addItemType(104, R.layout.news_item_type_text_with_image);
        addItemType(0, R.layout.default_none_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelNewsBean item) {
        // True only for the last data item: with one header and five items, the last sits at
        // layout position 5, and 5 - 1 + 1 = 5 equals the data size.
        boolean needHideLine = helper.getLayoutPosition() - getHeaderLayoutCount() + 1 == getData().size();
        switch (item.getItemType()) {
            case 100:
                // setGone shows the divider when its flag is true, so every row but the last shows
                // it; types 102 and 103 leave it as their layout sets it.
                helper.setGone(R.id.vLine, !needHideLine);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                break;
            case 101:
                helper.setGone(R.id.vLine, !needHideLine);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView imageView = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageView);
                break;
            case 102:
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                imageView = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageView);
                // Without video data the duration reads 00:00.
                if (null != item.getVideo()) {
                    helper.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getVideo().getDuration()));
                } else {
                    helper.setText(R.id.vDuration, "00:00");
                }
                break;
            case 103:
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView imageView1 = helper.getView(R.id.vImageOne);
                ImageView imageView2 = helper.getView(R.id.vImageTwo);
                ImageView imageView3 = helper.getView(R.id.vImageThree);
                // The badge shows the full picture count, e.g. 5, while at most three pictures are
                // loaded.
                helper.setText(R.id.vImageCount, String.valueOf(item.getPictures().size()));
                // With no pictures the count is 0, no case matches and every slot is cleared.
                int itemCount = item.getPictures().size()>3?3:item.getPictures().size();
                // Each slot from itemCount up gets an empty URL rather than being skipped, since a
                // recycled row still holds what was loaded for an earlier item; e.g. two pictures
                // send the empty URL only to imageView3.
                if (itemCount < 3) GlideHelper.showNormalImage(mContext, "", imageView3);
                if (itemCount < 2) GlideHelper.showNormalImage(mContext, "", imageView2);
                if (itemCount < 1) GlideHelper.showNormalImage(mContext, "", imageView1);
                // show at most three pictures, falling through to the lower slots
                switch (itemCount) {
                    case 3:
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(2).getImgUrl(), imageView3);
                    case 2:
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(1).getImgUrl(), imageView2);
                    case 1:
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(0).getImgUrl(), imageView1);
                        break;
                }
                break;
            case 104:
                helper.setGone(R.id.vLine, !needHideLine);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                imageView = helper.getView(R.id.vImage);
                // A 104 item with no pictures passes an empty URL.
                String url = item.getPictures().size() > 0 ? item.getPictures().get(0).getImgUrl() : "";
                GlideHelper.showNormalImage(mContext, url, imageView);
                break;
            // Type 0 uses default_none_item, which has nothing to fill.
            case 0:
                break;
        }
    }

}
