/*
 * Binds a flat comment list that mixes top-level comments (type 10), replies (type 11) and a "see
 * more" row (type 13), each mapped to its own layout in the constructor. convert picks the binder
 * from the holder's view type and casts the item to the matching bean, so an item's type must
 * agree with its class or the cast throws. Both binders fill avatar, name, relative time, praise
 * count and a liked or unliked icon and colour. They register child views for clicks, so taps go
 * to the adapter's item-child click listener rather than being handled here.
 */
package com.tk.global_times.news.normal.adapter;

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
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class NormalCommentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {
    public NormalCommentAdapter(List<MultiItemEntity> data) {
        super(data);
        // These numbers must equal what each item's getItemType returns, because the base adapter
        // looks up the layout by that value.
        addItemType(10, R.layout.news_item_comment_data);         //评论
        addItemType(11, R.layout.news_item_comment_child_data);   //回复某人
        addItemType(13, R.layout.news_item_comment_child_more_tag); //查看更多
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The view type here equals the item's type, so case 10 only ever sees NewsCommentBean and
        // case 11 only NewsCommentChildBean.
        switch (helper.getItemViewType()) {
            case 10:
                convertComment0(helper, (NewsCommentBean) item);
                break;
            case 11:
                convertCommentChild(helper, (NewsCommentChildBean) item);
                break;
            case 13:
                //查看更多
                helper.addOnClickListener(R.id.cl_more);
                break;
        }

    }




    private void convertComment0(final BaseViewHolder helper, final NewsCommentBean item) {
        ImageView imageView =  helper.getView(R.id.vImage);
        GlideHelper.showHeaderPhotoImage(mContext, item.getAvatar(),imageView);
        helper.addOnClickListener(R.id.vLikeIcon);
        helper.addOnClickListener(R.id.vCommentContent);
        helper.addOnClickListener(R.id.iv_comment);
        TextView tvPriseCount = helper.getView(R.id.vPriseCount);
        ImageView imPriseCount = helper.getView(R.id.vLikeIcon);
        // Liked shows icon105 with color_6 text; not liked shows icon106 with color_7, and the
        // reply binder uses the same pairing.
        boolean state = item.getIsCommPraise();
        if (state) {
            imPriseCount.setImageResource(R.mipmap.icon105);
            tvPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
        }else {
            imPriseCount.setImageResource(R.mipmap.icon106);
            tvPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
        }
        helper.setText(R.id.vName, item.getNickName());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getInsertDt()));
        helper.setText(R.id.vPriseCount, ConvertUtils.convertNum2Desc(item.getPraiseCount()));
        helper.setText(R.id.vCommentContent, item.getComment());
        // setGone shows the view when passed true, so the top divider is hidden for layout
        // positions 0 and 1 and shown for every later row; those positions count header views too.
        helper.setGone(R.id.vLine, helper.getLayoutPosition()==0||helper.getLayoutPosition()==1?false:true);
        // The spacer appears only when the comment has no replies, for example replyCount 0 shows
        // it and replyCount 3 hides it so the replies sit directly under the comment.
        helper.setGone(R.id.vSpace,item.getReplyCount()==0);
        View vLine = helper.getView(R.id.vLineBottom);
        // The bottom divider is drawn only for a comment flagged isCommentNews that has no
        // replies; a comment with replies leaves the separation to its reply rows.
        if (item.isCommentNews()&&item.getReplyCount()==0){
            vLine.setVisibility(View.VISIBLE);
        }else {
            vLine.setVisibility(View.GONE);
        }
    }


    private void convertCommentChild(final BaseViewHolder helper, final NewsCommentChildBean item) {
        // The top spacer is hidden for the first reply under a parent and shown for every other
        // reply.
        helper.setGone(R.id.vSpaceTop, item.isParentCommentFirstChild());
        View vSpace = helper.getView(R.id.vSpace);  //距离上一条数据的间距
        // The gap is removed only for a reply flagged isCommentParent that is not the first child;
        // every other reply keeps it.
        if (item.isCommentParent() && !item.isParentCommentFirstChild()) {
            vSpace.setVisibility(View.GONE);
        } else {
            vSpace.setVisibility(View.VISIBLE);
        }
        ImageView imageView =  helper.getView(R.id.vImageChild);
        GlideHelper.showHeaderPhotoImage(mContext, item.getAvatar(),imageView);
        helper.addOnClickListener(R.id.vLikeIconChild);
        helper.addOnClickListener(R.id.vCommentContentChild);
        helper.addOnClickListener(R.id.vCommentChild);
        TextView tvPriseCount = helper.getView(R.id.vPriseCountChild);
        ImageView imPriseCount = helper.getView(R.id.vLikeIconChild);
        boolean state = item.getIsCommPraise();
        if (state) {
            imPriseCount.setImageResource(R.mipmap.icon105);
            tvPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
        }else {
            imPriseCount.setImageResource(R.mipmap.icon106);
            tvPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
        }
        helper.setText(R.id.vNameChild, item.getNickName());
        helper.setText(R.id.vTimeChild, ConvertUtils.convertTime2Desc(item.getInsertDt()));
        helper.setText(R.id.vPriseCountChild, ConvertUtils.convertNum2Desc(item.getPraiseCount()));
        SpannableStringBuilder builder;
        // A null or empty reply target falls through to the plain comment text with no prefix.
        if(item.getReplyNickName() != null && !"".equals(item.getReplyNickName())){
            String content = "@"+item.getReplyNickName()+" "+item.getComment();
            builder = new SpannableStringBuilder(content);
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4B8ACE"));
            // The span covers "@" plus the nickname but not the following space: for nickname
            // "Ann" and comment "hi" the text is "@Ann hi" and characters 0 to 4 ("@Ann") are
            // coloured.
            builder.setSpan(foregroundColorSpan, 0, item.getReplyNickName().length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            String content = item.getComment();
            builder = new SpannableStringBuilder(content);
        }

        // The styled builder is set directly, so the colour span survives into the TextView.
        helper.setText(R.id.vCommentContentChild, builder);


    }
}
