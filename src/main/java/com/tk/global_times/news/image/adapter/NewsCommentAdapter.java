/*
 * Binds one flat list of comment rows of three kinds: a top-level comment, a reply shown under it,
 * and a "more" row. The constructor maps each view type to a layout, and convert dispatches on the
 * holder's view type to the matching binder. Each binder registers clickable child views, so taps
 * surface through the adapter's child-click listener and are not handled here. Because rows are
 * recycled, every binder sets both states of the like icon, the colors and the visibility flags on
 * each bind.
 */
package com.tk.global_times.news.image.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tk.global_times.R;
import com.tk.global_times.bean.NewsCommentBean;
import com.tk.global_times.bean.NewsCommentChildBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class NewsCommentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public NewsCommentAdapter(List<MultiItemEntity> data) {
        super(data);

        // Each item's getItemType must return one of these codes (10, 11 or 13) for it to get a
        // layout.
        addItemType(10, R.layout.news_item_comment_data_dark);
        addItemType(11, R.layout.news_item_comment_child_data_dark);
        addItemType(13, R.layout.news_item_comment_child_more_tag_dark);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The casts depend on type-10 items being NewsCommentBean and type-11 items being
        // NewsCommentChildBean. Any other class under those codes throws ClassCastException.
        switch (helper.getItemViewType()) {
            case 10:
                convertComment0(helper, (NewsCommentBean) item);
                break;
            case 11:
                convertCommentChild(helper, (NewsCommentChildBean) item);
                break;
            case 13:
                // The "more" row binds no data and only makes cl_more a child-click target.
                helper.addOnClickListener(R.id.cl_more);
                break;
            default:
                break;
        }

    }

    /**
     * 父评论
     */
    private void convertComment0(BaseViewHolder helper, NewsCommentBean item) {
        ImageView ivHead = helper.getView(R.id.vImage);
        GlideHelper.showHeaderPhotoImage(mContext, item.getAvatar(), ivHead);
        // Registers the like icon, the comment text and the reply icon as child-click targets for
        // the adapter's listener.
        helper.addOnClickListener(R.id.vLikeIcon);
        helper.addOnClickListener(R.id.vCommentContent);
        helper.addOnClickListener(R.id.iv_comment);


        TextView vPriseCount = helper.getView(R.id.vPriseCount);
        ImageView imgLikeIcon = helper.getView(R.id.vLikeIcon);

        // Both branches set the icon and the count color, so a recycled row never keeps the
        // previous row's liked state.
        if (item.getIsCommPraise()) {
            imgLikeIcon.setImageResource(R.mipmap.icon105);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
        } else {
            imgLikeIcon.setImageResource(R.mipmap.icon106);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
        }
        helper.setText(R.id.vName, item.getNickName());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getInsertDt()));
        helper.setText(R.id.vPriseCount, ConvertUtils.convertNum2Desc(item.getPraiseCount()));
        helper.setText(R.id.vCommentContent, item.getComment());
        // In this library setGone(id, visible) shows the view when true. The divider is therefore
        // hidden only for the rows at layout positions 0 and 1.
        helper.setGone(R.id.vLine, helper.getLayoutPosition() != 0 && helper.getLayoutPosition() != 1);
        // The spacer is shown only when the comment has no replies, and the bottom line only when
        // isCommentNews is true.
        helper.setGone(R.id.vSpace, item.getReplyCount() == 0);
        helper.setGone(R.id.vLineBottom, item.isCommentNews());

    }

    /**
     * 子评论
     */
    private void convertCommentChild(BaseViewHolder helper, NewsCommentChildBean item) {

        // The top spacer appears only for a parent's first reply. The lower spacer appears
        // whenever isCommentParent is false.
        helper.setGone(R.id.vSpaceTop, item.isParentCommentFirstChild());
        helper.setGone(R.id.vSpace, !item.isCommentParent());
        ImageView ivHead = helper.getView(R.id.vImageChild);
        GlideHelper.showHeaderPhotoImage(mContext, item.getAvatar(), ivHead);
        helper.addOnClickListener(R.id.vLikeIconChild);
        helper.addOnClickListener(R.id.vCommentContentChild);
        helper.addOnClickListener(R.id.vCommentChild);

        TextView vPriseCount = helper.getView(R.id.vPriseCountChild);
        ImageView imgLikeIcon = helper.getView(R.id.vLikeIconChild);

        if (item.getIsCommPraise()) {
            imgLikeIcon.setImageResource(R.mipmap.icon105);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
        } else {
            imgLikeIcon.setImageResource(R.mipmap.icon106);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
        }

        helper.setText(R.id.vNameChild, item.getNickName());
        helper.setText(R.id.vTimeChild, ConvertUtils.convertTime2Desc(item.getInsertDt()));
        helper.setText(R.id.vPriseCountChild, ConvertUtils.convertNum2Desc(item.getPraiseCount()));

        /**
         * 有被回复者昵称时，在评论前显示 @name
         */
        SpannableStringBuilder ssb;
        // A null or empty reply name falls to the plain-comment branch, so no "@" is shown.
        if (item.getReplyNickName() != null && !"".equals(item.getReplyNickName())) {
            String comment = "@" + item.getReplyNickName() + " " + item.getComment();
            ssb = new SpannableStringBuilder(comment);
            // The span runs from 0 to name length + 1, covering "@" and the name. For example,
            // name "Ann" gives "@Ann hi" with characters 0–4 colored, while the space and the
            // comment stay uncolored.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4B8ACE")),
                    0, item.getReplyNickName().length() + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String comment = item.getComment();
            ssb = new SpannableStringBuilder(comment);
        }

        helper.setText(R.id.vCommentContentChild, ssb);
    }
}
