/*
 * Lists search results as title-only rows and highlights the keyword in each title. setKeyWord
 * stores the term that convert reads at bind time. Each row hides its divider when it is the last
 * data row.
 */
package com.tk.global_times.main.search.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.SearchBean;

import java.util.List;

public class SearchSameAdapter extends BaseQuickAdapter<SearchBean,BaseViewHolder>{

    private String keyWord;

    public SearchSameAdapter(List<SearchBean> data) {
        super(R.layout.search_item_same_text,data);
    }

    /**
     * 设置关键词
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {

        int position = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        boolean bottom = (position == getData().size());
        helper.setGone(R.id.vLine, !bottom);
        ((TextView)helper.getView(R.id.vTitle)).setText(Html.fromHtml(getHighLightTitle(item.getTitle())));
    }

    /**
     * Same first-match, case-insensitive red highlighting as SearchAdapter, but curly apostrophes
     * are not folded, so a keyword and a title that differ only in apostrophe style do not match.
     */
    private String getHighLightTitle(String title){
        String keyword = keyWord;
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(title)){
            String lowerTitle = title.toLowerCase();
            int start = lowerTitle.indexOf(keyword.toLowerCase());
            int end = start + keyword.length();
            if (start != -1 && end != -1) {

                String startStr = title.substring(0, start);
                String selectStr = "<font color='#ED1B23'>" + title.substring(start, end) + "</font>";
                String endStr = title.substring(end);
                title = startStr + selectStr + endStr;
            }
        }
        return title;
    }
}
