/*
 * Shows each saved search string as the text of one history row, using a single layout.
 */
package com.tk.global_times.main.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public SearchHistoryAdapter(List<String> data) {
        super(R.layout.search_history_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.vText,item);
    }
}
