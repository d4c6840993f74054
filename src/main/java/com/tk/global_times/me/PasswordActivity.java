/*
 * Collects and confirms a new password, then submits it with the email and verification code
 * received by Intent. The type extra picks the server call and the next screen. Type 1 registers
 * by code and type 2 changes the password; types 3 and 4 bind the email. Types 1 and 3 go on to
 * RegisterFinishActivity, type 2 to ChangePasswordSuccessActivity and type 4 to LoginActivity. On
 * each success the session is logged out, RESULT_OK with verifyResult=true is set for the caller,
 * and the screen finishes. A TextWatcher on both fields enables the complete button only when both
 * are non-empty.
 */
package com.tk.global_times.me;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.bean.TokenBean;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.utils.PasswordUtils;
import com.tk.view_library.base.BaseActivity;

public class PasswordActivity extends BaseActivity {

    private static final String EMAIL_ADDRESS = "emailAddress";
    private static final String EMAIL_CODE = "emailCode";
    private static final String CODE_TYPE = "codeType";

    private View vBack, vComplete;

    private EditText vNewPassword, vConfirmPassword;

    private String email, code;
    private int type;

    /**
     * Started for result, so the caller receives verifyResult. type should be 1 to 4; any other
     * value passes the checks and then sends no request.
     */
    public static void startSetPasswordActivity(Activity context, String emailAddress, String emailCode, int type, int requestCode) {
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra(EMAIL_ADDRESS, emailAddress);
        intent.putExtra(EMAIL_CODE, emailCode);
        intent.putExtra(CODE_TYPE, type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    protected void initView() {
        vBack = findViewById(R.id.vBack);
        vNewPassword = findViewById(R.id.vNewPassword);
        vConfirmPassword = findViewById(R.id.vConfirmPassword);
        vComplete = findViewById(R.id.vComplete);
    }

    @Override
    protected void initData() {
        email = getIntent().getStringExtra(EMAIL_ADDRESS);
        code = getIntent().getStringExtra(EMAIL_CODE);
        // The type defaults to 0 when the extra is absent, and 0 matches no submit branch.
        type = getIntent().getIntExtra(CODE_TYPE, 0);
    }

    @Override
    protected void initListener() {
        vNewPassword.addTextChangedListener(pwWatch);
        vConfirmPassword.addTextChangedListener(pwWatch);
        vBack.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        vComplete.setOnClickListener(view -> {
            String newPassword = vNewPassword.getText().toString();
            String confirm = vConfirmPassword.getText().toString();
            // Checks run in order: the fields must match first, then PasswordUtils checks
            // strength. Either failure shows a toast and stops before any request is sent.
            if (!newPassword.equals(confirm)) {
                toast("Inconsistent passwords");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!PasswordUtils.validatePassword(newPassword)) {
                toast("At least 8 characters from three of the following categories: upper case letter, lower case letter, digits and special characters.");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (type == 1) {
                AccountImpl.registerByCode(email, code, newPassword, provider, new ResultCallBack<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean bean) {
                        // logout runs asynchronously. The result and next screen are set without
                        // waiting for it to finish.
                        logout();
                        Intent intent = new Intent();
                        intent.putExtra("verifyResult", true);
                        setResult(Activity.RESULT_OK, intent);

                        RegisterFinishActivity.startRegisterFinishActivity(self(), type);
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
            } else if (type == 2) {
                AccountImpl.changePassword(email, code, newPassword, provider, new ResultCallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        logout();
                        Intent intent = new Intent();
                        intent.putExtra("verifyResult", true);
                        setResult(Activity.RESULT_OK, intent);

                        startActivity(new Intent(self(),ChangePasswordSuccessActivity.class));
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
            } else if (type == 3) {
                AccountImpl.bindEmail(email, code, newPassword, UserInfo.getUserBean().getLoginType(), provider, new ResultCallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        logout();
                        Intent intent = new Intent();
                        intent.putExtra("verifyResult", true);
                        setResult(Activity.RESULT_OK, intent);

                        RegisterFinishActivity.startRegisterFinishActivity(self(), type);
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
            } else if (type == 4) {
                // Type 4 sends an empty login type when no user bean is stored.
                String loginType = "";
                if (UserInfo.getUserBean()!=null){
                    loginType=UserInfo.getUserBean().getLoginType();
                }
                AccountImpl.bindEmail(email, code, newPassword, loginType, provider, new ResultCallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        logout();
                        Intent intent = new Intent();
                        intent.putExtra("verifyResult", true);
                        setResult(Activity.RESULT_OK, intent);

                        startActivity(new Intent(self(),LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        toast(e.getMessage());
                    }
                });
            }
            // The click is recorded as soon as the request is sent, not when it completes.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Ends the server session. Success needs no action; failure only shows a toast.
     */
    private void logout() {
        AccountImpl.logout(provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {

            }

            @Override
            public void onFail(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields share one watcher instance, which is detached from each here.
        vNewPassword.removeTextChangedListener(pwWatch);
        vConfirmPassword.removeTextChangedListener(pwWatch);
    }


    private TextWatcher pwWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only emptiness is checked while typing. Matching and strength are checked on submit.
            String pw = vNewPassword.getText().toString();
            if (TextUtils.isEmpty(pw)) {
                changeCompleteStatus(false);
                return;
            }
            if (TextUtils.isEmpty(vConfirmPassword.getText().toString())) {
                changeCompleteStatus(false);
                return;
            }
            changeCompleteStatus(true);
        }
    };

    private void changeCompleteStatus(boolean isAble) {
        // Returns early when the state is unchanged, so the background is not reset on every
        // keystroke. The first call has effect only if it differs from the button's enabled state
        // set by the layout.
        if (isAble == vComplete.isEnabled()) return;
        if (isAble) {
            vComplete.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
        } else {
            vComplete.setBackground(getResources().getDrawable(R.drawable.unable_btn_bg));
        }
        vComplete.setEnabled(isAble);
    }

    @Override
    protected void initImmersionBar() {
        // Status bar uses color_4 with dark icons, and the content fits the system windows.
        ImmersionBar.with(this).statusBarColor(R.color.color_4).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
    }
}
