/*
 * Binds a news detail page built from a single list of NewsLocalItem rows, where each row's item
 * type picks both the layout registered in the constructor and the binder in convert. Rows cover
 * the like button, the share bar, section headers, related-article cards in text, single-image,
 * video and multi-image forms, a comment header, comment rows, a most-viewed ranking and a comment
 * entry link. Binders only fill views from the item and register child click ids; the taps
 * themselves go to whoever sets the adapter's item-child click listener. Types 0 and 1006 have
 * layouts but no branch in convert, so their rows show the layout unchanged.
 */
package com.tk.global_times.news.normal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.news.local.NewsLocalItem;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class NormalDetailAdapter extends BaseMultiItemQuickAdapter<NewsLocalItem, BaseViewHolder> {

    public NormalDetailAdapter(List<NewsLocalItem> data) {
        super(data);
        addItemType(1001, R.layout.news_item_like); //喜欢
        addItemType(1002,R.layout.news_item_share); //分享
        addItemType(1003,R.layout.news_item_header_detail); //标题
        addItemType(100, R.layout.news_item_type_only_text); //纯文
        addItemType(101, R.layout.news_item_type_text_with_image); //单图
        // Types 101, 102 and 103 share one layout; convert tells them apart by which badge (none,
        // duration or picture count) each binder turns on.
        addItemType(102, R.layout.news_item_type_text_with_image); //视频
        addItemType(103, R.layout.news_item_type_text_with_image); //多图
        addItemType(1006, R.layout.news_item_comment); //评论
        addItemType(1007, R.layout.news_item_comment_data); //评论列表
        addItemType(0, R.layout.default_none_item); //无数据
        addItemType(1008, R.layout.news_item_most_viewed_detail); //最热
        addItemType(1009, R.layout.news_item_comment_entrence_detail); //评论入口
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsLocalItem item) {
        // Any type without a case here, such as 0 and 1006, is inflated but left unbound.
        switch (item.getItemType()) {
            case 100:
                //纯文字
                convertImageText(helper, item);
              break;
            case 101:
                //单图
                convertImage1(helper, item);
                break;
            case 102:
                //视频
                convertVideo(helper,item);
                break;
            case 103:
                //多图
                convertImage3(helper, item);
                break; 
            case 1001:        // 喜欢的设置
                convertNormalLike(helper, item);
                break;
            case 1007://评论列表
                convertCommentList(helper, item);
                break;
            case 1003:
                convertHeader(helper, item);
                break;
            case 1002:
                convertShare(helper, item);
                break;
            case 1008:
                convertMostViewd(helper, item);
                break;
            case 1009:
                convertCommentEntrance(helper, item);
                break;
        }
    }

    /**
     * Only registers the entry text for clicks; what opens on tap is decided by the item-child
     * click listener.
     */
    private void convertCommentEntrance(BaseViewHolder helper, NewsLocalItem item) {
        helper.addOnClickListener(R.id.tv_comment_entrance_detail);
    }

    private void convertMostViewd(BaseViewHolder helper, NewsLocalItem item) {
        helper.setText(R.id.tv_most_viewed,item.getContent());
        helper.addOnClickListener(R.id.cl_most_viewed);
        // getPosition is zero-based, so position 0 shows rank "1".
        helper.setText(R.id.tv_icon_most_viewed,String.valueOf(item.getPosition()+1));
        int color = R.color.color_12;
        // The first three ranks get fading shades: position 0 uses color_6, 1 uses color_60_6, 2
        // uses color_30_6, and position 3 onward keeps the default color_12.
        switch (item.getPosition()){
            case 0:
                color = R.color.color_6;
                break;
            case 1:
                color = R.color.color_60_6;
                break;
            case 2:
                color = R.color.color_30_6;
                break;
        }
        helper.setTextColor(R.id.tv_icon_most_viewed,mContext.getResources().getColor(color));
        helper.setGone(R.id.vLine,item.isLast()?true:false);

    }

    private void convertHeader(BaseViewHolder holder, NewsLocalItem item) {
      holder.setText(R.id.tv_header_item,item.getContent());

    }

    //喜欢的设置
    private void convertNormalLike(BaseViewHolder holder, NewsLocalItem item) {
        holder.addOnClickListener(R.id.vLikeView);
        ImageView vNewsLikeIcon = holder.getView(R.id.vNewsLikeIcon);
        TextView vNewsLikeCount = holder.getView(R.id.vLikeCount);
        ConstraintLayout vLikeView = holder.getView(R.id.vLikeView);
        // The like button is hidden when the item cannot be praised, yet its icon and count below
        // are still filled.
        vLikeView.setVisibility(!item.getCanPraise() ? View.GONE : View.VISIBLE);
        // isCurrentClick marks an already-liked state: icon341, white count text and the liked
        // background; otherwise icon329, color_7 text and the plain background.
        if (item.isCurrentClick()) {
            //已经点击过
            vNewsLikeIcon.setImageResource(R.mipmap.icon341);
            vNewsLikeCount.setTextColor(mContext.getResources().getColor(R.color.base_white));
            holder.setBackgroundRes(R.id.vLikeView,R.drawable.news_detail_liked_btn_bg);
        } else {
            vNewsLikeIcon.setImageResource(R.mipmap.icon329);
            vNewsLikeCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
            holder.setBackgroundRes(R.id.vLikeView,R.drawable.news_detail_like_btn_bg);
        }
        vNewsLikeCount.setText(ConvertUtils.convertNum2Desc(item.getLikeCount()));

    }
    //分享
    private void convertShare(BaseViewHolder holder, NewsLocalItem item) {
        // All five share targets report through the same listener, which tells them apart by view
        // id.
        holder.addOnClickListener(R.id.vFacebook);
        holder.addOnClickListener(R.id.vTwitter);
        holder.addOnClickListener(R.id.vWeChat);
        holder.addOnClickListener(R.id.vMoments);
        holder.addOnClickListener(R.id.vWeibo);
    }

    private void convertCommentList(BaseViewHolder helper, NewsLocalItem item) {
        ImageView vImageView = helper.getView(R.id.vImage);
        // The commenter's avatar is read from the item's cover field.
        GlideHelper.showHeaderPhotoImage(mContext, item.getCover(),vImageView);
        helper.addOnClickListener(R.id.vLikeIcon);
        TextView vPriseCount = helper.getView(R.id.vPriseCount);
        ImageView vLike = helper.getView(R.id.vLikeIcon);
        // Same liked or unliked icon and colour pairing as the comment rows in
        // NormalCommentAdapter.
        if (item.isCurrentClick()) {
            vLike.setImageResource(R.mipmap.icon105);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
        } else {
            vLike.setImageResource(R.mipmap.icon106);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
        }
        helper.setText(R.id.vName, item.getUserName());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
        helper.setText(R.id.vPriseCount, ConvertUtils.convertNum2Desc(item.getLikeCount()));
        helper.setText(R.id.vCommentContent, item.getContent());
        // Subtracting the header count turns the layout position into a data index; the divider is
        // hidden only for the last data row, for example with 1 header and 5 items the row at
        // layout position 5 gives 5 - 1 + 1 = 5 and loses its divider.
        helper.setGone(R.id.vLine,!(helper.getLayoutPosition()-getHeaderLayoutCount()+1 == getData().size()));
    }

    private void convertImageText(BaseViewHolder helper, NewsLocalItem item) {
        helper.addOnClickListener(R.id.vTextItem);
        helper.setText(R.id.vTitle, item.getContent());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
        // setGone with true keeps the divider visible on every text-only card.
        helper.setGone(R.id.vLine, true);
    }

    private void convertImage1(BaseViewHolder helper, NewsLocalItem item) {
        helper.addOnClickListener(R.id.vImageItem);
        helper.setText(R.id.vTitle, item.getContent());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
        ImageView imageView = helper.getView(R.id.vImage);
        GlideHelper.showNormalImage(mContext, item.getCover(),imageView);
        helper.setGone(R.id.vLine, true);
    }
    private void convertImage3(BaseViewHolder helper, NewsLocalItem item) {
        // Turns on the picture-count badge, which only multi-image cards use in the shared layout.
        helper.setGone(R.id.vPicCountView,true);
        // The count is read from the pictrueCnt field directly and shown as a plain number.
        helper.setText(R.id.vImageCount,String.valueOf(item.pictrueCnt));
        helper.addOnClickListener(R.id.vImageItem);
        helper.setText(R.id.vTitle, item.getContent());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
        ImageView imageView = helper.getView(R.id.vImage);
        GlideHelper.showNormalImage(mContext, item.getCover(),imageView);
    }
    private void convertVideo(BaseViewHolder helper,NewsLocalItem item) {
        // Turns on the duration badge, which only video cards use in the shared layout.
        helper.setGone(R.id.vDurationView,true);
        // The duration is passed to secondsToVideoTime, so the item stores it as seconds.
        helper.setText(R.id.vDuration,ConvertUtils.secondsToVideoTime(item.getDuration()));
        helper.addOnClickListener(R.id.vImageItem);
        helper.setText(R.id.vTitle, item.getContent());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
        ImageView imageView = helper.getView(R.id.vImage);
        GlideHelper.showNormalImage(mContext, item.getCover(),imageView);
    }
}
