/*
 * Lets the user pick one of the labelled text-size steps from the font_size_array resource on a
 * CustomSeekBar and previews it on a sample text. The chosen step is stored under userTextSize in
 * the globalTimesSimpleData preferences, the same file and key SettingsActivity reads to show the
 * current size.
 */
package com.tk.global_times.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.global_times.R;
import com.tk.view_library.base.BaseActivity;
import com.tk.view_library.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetFontSizeActivity extends BaseActivity {

    private TextView vTitle;
    private View vBack;
    private CustomSeekBar vCustomSeekBar;
    private TextView vShowText;
    private SharedPreferences sp;

    private String[] fontSizeArray;

    @Override
    protected void initView() {
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vShowText = findViewById(R.id.vShowText);
        vCustomSeekBar = findViewById(R.id.vCustomSeekBar);
    }

    @Override
    protected void initData() {
        vTitle.setText("Text size");
        int progress;
        sp = getSharedPreferences("globalTimesSimpleData", Context.MODE_PRIVATE);
        // The default step is 1 when nothing is stored, and values outside 0..3 are clamped; for
        // example, a stored 5 becomes 3.
        progress = sp.getInt("userTextSize", 1);
        if (progress > 3) {
            progress = 3;
        }
        if (progress < 0) {
            progress = 0;
        }
        fontSizeArray = getResources().getStringArray(R.array.font_size_array);
        List<String> list = new ArrayList<>(Arrays.asList(fontSizeArray));
        vCustomSeekBar.initData(list);
        vCustomSeekBar.setProgress(progress);
        // The preview size in sp is 12 + 4 × step, so steps 0 to 3 give 12, 16, 20 and 24.
        vShowText.setTextSize(12 + progress * 4);
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vCustomSeekBar.setResponseOnTouch(new CustomSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int progress) {
                //改变了字体大小，需要在sp中保存一份数据
                sp.edit().putInt("userTextSize", progress).apply();
                // The preview changes only for a step that indexes a label in fontSizeArray.
                if (progress >= 0 && progress < fontSizeArray.length) {
                    vShowText.setTextSize(12 + progress * 4);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_font_size;
    }
}
