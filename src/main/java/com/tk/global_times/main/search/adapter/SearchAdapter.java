/*
 * Binds search results to row layouts chosen by each result's item type and highlights the search
 * keyword in each title. The constructor maps types to layouts. setKeyWord stores the term that
 * convert reads through getHighLightTitle, so the keyword must be set before rows are bound or
 * rebound. Each row hides its divider when it is the last data row.
 */
package com.tk.global_times.main.search.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tk.global_times.R;
import com.tk.global_times.bean.SearchBean;
import com.tk.global_times.common.GlideHelper;
import com.tk.utils_library.ConvertUtils;

import java.util.List;


/**
 * 搜索
 */
public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchBean,BaseViewHolder>{

    /**
     * Read on every bind; when it is null or empty, no highlighting is done.
     */
    private String keyWord;
    public SearchAdapter(List<SearchBean> data) {
        super(data);

        // Type 100 uses the text-only layout. Types 101 to 103 share the image layout and differ
        // only in what convert fills in. Type 0 gets the empty layout, and convert binds nothing
        // for it.
        addItemType(100,R.layout.news_item_type_only_text);
        addItemType(101,R.layout.news_item_type_text_with_image);
        addItemType(102,R.layout.news_item_type_text_with_image);
        addItemType(103,R.layout.news_item_type_text_with_image);
        addItemType(0,R.layout.default_none_item);
    }

    /**
     * 设置关键词
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean item) {
        // One-based index among data rows, with header rows left out. Example: three results and
        // no header; the last row is at layout position 2, giving 3, which equals the data size,
        // so bottom is true and the divider is gone.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        boolean bottom = (position == getData().size());
        switch (item.getItemType()){
            case 100:

                helper.setGone(R.id.vLine, !bottom);
                ((TextView)helper.getView(R.id.vTitle)).setText(Html.fromHtml(getHighLightTitle(item.getTitle())));
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                break;
            case 101:

                helper.setGone(R.id.vLine, !bottom);
                ((TextView)helper.getView(R.id.vTitle)).setText(Html.fromHtml(getHighLightTitle(item.getTitle())));
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                ImageView vImage = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext,item.getCover(),vImage);
                break;
            case 102:

                helper.setGone(R.id.vLine, !bottom);
                ((TextView)helper.getView(R.id.vTitle)).setText(Html.fromHtml(getHighLightTitle(item.getTitle())));
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                vImage = helper.getView(R.id.vImage);
                GlideHelper.showNormalImage(mContext,item.getCover(),vImage);
                // Shows the duration badge, whose text comes from the first video's length in
                // seconds.
                helper.setGone(R.id.vDurationView,true);
                // An empty or null video list throws here. The exception is logged and the
                // duration text is cleared.
                try {
                    helper.setText(R.id.vDuration, ConvertUtils.secondsToVideoTime(item.getVideos().get(0).getDuration()));
                }catch (Exception e){
                    e.printStackTrace();
                    helper.setText(R.id.vDuration, "");
                }
                break;
            case 103:

                helper.setGone(R.id.vLine, !bottom);
                ((TextView)helper.getView(R.id.vTitle)).setText(Html.fromHtml(getHighLightTitle(item.getTitle())));
                helper.setText(R.id.vTime, ConvertUtils.convertTime2Desc(item.getPublishDt()));
                vImage = helper.getView(R.id.vImage);

                String imgUrl;
                // With no pictures, the loader gets an empty URL and the count label shows 0.
                if (item.getPictures().size() > 0){
                    imgUrl = item.getPictures().get(0).getImgUrl();
                }else {
                    imgUrl = "";
                }
                GlideHelper.showNormalImage(mContext,imgUrl,vImage);
                helper.setGone(R.id.vPicCountView,true);
                helper.setText(R.id.vImageCount, item.getPictures().size() + "");
                break;
        }
    }

    /**
     * Wraps the first case-insensitive match in a red font tag for Html.fromHtml. The match keeps
     * the title's own case because it is cut from the original title. Example: keyword "trade" and
     * title "China Trade talks" give start 6, end 11 and "China <font color='#ED1B23'>Trade</font>
     * talks".
     */
    private String getHighLightTitle(String title){
        String keyword = keyWord;
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(title)){
            // Curly apostrophes become straight ones in both strings, so the two spellings match
            // each other; the returned title keeps the straight form.
            if (keyword.contains("’")){
                keyword = keyword.replaceAll("’","'");
            }
            if (title.contains("’")){
                title = title.replaceAll("’","'");
            }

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
