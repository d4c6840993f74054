/*
 * Confirmation screen shown after a password change: back just closes it, while the login control
 * opens LoginActivity and then closes this screen.
 */
package com.tk.global_times.me;

import android.content.Intent;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.tk.global_times.R;
import com.tk.view_library.base.BaseActivity;

public class ChangePasswordSuccessActivity extends BaseActivity {
    private View vBack;
    private View vLogin;

    @Override
    protected void initView() {
        vBack = findViewById(R.id.vBack);
        vLogin = findViewById(R.id.vLogin);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener((v) -> {
            finish();
        });
        vLogin.setOnClickListener((v) -> {
            Intent intent = new Intent(self(), LoginActivity.class);
            startActivity(intent);
            // Finishing after starting LoginActivity takes this screen off the back stack, so
            // backing out of login does not return here.
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password_success;
    }
    @Override
    protected void initImmersionBar() {
        // The status bar gets color_4 with dark icons, and fitsSystemWindows keeps the layout
        // below the status bar.
        ImmersionBar.with(this).statusBarColor(R.color.color_4).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
    }
}
