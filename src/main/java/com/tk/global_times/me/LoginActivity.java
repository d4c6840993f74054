/*
 * Runs the email sign-in screen and the Facebook, Twitter and WeChat sign-in routes. Each route
 * ends by finishing the activity once a TokenBean comes back. Email sign-in needs a captcha:
 * getLoginVerifyCode stores the server's key and shows the picture, and the login request sends
 * that key with the typed code. Facebook and Twitter results reach the shared
 * ThreePartLoginCallback, which turns the profile photo into base64 before registering. WeChat
 * goes through the UMeng listener. onActivityResult forwards every result to all three SDKs.
 */
package com.tk.global_times.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.bean.LoginCodeBean;
import com.tk.global_times.bean.TokenBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.utils.BitmapUtil;
import com.tk.u_share_library.FBLoginHelper;
import com.tk.u_share_library.TWLoginHelper;
import com.tk.u_share_library.ThreePartLoginBean;
import com.tk.u_share_library.ThreePartLoginCallback;
import com.tk.view_library.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    private View vBack;
    private EditText vEmailAddress;
    private EditText vPassword;
    private ImageView vCodeImage;
    private EditText vCode;
    private View vForgetPassword;
    private View vLogin;
    private View vSignUp;
    private View vFacebookLogin;
    private View vTwitterLogin;
    private View vWeChatCLogin;
    private View vTeamAndConditions;
    private View vPrivacyPolicy;
    private ProgressBar vProgressBar;

    private Context mContext;
    /**
     * Overwritten only when a captcha fetch succeeds, so after a failed refresh the old key stays
     * paired with the old picture.
     */
    private String dynamicKey; //用于登录的接口返回
    private String dynamicImageBase64;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        vBack = findViewById(R.id.vBack);
        vEmailAddress = findViewById(R.id.vEmailAddress);
        vPassword = findViewById(R.id.vPassword);
        vCodeImage = findViewById(R.id.vCodeImage);
        vCode = findViewById(R.id.vCode);
        vForgetPassword = findViewById(R.id.vForgetPassword);
        vLogin = findViewById(R.id.vLogin);
        vSignUp = findViewById(R.id.vSignUp);
        vFacebookLogin = findViewById(R.id.vFacebookLogin);
        vTwitterLogin = findViewById(R.id.vTwitterLogin);
        vWeChatCLogin = findViewById(R.id.vWeChatCLogin);
        vTeamAndConditions = findViewById(R.id.vTeamAndConditions);
        vPrivacyPolicy = findViewById(R.id.vPrivacyPolicy);
        vProgressBar = findViewById(R.id.vProgressBar);
        mContext = this;
        // The first captcha is fetched as soon as the views exist, and each tap on the picture
        // asks the server for a fresh key and image pair.
        getLoginVerifyCode();
        vCodeImage.setOnClickListener(view -> {
            getLoginVerifyCode();
        });
    }

    /**
     * Fetches a captcha. On success it keeps the key for the login call and has Glide decode the
     * data-URI image into vCodeImage.
     */
    private void getLoginVerifyCode() {
        AccountImpl.loginVerifyCode(provider, new ResultCallBack<BaseResult<LoginCodeBean>>() {
            @Override
            public void onSuccess(BaseResult<LoginCodeBean> result) {
                dynamicKey = result.getData().getKey();
                dynamicImageBase64 = result.getData().getImage();
                Glide.with(mContext).load(base642byte(dynamicImageBase64))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(vCodeImage);
            }

            @Override
            public void onFail(Throwable throwable) {
                // A failed fetch leaves the captcha picture empty or stale, and the user can tap
                // it to try again.
                toast(throwable.getMessage());
                hideProgressBar();
            }
        });
    }

    /**
     * Expects a data-URI string and decodes only the part after the first comma; for example
     * "data:image/png;base64,AAAA" yields the bytes of "AAAA". Input without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    private static byte[] base642byte(String base64String) {
        String s = base64String.split(",")[1];
        return Base64.decode(s, Base64.DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a spinner left showing when the user returns from a third-party sign-in screen
        // without any callback firing.
        if (vProgressBar.getVisibility() == View.VISIBLE) {
            hideProgressBar();
        }
    }

    @Override
    protected void initData() {
        // Both helpers report to the same callback, so Facebook and Twitter sign-ins share one
        // success path.
        fbHelper = new FBLoginHelper(callback);
        twHelper = new TWLoginHelper(callback);
    }

    @Override
    protected void initListener() {
        // All three fields share one watcher, which re-checks every field on each edit, so the
        // field that fired it does not matter.
        vPassword.addTextChangedListener(watcher);
        vEmailAddress.addTextChangedListener(watcher);
        vCode.addTextChangedListener(watcher);
        vForgetPassword.setOnClickListener(view -> {
            // The request code comes back in onActivityResult, where a successful password change
            // also closes this screen.
            VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 2, "codeForget", CommonType.CHANGE_PASSWORD_RESULT_CODE);
        });
        // setOnClickListener makes the view clickable again, so these checks still guard the
        // button before the watcher first runs. Email is trimmed here but password and code are
        // not, so a password of "  " passes this check even though the watcher treats it as empty.
        vLogin.setOnClickListener(view -> {
            String emailAddress = vEmailAddress.getText().toString().trim();
            if (TextUtils.isEmpty(emailAddress)) {
                toast("please input email address");
                return;
            }
            String password = vPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                toast("please input password");
                return;
            }
            String code = vCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                toast("please input code");
                return;
            }
            // Email sign-in shows no progress bar. On success the activity simply finishes, and on
            // failure only a toast appears.
            AccountImpl.login(emailAddress, password, dynamicKey, code, provider, new ResultCallBack<TokenBean>() {
                @Override
                public void onSuccess(TokenBean tokenBean) {
                    finish();
                }

                @Override
                public void onFail(Throwable throwable) {
                    toast(throwable.getMessage());
                }
            });
        });

        vSignUp.setOnClickListener(view -> {
            VerifyEmailActivity.startVerifyEmailActivity(self(), 1, "codeRegister");
        });

        vFacebookLogin.setOnClickListener(view -> {
            fbHelper.login(this);
        });

        vTwitterLogin.setOnClickListener(view -> {
            twHelper.login(this);
        });

        vWeChatCLogin.setOnClickListener(view -> {
            weChatLogin();
        });

        vBack.setOnClickListener(view -> {
            finish();
        });
        vTeamAndConditions.setOnClickListener(view -> {
            NormalWebActivity.startNormalWebActivity(self(), "https://app.newsportal.example/service");
        });

        vPrivacyPolicy.setOnClickListener(view -> {
            NormalWebActivity.startNormalWebActivity(self(), "https://app.newsportal.example/agreement");
        });
    }

    private UMShareAPI umShareAPI;
    private UMAuthListener umAuthListener;

    /**
     * The UMeng API and listener are created on first use and reused afterwards. The spinner shown
     * here is hidden by every branch of the listener, or by onResume.
     */
    private void weChatLogin() {
        showProgressBar();
        if (umShareAPI == null) {
            umShareAPI = UMShareAPI.get(getApplicationContext());
        }
        if (umAuthListener == null) {
            umAuthListener = getUMAuthListener();
        }
        umShareAPI.getPlatformInfo(self(), SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    private FBLoginHelper fbHelper;
    private TWLoginHelper twHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three SDKs, so each one has to ignore request codes that are
        // not its own.
        fbHelper.onActivityResult(requestCode, resultCode, data);
        twHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        // The password-reset flow returns a flag in its result intent; with no intent or a false
        // flag, this screen stays open.
        if (requestCode == CommonType.CHANGE_PASSWORD_RESULT_CODE) {
            if (data != null) {
                boolean changePasswordResult = data.getBooleanExtra("changePasswordResult", false);
                if (changePasswordResult) finish();
            }
        }
    }

    /**
     * Shared by the Facebook and Twitter helpers. A successful sign-in first downloads the profile
     * photo, then registers or logs in, and cancel or failure only clears the spinner.
     */
    private ThreePartLoginCallback callback = new ThreePartLoginCallback() {
        @Override
        public void onSuccess(ThreePartLoginBean threePartLoginBean) {
            showProgressBar();
            // Glide downloads the photo to a file, and BitmapUtil encodes it so the server
            // receives the avatar inline.
            Glide.with(self()).asFile().load(threePartLoginBean.getPhoto()).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    String s = BitmapUtil.fileToBase64(resource);
                    threePartLoginBean.setAvatarBase64(s);//转化为base64
                    AccountImpl.registerOrLoginByThreeParty(threePartLoginBean, provider, new ResultCallBack<TokenBean>() {
                        @Override
                        public void onSuccess(TokenBean bean) {
                            hideProgressBar();
                            finish();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            toast(throwable.getMessage());
                            hideProgressBar();
                        }
                    });
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // No picture file: the account goes with its photo URL alone, once (Glide tries a
                    // failed load again each time the screen starts).
                    if (threePartLoginBean.getAvatarBase64() == null) onResourceReady(null, null);
                }
            });

        }

        @Override
        public void onCancel() {
            hideProgressBar();
        }

        @Override
        public void onFail(Throwable throwable) {
            toast(throwable.getMessage());
            hideProgressBar();
        }
    };

    /**
     * Builds the WeChat listener. Only a non-empty uid leads to the server call, and errors and
     * cancels just drop the spinner.
     */
    private UMAuthListener getUMAuthListener() {
        return new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String from = platform.toString().toLowerCase();
                String uid = data.get("uid");
                String unionid = data.get("unionid");
                // Rejects both a missing uid and the literal text "null", which counts as no uid.
                if (!TextUtils.isEmpty(uid) && !"null".equals(uid)) {
                    String nickname = data.get("name");
                    String strgender = data.get("gender");
                    int gender = 0;
                    if (strgender != null) {
                        // Maps gender text to 1, 2 or 0 without regard to case. For example "Male"
                        // becomes 1, "FEMALE" becomes 2, and an unknown value such as "other"
                        // stays 0.
                        gender = ("男".equals(strgender) || ("man".equals(strgender.toLowerCase())) || "male".equals(strgender.toLowerCase())) ? 1 : ("女".equals(strgender.toLowerCase()) || "woman".equals(strgender.toLowerCase()) || "female".equals(strgender.toLowerCase())) ? 2 : 0;
                    }
                    String avatar = data.get("iconurl") == null ? "" : data.get("iconurl");
                    // No access token is forwarded; the server gets an empty string.
                    String token = "";
                    AccountImpl.registerOrLoginByThreeParty(from, uid, unionid, nickname, gender, avatar, token, provider, new ResultCallBack<TokenBean>() {
                        @Override
                        public void onSuccess(TokenBean bean) {
                            hideProgressBar();
                            finish();
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            hideProgressBar();
                            toast(throwable.getMessage());
                        }
                    });
                } else {
                    toast("login error, uid null");
                    hideProgressBar();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideProgressBar();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideProgressBar();
            }
        };
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = vPassword.getText().toString().trim();
            String email = vEmailAddress.getText().toString().trim();
            String code = vCode.getText().toString().trim();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
                vLogin.setBackgroundResource(R.drawable.unable_btn_bg);
                vLogin.setClickable(false);
            } else {
                vLogin.setBackgroundResource(R.drawable.login_btn_bg);
                vLogin.setClickable(true);
            }
        }
    };
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_4)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (umShareAPI != null) {
            umShareAPI.release();
            umShareAPI = null;
        }
        umAuthListener = null;
    }

    private void showProgressBar() {
        vProgressBar.setVisibility(View.VISIBLE);
    }


    private void hideProgressBar() {
        vProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("ttt", "焦点变化了");
    }
}
