/*
 * Binds ChannelNewsBean items to row layouts chosen by each item's numeric item type. The
 * constructor registers the type-to-layout map and convert fills the chosen row. Header rows (type
 * 51) get a title and a top margin that depends on whether the title is "more". News rows get a
 * title, a relative publish time and images loaded through GlideHelper, and each type chooses
 * between the cover and the first picture in its own way. Rows of types 100, 101, 104 and 914 hide
 * their divider on the last data item, which is found from the holder position minus the header
 * count.
 */
package com.tk.global_times.main.module.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.ChannelNewsBean;
import com.tk.global_times.bean.PictureBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class ModuleNewsAdapter extends BaseMultiItemQuickAdapter<ChannelNewsBean, BaseViewHolder> {
    /**
     * Types 101, 104 and 914 share one layout but are filled differently in convert. Type 0 maps
     * to an empty placeholder row that convert leaves untouched, and an unregistered type would
     * have no layout here.
     */
    public ModuleNewsAdapter(List<ChannelNewsBean> data) {
        super(data);
        addItemType(100, R.layout.news_item_type_only_text);
        addItemType(101, R.layout.news_item_type_text_with_image);
        addItemType(104, R.layout.news_item_type_text_with_image);
        addItemType(914, R.layout.news_item_type_text_with_image);
        addItemType(102, R.layout.news_item_type_video);
        addItemType(103, R.layout.news_item_type_pictures);
        addItemType(0, R.layout.default_none_item);
        addItemType(51, R.layout.news_item_header_module);
        addItemType(106, R.layout.news_item_big_image_text);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChannelNewsBean item) {
        // Layout positions count adapter header views, so the header count is subtracted to get
        // the data index. For example, with one header, layout position 5 is data index 4, and
        // that row is last when the data list has 5 items.
        int offsetPosition = holder.getLayoutPosition() - getHeaderLayoutCount();
        boolean isLastItem = (offsetPosition + 1) == getData().size();
        switch (item.getItemType()) {
            case 0:
                break;
            case 51:
                holder.setText(R.id.tv_header_item, item.getTitle());
                View view = holder.getView(R.id.view_header_item);
                // The margins are edited through the view's own layout params, so the cast needs
                // them to be RecyclerView.LayoutParams.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Both branches set both margins because holders are reused, and a recycled header
                // must not keep another row's spacing. A title of "more" in any letter case gets a
                // 25dp top margin, and every other title gets 11dp.
                if("more".equalsIgnoreCase(item.getTitle())) {
                    layoutParams.topMargin = ConvertUtils.dp2px(25f);
                    layoutParams.bottomMargin = ConvertUtils.dp2px(0f);
                }else {
                    layoutParams.topMargin = ConvertUtils.dp2px(11f);
                    layoutParams.bottomMargin = ConvertUtils.dp2px(0f);
                }
                view.setLayoutParams(layoutParams);
                break;
            case 106:
                // The title view is visible only when the title is non-empty.
                holder.setGone(R.id.tv_big_image_title, !TextUtils.isEmpty(item.getTitle()));
                TextView tv_big_image_title = holder.getView(R.id.tv_big_image_title);
                String muduleName = item.getMuduleName();
                // The module name shows in gold with a " | " separator before the grey title. For
                // example, module "World" and title "X" render as "World | X", and with no module
                // name only the title text appears.
                tv_big_image_title.setText(Html.fromHtml("<font color='#D8AA37'>" + (TextUtils.isEmpty(muduleName) ? "" : muduleName + " | ") + "</font><font color='#333333'>" + item.getTitle() + "</font>"));
                // The cover wins when set, and the first picture is used only when the cover is
                // empty and pictures exist. Otherwise the possibly empty cover is passed on.
                // getPictures() is assumed non-null here and below.
                if(TextUtils.isEmpty(item.getCover()) && !item.getPictures().isEmpty()) {
                    GlideHelper.showNormalImage(mContext, item.getPictures().get(0).getImgUrl(), (ImageView) holder.getView(R.id.iv_big_image));
                }else {
                    GlideHelper.showNormalImage(mContext, item.getCover(), (ImageView) holder.getView(R.id.iv_big_image));
                }
                break;
            case 100:
                // The divider is shown on every row except the last data item.
                holder.setGone(R.id.vLine, !isLastItem);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                break;
            case 101:
                holder.setGone(R.id.vLine, !isLastItem);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView vImageCover = holder.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), vImageCover);
                break;
            case 914:
            case 104:
                holder.setGone(R.id.vLine, !isLastItem);
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView vImage = holder.getView(R.id.vImage);
                // Unlike type 106, these types prefer the first picture over the cover.
                if(!item.getPictures().isEmpty()) {
                    GlideHelper.showNormalImage(mContext, item.getPictures().get(0).getImgUrl(), vImage);
                }else {
                    GlideHelper.showNormalImage(mContext, item.getCover(), vImage);
                }
                // The picture-count badge shows only when there are pictures, and the duration
                // badge only for a positive duration. Its text is set only in that case, so a
                // hidden badge may keep stale text.
                holder.setGone(R.id.vPicCountView, !item.getPictures().isEmpty());
                holder.setText(R.id.vImageCount, String.valueOf(item.getPictures().size()));
                holder.setGone(R.id.vDurationView, item.getDuration() > 0);
                if (item.getDuration() > 0){
                    holder.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                }
                break;
            case 102:
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView vImageVideo = holder.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), vImageVideo);
                // Video rows always show a duration, falling back to "00:00" when it is not
                // positive.
                if (item.getDuration() > 0){
                    holder.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getDuration()));
                }else {
                    holder.setText(R.id.vDuration, "00:00");
                }
                break;
            case 103:
                holder.setText(R.id.vTitle, item.getTitle());
                holder.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView vImageOne = holder.getView(R.id.vImageOne);
                ImageView vImageTwo = holder.getView(R.id.vImageTwo);
                ImageView vImageThree = holder.getView(R.id.vImageThree);
                holder.setText(R.id.vImageCount, String.valueOf(item.getPictures().size()));
                // The count label shows the full picture count, but at most three slots are
                // loaded. For example, 5 pictures show "5" and fill all three slots.
                int showImageCount = item.getPictures().size() > 3 ? 3 : item.getPictures().size();
                // Intentional fall-through: a count of 3 loads slots three, two and one, and 2
                // loads slots two and one. With no pictures the count is 0, no case matches, and
                // the image views stay empty.
                vImageOne.setImageDrawable(null);
                vImageTwo.setImageDrawable(null);
                vImageThree.setImageDrawable(null);
                switch (showImageCount){
                    case 3:
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(2).getImgUrl(), vImageThree);
                    case 2:
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(1).getImgUrl(), vImageTwo);
                    case 1:
                        GlideHelper.showNormalImage(mContext, item.getPictures().get(0).getImgUrl(), vImageOne);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
