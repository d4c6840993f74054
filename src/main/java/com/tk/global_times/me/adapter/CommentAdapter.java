/*
 * Binds comment rows into a list: each MyCommonBean fills one comment_item row with news title,
 * comment text, name, avatar, formatted praise count and relative time. Taps on the like icon and
 * the news area go to the adapter's child-click listener, so the hosting screen handles them.
 */
package com.tk.global_times.me.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.MyCommonBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 评论
 * </pre>
 */
public class CommentAdapter extends BaseQuickAdapter<MyCommonBean, BaseViewHolder> {

    public CommentAdapter(List<MyCommonBean> datas) {
        super(R.layout.comment_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyCommonBean item) {
        // Subtracts header rows to get the data index; with one header and three items, the third
        // sits at position 3, and 3 - 1 + 1 == 3 marks it last.
        boolean isLast = helper.getLayoutPosition() - getHeaderLayoutCount() + 1 == getData().size();
        TextView vPriseCount = helper.getView(R.id.vPriseCount);
        ImageView vLikeIcon = helper.getView(R.id.vLikeIcon);
        // Both branches set icon and colour because a recycled holder keeps whatever the previous
        // item set.
        if (item.getIsPraise()) {
            vLikeIcon.setImageResource(R.mipmap.icon105);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_6));
        } else {
            vLikeIcon.setImageResource(R.mipmap.icon106);
            vPriseCount.setTextColor(mContext.getResources().getColor(R.color.color_7));
        }
        // The divider shows on every row except the last.
        helper.setGone(R.id.vLine, !isLast);
        helper.setText(R.id.vNewsTitle, item.getTitle());
        helper.setText(R.id.vCommentContent, item.getComment());
        helper.setText(R.id.vName, item.getNickName());
        helper.setText(R.id.vPriseCount, ConvertUtils.convertNum2Desc(item.getPraiseCount()));
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getInsertDt()));
        ImageView vImage = helper.getView(R.id.vImage);
        GlideHelper.showHeaderPhotoImage(mContext, item.getAvatar(), vImage);

        helper.addOnClickListener(R.id.vLikeIcon);
        helper.addOnClickListener(R.id.vCommentNews);
    }
}
