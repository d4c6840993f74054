/*
 * Binds topic news items to rows in a RecyclerView, picking a layout from each item's getItemType
 * code. The constructor registers one layout per code. convert fills the views of that layout from
 * the bean: title, a relative publish time, and covers, a duration or picture thumbnails. A code
 * with no case in convert, such as 0, keeps its layout exactly as it was inflated. The adapter
 * reads from the same list the activities change in place.
 */
package com.tk.global_times.special.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.special.bean.SpecialMoreNewsBean;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

/**
 * Depends on BaseMultiItemQuickAdapter, which picks the row layout by calling getItemType on each
 * SpecialMoreNewsBean.
 */
public class SpeciaMoreAdapter extends BaseMultiItemQuickAdapter<SpecialMoreNewsBean, BaseViewHolder> {
    public SpeciaMoreAdapter(List<SpecialMoreNewsBean> data) {
        super(data);
        // Each code returned by getItemType must be registered here; these are the codes convert
        // handles, plus 0, which has a layout but no binding.
        addItemType(100, R.layout.news_item_type_only_text);
        addItemType(101, R.layout.news_item_type_text_with_image);
        addItemType(102, R.layout.news_item_type_video);
        addItemType(103, R.layout.news_item_type_pictures);
        addItemType(0, R.layout.default_none_item);

        addItemType(152, R.layout.news_item_type_text_with_video);
        addItemType(153, R.layout.news_item_type_text_with_cover);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialMoreNewsBean item) {
        ImageView imageOne;
        ImageView imageTwo;
        ImageView imageThree;
        int size;
        //只有一条数据（或最后一条数据）就不显示画线了
        boolean flag = helper.getLayoutPosition() - getHeaderLayoutCount() + 1 == getData().size();
        switch (item.getItemType()) {
            case 100:
                // Only types 100, 101, 152 and 153 touch vLine; setGone with !flag hides the
                // divider on the last row and shows it on every other row.
                helper.setGone(R.id.vLine, !flag);
                helper.setText(R.id.vTitle,item.getTitle());

                helper.setText(R.id.vTime,ConvertUtils.convertTime2Desc(item.getPublishDt()));
                break;
            case 101:
                helper.setGone(R.id.vLine, !flag);
                helper.setText(R.id.vTitle,item.getTitle());

                helper.setText(R.id.vTime,ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView  image = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(this.mContext,item.getCover(),image);
                break;
            case 102:
                helper.setText(R.id.vTitle,item.getTitle());

                helper.setText(R.id.vTime,ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView videoCover = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(this.mContext,item.getCover(),videoCover);
                // The duration is turned into clock text by ConvertUtils.secondsToVideoTime; this
                // row type does not set vLine.
                helper.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                break;
            case 103:
                helper.setText(R.id.vTitle,item.getTitle());

                helper.setText(R.id.vTime,ConvertUtils.convertTime2Desc(item.getPublishDt()));
                imageOne = helper.getView(R.id.vImageOne);
                imageTwo = helper.getView(R.id.vImageTwo);
                imageThree = helper.getView(R.id.vImageThree);
                // View holders are reused, so all three thumbnails are hidden first; otherwise a
                // row that once showed three pictures would keep the extra images when it is
                // reused for an item with fewer.
                imageOne.setVisibility(View.INVISIBLE);
                imageTwo.setVisibility(View.INVISIBLE);
                imageThree.setVisibility(View.INVISIBLE);

                // The count label shows the full number of pictures, while at most three
                // thumbnails are drawn: with 5 pictures it reads "5" and shows indexes 0 to 2.
                // With 0 pictures no case matches and all three stay invisible.
                helper.setText(R.id.vImageCount, String.valueOf(item.getPictures().size()));
                size = item.getPictures().size();
                if (size> 3) {
                    size = 3;
                }
                // 按图片数量依次显示（有意贯穿）
                switch (size){
                    case 3:
                        imageThree.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(this.mContext,item.getPictures().get(2).getImgUrl(),imageThree);
                    case 2:
                        imageTwo.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(this.mContext,item.getPictures().get(1).getImgUrl(),imageTwo);
                    case 1:
                        imageOne.setVisibility(View.VISIBLE);
                        GlideHelper.showNormalImage(this.mContext,item.getPictures().get(0).getImgUrl(),imageOne);
                        break;
                }
                break;
            case 152:
                helper.setGone(R.id.vLine, !flag);
                helper.setText(R.id.vTitle,item.getTitle());

                helper.setText(R.id.vTime,ConvertUtils.convertTime2Desc(item.getPublishDt()));
                 image = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(this.mContext,item.getCover(),image);
                // vDurationView is made visible each time this type is bound, and the duration
                // label is filled in below.
                helper.setVisible(R.id.vDurationView, true);
                if (item!= null) {
                    helper.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                } else {
                    helper.setText(R.id.vDuration, "00:00");
                }
                break;
            case 153:
                helper.setGone(R.id.vLine, !flag);
                helper.setText(R.id.vTitle,item.getTitle());

                helper.setText(R.id.vTime,ConvertUtils.convertTime2Desc(item.getPublishDt()));
                image = helper.getView(R.id.vImage);
                // An item with no pictures has its image cleared, so a reused row doesn't keep the
                // previous item's cover; otherwise the first picture is the cover.
                if (item.getPictures().isEmpty()) {
                    image.setImageDrawable(null);
                } else {
                    GlideHelper.showNormalImage(this.mContext,item.getPictures().get(0).getImgUrl(),image);
                }
                size = item.getPictures().size();
//                系列报告 标签不显示 只显示张数
                if(size >= 0){
                    // The count view is shown and set to the number of pictures, which can be "0".
                    helper.setVisible(R.id.vPicCountView, true);
                    helper.setText(R.id.vImageCount, String.valueOf(size));
                } else {
                    helper.setGone(R.id.vPicCountView, true);
                }

               break;
        }
    }
}
