/*
 * Binds a mixed list of video-detail rows: a like header, share buttons, a comment heading,
 * top-level comments, replies, a "more replies" tag and an empty placeholder. Each row's integer
 * item type picks its layout in the constructor and its binding branch in convert. convert casts
 * the item to the bean class for that type, fills the views and registers clickable child view
 * ids, so taps reach the item-child click listener the host sets on the adapter. Reply rows are
 * bound by convertCommentChild, which also colors an "@name" prefix when a reply names its target.
 */
package com.tk.global_times.news.video.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tk.global_times.R;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.bean.NewsDetailsLikeCountBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class VideoDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * The codes registered here are the values items return from getItemType, and convert switches
     * on the same numbers, so adding a row kind needs both a layout here and a branch there.
     */
    public VideoDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1001, R.layout.news_item_like_dark);//顶部点赞数
        addItemType(1002, R.layout.news_item_share);//分享
        addItemType(12, R.layout.news_item_comment);
        addItemType(10, R.layout.news_item_comment_data_dark);//评论
        addItemType(11, R.layout.news_item_comment_child_data_dark);//子评论
        addItemType(13, R.layout.news_item_comment_child_more_tag_dark);//子评论加载更多
        // Type 0 has a layout but no case in convert, so the placeholder is inflated and left as
        // the layout defines it.
        addItemType(0, R.layout.default_none_item);//默认id，为空时显示
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1002:
                // Each share platform is told apart by its view id in the host's child-click
                // callback; nothing is bound from data for this row.
                helper.addOnClickListener(R.id.vFacebook);
                helper.addOnClickListener(R.id.vTwitter);
                helper.addOnClickListener(R.id.vWeChat);
                helper.addOnClickListener(R.id.vMoments);
                helper.addOnClickListener(R.id.vWeibo);
                break;
            case 10:
                // The cast throws ClassCastException if an item other than NewsCommentBean ever
                // reports type 10.
                NewsCommentBean newsCommentBean = (NewsCommentBean) item;
                ImageView img = helper.getView(R.id.vImage);
                GlideHelper.showHeaderPhotoImage(mContext, newsCommentBean.getAvatar(), img);
                helper.addOnClickListener(R.id.vLikeIcon);
                helper.addOnClickListener(R.id.vCommentContent);
                helper.addOnClickListener(R.id.iv_comment);
                TextView priseCount = helper.getView(R.id.vPriseCount);
                ImageView likeIcon = helper.getView(R.id.vLikeIcon);
                // Both branches set both the icon and the count color, so a recycled row never
                // keeps the praised state of the comment it showed before.
                if (newsCommentBean.getIsCommPraise()) {
                    likeIcon.setImageResource(R.mipmap.icon105);
                    priseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
                } else {
                    likeIcon.setImageResource(R.mipmap.icon106);
                    priseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
                }
                helper.setText(R.id.vName, newsCommentBean.getNickName());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(newsCommentBean.getInsertDt()));
                helper.setText(R.id.vPriseCount, ConvertUtils.convertNum2Desc(newsCommentBean.getPraiseCount()));
                helper.setText(R.id.vCommentContent, newsCommentBean.getComment());
                // The top divider is shown only for a comment flagged as sitting under the comment
                // title.
                helper.setGone(R.id.vLine, !newsCommentBean.isUnderCommentTitle());
                // The spacer is hidden when the comment has zero replies, so it shows only on
                // comments that have reply rows.
                helper.setGone(R.id.vSpace,newsCommentBean.getReplyCount() == 0);
                // The bottom divider is hidden whenever the comment is flagged as a news comment.
                helper.setGone(R.id.vLineBottom, newsCommentBean.isCommentNews());
                break;
            // The comment heading layout holds no item data, so there is nothing to fill.
            case 12:
                break;
            case 11://评论回复的评论
                NewsCommentChildBean newsCommentChildBean = (NewsCommentChildBean) item;
                convertCommentChild(helper, newsCommentChildBean);
                break;
            case 13://查看回复更多
                // Only the click target is registered here; loading further replies is left to the
                // host's click handler.
                helper.addOnClickListener(R.id.cl_more);
                break;
            case 1001://头部点赞
                NewsDetailsLikeCountBean newsDetailsLikeCountBean = (NewsDetailsLikeCountBean) item;
                helper.addOnClickListener(R.id.vLikeView);
                ImageView typeIcon = helper.getView(R.id.vNewsLikeIcon);
                TextView typeText = helper.getView(R.id.vLikeCount);

                // Hiding the like view does not skip the icon and count updates below, so a hidden
                // header still holds the current values.
                if (newsDetailsLikeCountBean.isCanPraise()) {
                    helper.getView(R.id.vLikeView).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.vLikeView).setVisibility(View.GONE);
                }

                if (newsDetailsLikeCountBean.isCurrentClick()) {
                    typeIcon.setImageResource(R.mipmap.icon328);
                    typeText.setTextColor(mContext.getResources().getColor(R.color.color_6));
                } else {
                    typeIcon.setImageResource(R.mipmap.icon329);
                    typeText.setTextColor(mContext.getResources().getColor(R.color.color_7));
                }
                typeText.setText(ConvertUtils.convertNum2Desc(newsDetailsLikeCountBean.getLikeCount()));
                break;
        }
    }

    /**
     * Mirrors the top-level comment binding but uses the reply layout's ids, which carry a "Child"
     * suffix. The top spacer is hidden for a parent's first reply, and the lower spacer is hidden
     * unless the reply is flagged as a comment parent.
     */
    private void convertCommentChild(BaseViewHolder helper, NewsCommentChildBean newsCommentChildBean) {
        helper.setGone(R.id.vSpaceTop, newsCommentChildBean.isParentCommentFirstChild());
        helper.setGone(R.id.vSpace, !newsCommentChildBean.isCommentParent());
        ImageView img = helper.getView(R.id.vImageChild);
        GlideHelper.showHeaderPhotoImage(mContext, newsCommentChildBean.getAvatar(), img);
        helper.addOnClickListener(R.id.vLikeIconChild);
        helper.addOnClickListener(R.id.vCommentContentChild);
        helper.addOnClickListener(R.id.vCommentChild);
        TextView priseCount = helper.getView(R.id.vPriseCountChild);
        ImageView likeIcon = helper.getView(R.id.vLikeIconChild);
        if (newsCommentChildBean.getIsCommPraise()) {
            likeIcon.setImageResource(R.mipmap.icon105);
            priseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
        } else {
            likeIcon.setImageResource(R.mipmap.icon106);
            priseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
        }
        helper.setText(R.id.vNameChild, newsCommentChildBean.getNickName());
        helper.setText(R.id.vTimeChild, ConvertUtils.convertTime2Desc(newsCommentChildBean.getInsertDt()));
        helper.setText(R.id.vPriseCountChild, ConvertUtils.convertNum2Desc(newsCommentChildBean.getPraiseCount()));

        SpannableStringBuilder ssb;
        // A null or empty reply target means a direct reply, so the comment text is shown
        // unchanged.
        if (newsCommentChildBean.getReplyNickName() == null || "".equals(newsCommentChildBean.getReplyNickName())) {
            String content = newsCommentChildBean.getComment();
            ssb = new SpannableStringBuilder(content);
        } else {
            // Example: target "Ann" and comment "hi" give "@Ann hi". The span below runs from 0 to
            // 3 + 1 = 4, which colors "@Ann" and leaves the space and the comment in the default
            // color.
            String content = "@" + newsCommentChildBean.getReplyNickName() + " " + newsCommentChildBean.getComment();
            ssb = new SpannableStringBuilder(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4B8ACE"));
            // The +1 covers the "@" in front of the name. SPAN_EXCLUSIVE_INCLUSIVE would extend
            // the color to text inserted at the span's end, but nothing is inserted after it here.
            ssb.setSpan(foregroundColorSpan, 0, newsCommentChildBean.getReplyNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        helper.setText(R.id.vCommentContentChild, ssb);
    }
}
