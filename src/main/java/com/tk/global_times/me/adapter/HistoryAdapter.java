/*
 * Binds browsing-history rows in a multi-type list. The constructor maps each item type code to a
 * layout, and convert fills the title and relative publish time, plus the cover picture on image
 * layouts. Taps on the content, menu and row views are only registered here. The adapter's
 * child-click listener receives them, so the hosting screen decides what each does.
 */
package com.tk.global_times.me.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.HistoryBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 历史浏览记录
 * </pre>
 */
public class HistoryAdapter extends BaseMultiItemQuickAdapter<HistoryBean, BaseViewHolder> {

    public HistoryAdapter(List<HistoryBean> data) {
        super(data);
        // Code 100 gets the text layout, 101 to 103 share the image layout, and 0 gets the
        // placeholder layout.
        addItemType(100, R.layout.slide_text_item);
        addItemType(101, R.layout.slide_image_item);
        addItemType(102, R.layout.slide_image_item);
        addItemType(103, R.layout.slide_image_item);
        addItemType(0, R.layout.default_none_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean item) {
        // Header rows are subtracted so the data index can be compared with the list size. Only
        // the last data row hides its divider.
        boolean isLast = helper.getLayoutPosition() - getHeaderLayoutCount() + 1 == getData().size();
        // Code 0 has no case, so its placeholder row is inflated but nothing is bound to it.
        switch (item.getItemType()) {
            case 100:
                helper.addOnClickListener(R.id.vContentView);
                helper.addOnClickListener(R.id.vMenuView);
                helper.addOnClickListener(R.id.vTextItem);
                helper.setGone(R.id.vLine, !isLast);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                break;
            case 101:
            case 102:
            case 103:
                // Same listeners as the text case, except that vImageItem replaces vTextItem,
                // which matches the image layout's own ids.
                helper.addOnClickListener(R.id.vContentView);
                helper.addOnClickListener(R.id.vMenuView);
                helper.addOnClickListener(R.id.vImageItem);
                helper.setGone(R.id.vLine, !isLast);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView vImage = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext, item.getCover(), vImage);
                break;
        }
    }
}
