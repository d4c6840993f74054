/*
 * Binds saved-item rows in a multi-type list with the same slide layouts as the history adapter.
 * Text rows (code 100) are filled inline, and codes 101 to 103 are passed to setDate, which also
 * loads the cover image. Times come from the insert date rather than a publish date. Content, menu
 * and row taps go to the adapter's child-click listener.
 */
package com.tk.global_times.me.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.CollectionBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 收藏
 * </pre>
 */
public class SavesAdapter extends BaseMultiItemQuickAdapter<CollectionBean, BaseViewHolder> {

    public SavesAdapter(List<CollectionBean> data) {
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
    protected void convert(BaseViewHolder helper, CollectionBean item) {
        // Subtracting header rows lets the position be compared with the data size, so only the
        // final item hides its divider.
        boolean isLast = helper.getLayoutPosition() - getHeaderLayoutCount() + 1 == getData().size();
        // Code 0 has no case, so its placeholder row is left unbound.
        switch (item.getItemType()) {
            case 100:
                helper.addOnClickListener(R.id.vContentView);
                helper.addOnClickListener(R.id.vMenuView);
                helper.addOnClickListener(R.id.vTextItem);
                helper.setGone(R.id.vLine, !isLast);
                helper.setText(R.id.vTitle, item.getTitle());
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getInsertDt()));
                break;
            case 101:
                setDate(helper, isLast, item);
                break;
            case 102:
                setDate(helper, isLast, item);
                break;
            case 103:
                setDate(helper, isLast, item);
                break;
        }
    }

    /**
     * Fills an image row. Callers pass the isLast value that convert already computed, so this
     * method does not depend on the holder's position.
     */
    public void setDate(BaseViewHolder helper, boolean isLast, CollectionBean item) {
        helper.addOnClickListener(R.id.vContentView);
        helper.addOnClickListener(R.id.vMenuView);
        // vImageItem is the row id in the image layout, in place of vTextItem in the text layout.
        helper.addOnClickListener(R.id.vImageItem);
        helper.setGone(R.id.vLine, !isLast);
        helper.setText(R.id.vTitle, item.getTitle());
        helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getInsertDt()));
        ImageView vImage = helper.getView(R.id.vImage);
        GlideHelper.showNormalImage(mContext, item.getCover(), vImage);
    }
}
