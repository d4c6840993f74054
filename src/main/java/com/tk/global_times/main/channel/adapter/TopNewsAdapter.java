/*
 * Renders a list of SpecialMoreNewsBean rows: BaseMultiItemQuickAdapter picks each row's layout
 * from the item type registered in the constructor, and convert fills it by the same code. Besides
 * the codes used for channel news, it handles 152, a text row with a video cover and duration, and
 * 153, a large picture with a picture count. Here types 101 and 104 both load the cover, and the
 * picture-set row hides unused image slots instead of loading an empty URL.
 */
package com.tk.global_times.main.channel.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.special.bean.SpecialMoreNewsBean;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class TopNewsAdapter extends BaseMultiItemQuickAdapter<SpecialMoreNewsBean, BaseViewHolder> {

    public TopNewsAdapter(List<SpecialMoreNewsBean> data) {
        super(data);
        addItemType(100, R.layout.news_item_type_only_text);
        addItemType(101, R.layout.news_item_type_text_with_image);
        addItemType(102, R.layout.news_item_type_video);
        addItemType(103, R.layout.news_item_type_pictures);//图片集
        addItemType(104, R.layout.news_item_type_text_with_image);
        addItemType(0, R.layout.default_none_item);
        addItemType(152, R.layout.news_item_type_text_with_video);
        addItemType(153, R.layout.news_item_type_text_with_cover);//大图
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialMoreNewsBean item) {
        // Marks the last data item once header rows are subtracted: with one header and three
        // items the last sits at position 3, and 3 - 1 + 1 = 3 equals the size.
        boolean needHideLine = helper.getLayoutPosition() - getHeaderLayoutCount() + 1 == getData().size();
        switch (item.getItemType()) {
            case 100:
                // The divider shows on every row but the last; types 102 and 103 leave it as their
                // layout sets it.
                helper.setGone(R.id.vLine, !needHideLine);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                break;
            case 101:
            // Both codes share a layout and bind it the same way, with the cover URL as the image.
            case 104:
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

                // The badge counts every picture, e.g. 7, although at most three are loaded.
                helper.setText(R.id.vImageCount, String.valueOf(item.getPictures().size()));

                // All slots start INVISIBLE, keeping their space, because a recycled row may still
                // show slots from an earlier item; the switch then reveals only the slots it
                // fills, so two pictures leave imageView3 hidden.
                imageView1.setVisibility(View.INVISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                imageView3.setVisibility(View.INVISIBLE);

                int itemCount = item.getPictures().size()>3?3:item.getPictures().size();
                // show at most three pictures, falling through to the lower slots
                switch (itemCount) {
                    case 3:
                        imageView3.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(2).getImgUrl(), imageView3);
                    case 2:
                        imageView2.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(1).getImgUrl(), imageView2);
                    case 1:
                        imageView1.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(0).getImgUrl(), imageView1);
                        break;
                }
                break;
            // Type 0 uses default_none_item, which has nothing to fill.
            case 0:
                break;
            case 152:
                helper.setGone(R.id.vLine, !needHideLine);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                imageView = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), imageView);
                // The duration view is made visible on every bind of this type, and its text
                // follows the same rule as type 102.
                helper.setVisible(R.id.vDurationView, true);
                if (null != item.getVideo()) {
                    helper.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getVideo().getDuration()));
                } else {
                    helper.setText(R.id.vDuration, "00:00");
                }
                break;
            case 153://大图
                helper.setGone(R.id.vLine, !needHideLine);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));

                imageView = helper.getView(R.id.vImage);
                // The large image comes from the first picture's URL rather than from the cover.
                GlideHelper.showNormalImage(mContext, item.getPictures().get(0).getImgUrl(), imageView);

                int picSize = item.getPictures().size();
                if (picSize >= 0) {
                    // vImageCount shows the full picture count, e.g. 4 for four pictures.
                    helper.setVisible(R.id.vPicCountView,true);
                    helper.setText(R.id.vImageCount,String.valueOf(picSize));
                }else{
                    helper.setGone(R.id.vPicCountView, true);
                }
                break;
        }
    }

}
