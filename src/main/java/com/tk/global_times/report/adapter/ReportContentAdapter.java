/*
 * List adapter for report reasons that shows each reason's title with a checkbox and keeps at most
 * one row checked, tracked by a single position that is set from outside and then redrawn.
 */
package com.tk.global_times.report.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.ReportContentBean;

import java.util.List;

public class ReportContentAdapter extends BaseQuickAdapter<ReportContentBean, BaseViewHolder> {
    //checkBox状态的控制
    private int mCheckedPos = -1;

    public ReportContentAdapter(List<ReportContentBean> data) {
        super(R.layout.item_report_des, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportContentBean item) {
        helper.setText(R.id.tv_report_des, item.getTitle());
        ((CheckBox) helper.getView(R.id.cb_select)).setChecked(mCheckedPos == helper.getAdapterPosition());
    }

    /**
     * 设置checkbox选中item
     */
    public void setCheckedByPosition(int position) {
        mCheckedPos = position;
        // Rebinds all rows so the previously checked one is cleared; tapping row 2 after row 0
        // sets 2 and redraws row 0 unchecked.
        notifyDataSetChanged();
    }
}
