/*
 * Shows a static About screen with a fixed title and version label, a back control and two rows
 * that each open a web page in NormalWebActivity. initView fills the view fields that initData and
 * initListener then use, so it has to run before both of them.
 */
package com.tk.global_times.me;

import android.view.View;
import android.widget.TextView;

import com.tk.global_times.R;
import com.tk.view_library.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private TextView vTitle;
    private View vBack;
    private TextView vVersion;
    private View vPrivacyPolicy;
    private View vTeamAndConditions;

    @Override
    protected void initView() {
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        vVersion = findViewById(R.id.vVersion);
        vPrivacyPolicy = findViewById(R.id.vPrivacyPolicy);
        vTeamAndConditions = findViewById(R.id.vTeamAndConditions);
    }

    @Override
    protected void initData() {
        vTitle.setText("About");
        vVersion.setText("Current version 2.12.0");
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener((v) -> {
            finish();
        });
        vTeamAndConditions.setOnClickListener((v) -> {
            // The terms row opens the /service page and the privacy row below it opens /agreement.
            NormalWebActivity.startNormalWebActivity(self(), "https://app.example/service");
        });
        vPrivacyPolicy.setOnClickListener((v) -> {
            NormalWebActivity.startNormalWebActivity(self(), "https://app.example/agreement");
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
