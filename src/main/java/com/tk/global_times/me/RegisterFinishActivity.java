/*
 * Shows a short confirmation message chosen by the type extra, then closes itself after three
 * seconds. initData sets the text for type 1 or 3; other values keep the layout's text. It also
 * hides the back view and posts a delayed finish runnable on the handler. onDestroy removes that
 * runnable so it cannot run after the activity is gone.
 */
package com.tk.global_times.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.tk.global_times.R;
import com.tk.view_library.base.BaseActivity;

public class RegisterFinishActivity extends BaseActivity {

    private static final String EMAIL_TYPE = "emailType";
    private int type;
    private TextView tvContent;
    private View vBack;

    public static void startRegisterFinishActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, RegisterFinishActivity.class);
        intent.putExtra(EMAIL_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Created during activity construction on the main thread, so the delayed finish runs on the
     * UI thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_finish;
    }

    @Override
    protected void initView() {
        vBack = findViewById(R.id.vBack);
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra(EMAIL_TYPE, 0);
        // With the back view hidden, the screen closes by the timed finish or the system back key.
        vBack.setVisibility(View.GONE);
        if (type == 1) {
            tvContent.setText("Congratulations on the \nsuccessful registration");
        } else if (type == 3) {
            tvContent.setText("Thank you for registration");
        }
        // Finishes 3000 ms after the data is set up.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.color_4).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
    }
}
