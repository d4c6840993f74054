/*
 * A clickable text span that draws its text underlined in the privacy_content_color resource and,
 * when tapped, runs an optional listener and then reports the click through
 * SensorsDataAutoTrackHelper.
 */
package com.tk.view_library.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.view_library.R;

/**
 * 描述：对模板某些部分文字进行点击处理
 */
public class SomeClickText extends ClickableSpan {
    private Context mContext;
    private TextClickListener clickListener;
    public SomeClickText(Context context, TextClickListener listener) {
        this.mContext = context;
        this.clickListener = listener;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // The colour is looked up through the context given to the constructor each time the span
        // is drawn, so that context must still be usable while the text is shown.
        ds.setColor( mContext.getResources().getColor(R.color.privacy_content_color));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A null listener is allowed: the tap still gets tracked but does nothing else.
        if(clickListener!=null){
            clickListener.click();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    public interface TextClickListener {
        void click();
    }
}
