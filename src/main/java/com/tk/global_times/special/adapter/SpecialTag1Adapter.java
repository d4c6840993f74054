/*
 * Shows each module as a row with its Chinese and English names, choosing a background drawable
 * from the module's position.
 */
package com.tk.global_times.special.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.special.bean.ModuleBean;

import java.util.List;

public class SpecialTag1Adapter extends BaseQuickAdapter<ModuleBean, BaseViewHolder> {

    public SpecialTag1Adapter(List<ModuleBean> data) {
        super(R.layout.module_name_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleBean item) {

        // POSITION.get maps the raw position; TOP gets the top drawable and Bottom the middle one,
        // while any other position sets no background, leaving the view's current one.
        if (ModuleBean.POSITION.TOP.equals(ModuleBean.POSITION.get(item.getPosition()))) {
            helper.itemView.setBackgroundResource(R.drawable.bg_special_read_top);
        } else if (ModuleBean.POSITION.Bottom.equals(ModuleBean.POSITION.get(item.getPosition()))) {
            helper.itemView.setBackgroundResource(R.drawable.bg_special_read_middle);
        }

        TextView vCh = helper.getView(R.id.vCh);
        TextView vEn = helper.getView(R.id.vEn);
        vCh.setText(item.getModuleNameZh());
        vEn.setText(item.getModuleName());
    }
}
