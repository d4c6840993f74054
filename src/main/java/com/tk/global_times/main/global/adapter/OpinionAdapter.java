/*
 * Binds one card per HuSaysBean for the opinion row, showing title and cover image in the same
 * card shape as HuSaysAdapter but without a duration.
 */
package com.tk.global_times.main.global.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.common.GlideHelper;
import com.tk.global_times.main.global.bean.HuSaysBean;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

public class OpinionAdapter extends BaseQuickAdapter<HuSaysBean, BaseViewHolder> {

    public OpinionAdapter(List<HuSaysBean> data) {
        super(R.layout.home_opinion_layout_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HuSaysBean item) {
        helper.setText(R.id.vTitle, item.getTitle());
        ImageView imageView = helper.getView(R.id.vVideo);
        GlideHelper.showNormalImage(mContext,item.getCover(),imageView);
        // The first card alone gets a 15dp left inset, and all others are set back to zero so a
        // recycled holder loses it.
        if(helper.getLayoutPosition() == 0){
            helper.getView(R.id.vHuSaysItem).setPadding(ConvertUtils.dp2px(15), 0, 0,0);
        } else {
            helper.getView(R.id.vHuSaysItem).setPadding(0, 0, 0,0);
        }
    }
}
