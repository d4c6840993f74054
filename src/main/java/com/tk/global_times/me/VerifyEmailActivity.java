/*
 * Collects an email address and a verification code, asks the account API to send and then check
 * the code, and on success opens the password screen. The two start methods fix the purpose
 * through intent extras: VERIFY_TYPE feeds the API calls, CODE_TYPE picks the heading, and
 * CHANGE_PASSWORD_CODE records which request code the caller used. The send button is controlled
 * by a 60-second countdown run by handler and runnable, together with an email-format check in
 * emailWatcher. Next becomes enabled once the code has at least four characters. When the password
 * screen reports success, onActivityResult finishes this screen and returns a change-password
 * result only for that caller.
 */
package com.tk.global_times.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.utils_library.ConvertUtils;
import com.tk.utils_library.RegexUtil;
import com.tk.utils_library.ScreenUtils;
import com.tk.view_library.base.BaseActivity;

public class VerifyEmailActivity extends BaseActivity {

    /**
     * Extra key for the caller's request code; it is read back into fromCode so onActivityResult
     * knows whether to return a result.
     */
    private static final String CHANGE_PASSWORD_CODE = "changePasswordCode";
    private static final String CODE_TYPE = "codeType";
    private static final String VERIFY_TYPE = "verifyType";
    /**
     * Boolean extra that onActivityResult reads from the password screen's result data.
     */
    public static final String VERIFY_RESULT = "verifyResult";
    // 修改密码入口的请求码
    private static final int CHANGE_PASSWORD_REQUEST_CODE = 10240;
    // 设置密码页面的请求码
    private static final int SET_PWD_CODE = 10241;
    private View vBack;
    private View vNext;
    private TextView vTips;
    private EditText vEmailAddress;
    private EditText vVerificationCode;
    private TextView vSendVerificationCode;
    /**
     * Verification type from the intent, 0 if absent; it is passed to sendEmailVerifyCode and
     * PasswordActivity.
     */
    private int type;

    public static void startVerifyEmailActivity(Activity activity, int type, String code) {
        Intent intent = new Intent(activity, VerifyEmailActivity.class);
        intent.putExtra(VERIFY_TYPE, type);
        intent.putExtra(CODE_TYPE, code);
        activity.startActivity(intent);
    }

    /**
     * fromCode is both put into the intent and used as the request code, so the caller gets it
     * back and this screen can compare it with CHANGE_PASSWORD_REQUEST_CODE.
     */
    public static void startVerifyEmailActivityForResult(Activity activity, int type, String code, int fromCode) {
        Intent intent = new Intent(activity, VerifyEmailActivity.class);
        intent.putExtra(VERIFY_TYPE, type);
        intent.putExtra(CODE_TYPE, code);
        intent.putExtra(CHANGE_PASSWORD_CODE, fromCode);
        activity.startActivityForResult(intent, fromCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_email;
    }

    @Override
    protected void initView() {
        vBack = findViewById(R.id.vBack);
        vTips = findViewById(R.id.vTips);
        vEmailAddress = findViewById(R.id.vEmailAddress);
        vVerificationCode = findViewById(R.id.vVerificationCode);
        vSendVerificationCode = findViewById(R.id.vSendVerificationCode);
        vNext = findViewById(R.id.vNext);
    }

    /**
     * Seconds left on the resend countdown; runnable resets it to 60 when the countdown ends.
     */
    private int recLen = 60;

    /**
     * Created when the activity is constructed, so runnable's ticks are posted to that thread's
     * looper and can touch views.
     */
    private Handler handler = new Handler();

    private int fromCode;

    @Override
    protected void initData() {
        type = getIntent().getIntExtra(VERIFY_TYPE, 0);
        fromCode = getIntent().getIntExtra(CHANGE_PASSWORD_CODE, 0);
        codeType = getIntent().getStringExtra(CODE_TYPE);
        // A null or empty code type clears the heading; unknown values leave the layout text,
        // since the switch has no default case.
        if (TextUtils.isEmpty(codeType)) {
            vTips.setText("");
            return;
        }
        switch (codeType) {
            case "codeBind":
                vTips.setText("Link to your Email");
                break;
            case "codeRegister":
                vTips.setText("Sign up");
                break;
            case "codeForget":
                vTips.setText("Find your account");
                break;
            case "codeChange":
                vTips.setText("Change your password");
                break;
        }
    }

    private String codeType;

    @Override
    protected void initListener() {
        vEmailAddress.addTextChangedListener(emailWatcher);
        vVerificationCode.addTextChangedListener(codeWatcher);
        vBack.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vSendVerificationCode.setOnClickListener(v -> {
            if (checkEmail()) {
                final String email = vEmailAddress.getText().toString().trim();
                // Type 4 is sent to the API as 3, and every other type is sent unchanged; for
                // example type 2 stays 2.
                AccountImpl.sendEmailVerifyCode(email, type == 4 ? 3 : type, provider, new ResultCallBack<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // A callback that reports success can still carry a failed result: success
                        // shows the email in textToast, failure toasts the server message, and a
                        // null result toasts "fail".
                        if (result != null) {
                            if (result.isSuccess()) {
                                textToast(email);
                            } else {
                                toast(result.getMsg());
                            }
                        } else {
                            toast("fail");
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        toast(throwable.getMessage());
                    }
                });
                // The countdown starts and the send button is disabled at once, before the request
                // returns, so a failed request still locks resend until the countdown ends.
                vVerificationCode.setHint(getResources().getString(R.string.verify_code));
                vVerificationCode.requestFocus();
                // A zero delay runs the first tick right away, so the label changes at once to
                // "Resend (59)".
                handler.postDelayed(runnable, 0);
                changeSendStatus(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vNext.setOnClickListener(v -> {
            // inVerify blocks repeated taps while a check is in flight; both callbacks reset it.
            if (!inVerify) {
                inVerify = true;
                verifyCode();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private boolean inVerify = false;

    /**
     * The email is trimmed but the code is sent exactly as typed.
     */
    private synchronized void verifyCode() {
        String email = vEmailAddress.getText().toString().trim();
        String code = vVerificationCode.getText().toString();
        AccountImpl.verifyCode(email, code, provider, new ResultCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                inVerify = false;
                // SET_PWD_CODE is the request code, so the password screen's result arrives in
                // onActivityResult.
                PasswordActivity.startSetPasswordActivity(self(), email, code, type, SET_PWD_CODE);
            }

            @Override
            public void onFail(Throwable throwable) {
                toast(throwable.getMessage());
                inVerify = false;
            }
        });

    }

    /**
     * Each tick lowers recLen and reposts itself after one second. At recLen 2 it shows "Resend
     * (1)"; the next tick resets to 60 and shows "Send", so the label counts 59 down to 1 over
     * about a minute. Send is enabled again only if the field then holds a valid email.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (recLen > 1) {
                recLen--;
                String tips = "Resend (" + recLen + ")";
                vSendVerificationCode.setText(tips);
                handler.postDelayed(this, 1000);
            } else {
                recLen = 60;
                vSendVerificationCode.setText("Send");
                if (RegexUtil.isEmail(vEmailAddress.getText().toString().trim())) {
                    changeSendStatus(true);
                }
            }
        }
    };

    /**
     * Returning when the state is unchanged avoids resetting drawables, so the enabled flag alone
     * decides which look the button has.
     */
    private void changeSendStatus(boolean enabled) {
        if (enabled == vSendVerificationCode.isEnabled()) return;
        if (enabled) {
            vSendVerificationCode.setBackground(getResources().getDrawable(R.drawable.send_btn_bg));
            vSendVerificationCode.setTextColor(getResources().getColor(R.color.color_6));
        } else {
            vSendVerificationCode.setBackground(getResources().getDrawable(R.drawable.un_send_btn_bg));
            vSendVerificationCode.setTextColor(getResources().getColor(R.color.color_1));
        }
        vSendVerificationCode.setEnabled(enabled);
    }

    private void changeNextStatus(boolean enabled) {
        if (enabled == vNext.isEnabled()) return;
        if (enabled) {
            vNext.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
        } else {
            vNext.setBackground(getResources().getDrawable(R.drawable.unable_btn_bg));
        }
        vNext.setEnabled(enabled);
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Next is enabled at four or more characters; for example "123" keeps it disabled and
            // "1234" enables it.
            changeNextStatus(vVerificationCode.getText().toString().length() >= 4);

        }
    };
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Send can only be enabled while its label is exactly "Send"; during the countdown any
            // edit keeps it disabled.
            if ("Send".contentEquals(vSendVerificationCode.getText().toString())) {
                changeSendStatus(RegexUtil.isEmail(vEmailAddress.getText().toString().trim()));
            } else {
                changeSendStatus(false);
            }

        }
    };

    /**
     * Only emptiness is checked here; the email format is checked by emailWatcher and runnable
     * before the button is enabled.
     */
    private boolean checkEmail() {
        String email = vEmailAddress.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            toast("please input email address");
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password screen's result is handled, and this screen closes only when data is
        // present and VERIFY_RESULT is true.
        if (requestCode == SET_PWD_CODE) {
            if (data != null) {
                boolean verifyResult = data.getBooleanExtra(VERIFY_RESULT, false);
                if (verifyResult) {
                    // The changePasswordResult extra is set only when the screen was opened with
                    // the change-password request code; other callers get a plain finish with no
                    // result set.
                    if (fromCode == CHANGE_PASSWORD_REQUEST_CODE) {
                        Intent intent = new Intent();
                        intent.putExtra("changePasswordResult", true);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vEmailAddress.removeTextChangedListener(emailWatcher);
        // Removing the pending tick stops the countdown from updating views after the screen is
        // destroyed.
        handler.removeCallbacks(runnable);

    }


    /**
     * The shared toast and its inflated view are created on the first call and reused after that.
     * The text width is the screen width minus 60dp; for example, a 1080px screen at density 3
     * gives 1080 − 180 = 900px.
     */
    protected void textToast(String content) {
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (toastView == null) {
            toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_more_text_layout, null);
        }
        TextView textView = toastView.findViewById(R.id.vTips);
        textView.setText(content);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        textView.setLayoutParams(layoutParams);
        toast.setView(toastView);
        toast.show();

    }

    private View toastView;

    /**
     * Sets the status bar colour with dark icons, and makes the layout fit inside the system
     * windows.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_4)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }
}
