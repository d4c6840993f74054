/*
 * Binds notification rows in a multi-type list, picking the text-only or text-with-image news
 * layout by item type. It fills the title and relative insert time, and loads the cover on image
 * rows. Unlike the history and saves adapters, it registers no child-click listeners, so taps
 * reach only whatever item listener the host sets.
 */
package com.tk.global_times.me.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.NotifyBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 通知
 * </pre>
 */
public class NotifyAdapter extends BaseMultiItemQuickAdapter<NotifyBean, BaseViewHolder> {

    public NotifyAdapter(List<NotifyBean> data) {
        super(data);
        // Code 100 is text-only, 101 to 103 share the image layout, and 0 shows the placeholder
        // layout.
        addItemType(100, R.layout.news_item_type_only_text);
        addItemType(101, R.layout.news_item_type_text_with_image);
        addItemType(102, R.layout.news_item_type_text_with_image);
        addItemType(103, R.layout.news_item_type_text_with_image);
        addItemType(0, R.layout.default_none_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyBean item) {
        // Data index is the layout position minus header rows. The last row hides its divider.
        boolean isLast = helper.getLayoutPosition() - getHeaderLayoutCount() + 1 == getData().size();
        // Code 0 matches no case, so its placeholder row binds nothing.
        switch (item.getItemType()) {
            case 100:
                helper.setGone(R.id.vLine, !isLast);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getInsertDt()));
                break;
            case 101:
            case 102:
            case 103:
                helper.setGone(R.id.vLine, !isLast);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getInsertDt()));
                ImageView vImage = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), vImage);
                break;
        }
    }
}
