/*
 * Account screen that shows which sign-in methods (email, WeChat, Facebook, Twitter) are linked
 * for the cached user and lets the user link or unlink the social ones. Each social row has two
 * states: a bind button when unlinked, or a layout showing the linked nickname that opens an
 * unlink dialog when tapped. WeChat linking goes through the Umeng share SDK and
 * getUMAuthListener, while Facebook and Twitter go through FBLoginHelper and TWLoginHelper, which
 * report to the shared callback field. Each of these paths ends in an AccountImpl call whose
 * success flips the row and writes the updated UserBean back through AccountImpl.setUserData.
 * Linking is only offered once an email is on file; otherwise the user is sent to email
 * verification, and a password-change result from there is passed up to this screen's caller.
 */
package com.tk.global_times.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pdnews.library.io.lru.utils.AppLog;

import com.tk.core_library.BaseResult;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.bean.UserBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.dialog.ConfirmContentDialog;
import com.tk.u_share_library.FBLoginHelper;
import com.tk.u_share_library.TWLoginHelper;
import com.tk.u_share_library.ThreePartLoginBean;
import com.tk.u_share_library.ThreePartLoginCallback;
import com.tk.view_library.base.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AccountActivity extends BaseActivity {
    private TextView vTitle;
    private View vBack;
    /**
     * The Umeng listener and API are created lazily by bind() and dropped in onDestroy, so they
     * exist only once a WeChat link has been attempted.
     */
    private UMAuthListener umAuthListener;
    private UMShareAPI umShareAPI;
    private TextView btnEmail;
    private TextView btnWechat;
    private TextView btnFacebook;
    private TextView btnTwitter;
    private TextView tvEmail;
    private TextView tvWechat;
    private TextView tvFacebook;
    private TextView tvTwitter;
    private LinearLayout llWechat;
    private LinearLayout llFacebook;
    private LinearLayout llTwitter;
    private ProgressBar vProgressBar;
    /**
     * Both helpers are built in initData but stay null if construction throws there; the Facebook
     * and Twitter click handlers create them on demand, and onActivityResult skips null ones.
     */
    private FBLoginHelper fbHelper;
    private TWLoginHelper twHelper;
    /**
     * This is the password row; its target depends on whether an email is already linked.
     */
    private ConstraintLayout clPassword;

    @Override
    protected void initView() {
        vTitle = findViewById(R.id.vTitle);
        vBack = findViewById(R.id.vBack);
        btnEmail = findViewById(R.id.btn_email);
        btnWechat = findViewById(R.id.btn_wechat);
        btnFacebook = findViewById(R.id.btn_facebook);
        btnTwitter = findViewById(R.id.btn_twitter);
        tvEmail = findViewById(R.id.tv_email);
        tvWechat = findViewById(R.id.tv_wechat);
        tvFacebook = findViewById(R.id.tv_facebook);
        tvTwitter = findViewById(R.id.tv_twitter);
        llWechat = findViewById(R.id.ll_wechat);
        llFacebook = findViewById(R.id.ll_facebook);
        llTwitter = findViewById(R.id.ll_twitter);
        vProgressBar = findViewById(R.id.vProgressBar);
        clPassword = findViewById(R.id.cl_password);

    }

    @Override
    protected void initData() {
        vTitle.setText("Account");
        UserBean userBean = UserInfo.getUserBean();
        // Without a cached user, every row falls back to the unlinked state in the else branch
        // below. With a cached user, each row is decided on its own, so an email can be linked
        // while all social rows still show bind buttons.
        if (userBean != null) {
            if (userBean.getEmail() != null && !userBean.getEmail().isEmpty()) {
                tvEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(UserInfo.getUserBean().getEmail());
                btnEmail.setVisibility(View.GONE);
            } else {
                btnEmail.setVisibility(View.VISIBLE);
                tvEmail.setVisibility(View.GONE);
            }
            // A binding object that exists but reports isBind() false is treated the same as no
            // binding.
            if (userBean.getWxBind() != null && userBean.getWxBind().isBind()) {
                btnWechat.setVisibility(View.GONE);
                llWechat.setVisibility(View.VISIBLE);
                tvWechat.setText(userBean.getWxBind().getNickName());
            } else {
                btnWechat.setVisibility(View.VISIBLE);
                llWechat.setVisibility(View.GONE);
            }
            if (userBean.getFaceBind() != null && userBean.getFaceBind().isBind()) {
                btnFacebook.setVisibility(View.GONE);
                llFacebook.setVisibility(View.VISIBLE);
                tvFacebook.setText(userBean.getFaceBind().getNickName());
            } else {
                btnFacebook.setVisibility(View.VISIBLE);
                llFacebook.setVisibility(View.GONE);
            }
            if (userBean.getTwBind() != null && userBean.getTwBind().isBind()) {
                btnTwitter.setVisibility(View.GONE);
                llTwitter.setVisibility(View.VISIBLE);
                tvTwitter.setText(userBean.getTwBind().getNickName());
            } else {
                btnTwitter.setVisibility(View.VISIBLE);
                llTwitter.setVisibility(View.GONE);
            }
        } else {
            btnEmail.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.GONE);
            btnWechat.setVisibility(View.VISIBLE);
            llWechat.setVisibility(View.GONE);
            btnFacebook.setVisibility(View.VISIBLE);
            llFacebook.setVisibility(View.GONE);
            btnTwitter.setVisibility(View.VISIBLE);
            llTwitter.setVisibility(View.GONE);
        }

        // Construction failures are swallowed and leave the helper null, so onActivityResult skips
        // it and the matching bind button builds it again.
        try {
            fbHelper = new FBLoginHelper(callback);
            twHelper = new TWLoginHelper(callback);
        }catch (Exception e){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to both login helpers, the base class and the Umeng SDK before
        // the early return below, so their logins complete even when the result code is not
        // RESULT_OK.
        if (fbHelper != null) {
            fbHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (twHelper != null) {
            twHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if(resultCode != RESULT_OK){
            return;
        }
        // Only the verification flow started from this screen is handled here. When it reports
        // changePasswordResult true, this screen reports changePasswordAccountResult to its own
        // caller and closes; a false or missing extra leaves the screen open.
        if(requestCode == CommonType.CHANGE_PASSWORD_RESULT_CODE){
            if(data != null && data.getBooleanExtra("changePasswordResult", false)){
                Intent intent = new Intent();
                intent.putExtra("changePasswordAccountResult", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The progress bar is shown when a bind or unbind request starts and is hidden in the success,
     * failure and cancel branches of the matching callbacks.
     */
    private void showProgressBar(){
        vProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(){
        vProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        vBack.setOnClickListener((v) -> {
            finish();
        });
        btnEmail.setOnClickListener((v) -> {
            // Linking an email starts the verification flow with the codeBind values and the
            // password-change request code, so its result lands in the request-code branch of
            // onActivityResult.
            VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 3, "codeBind", CommonType.CHANGE_PASSWORD_RESULT_CODE);
        });
        clPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an email on file, the flow opens with the codeChange values to change the
                // password; otherwise it falls back to the same codeBind flow as the email button.
                if(UserInfo.getUserBean() != null && UserInfo.getUserBean().getEmail() != null && !UserInfo.getUserBean().getEmail().isEmpty()) {
                    VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 2, "codeChange", CommonType.CHANGE_PASSWORD_RESULT_CODE);
                } else {
                    VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 3, "codeBind", CommonType.CHANGE_PASSWORD_RESULT_CODE);
                }
            }
        });
        btnWechat.setOnClickListener((v) -> {
            // Social linking needs an email first: without one, the WeChat, Facebook and Twitter
            // buttons all send the user to email binding instead of the platform login.
            if(UserInfo.getUserBean() != null && UserInfo.getUserBean().getEmail() != null && !UserInfo.getUserBean().getEmail().isEmpty()) {
                bind(CommonType.WE_CHAT_LOGIN);
            } else {
                VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 3, "codeBind", CommonType.CHANGE_PASSWORD_RESULT_CODE);
            }
        });
        btnFacebook.setOnClickListener((v) -> {
            if(UserInfo.getUserBean() != null && UserInfo.getUserBean().getEmail() != null && !UserInfo.getUserBean().getEmail().isEmpty()) {
                // The helper is rebuilt here when its construction in initData threw and left it
                // null.
                if(fbHelper == null) {
                    fbHelper = new FBLoginHelper(callback);
                }
                fbHelper.login(this);
            } else {
                VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 3, "codeBind", CommonType.CHANGE_PASSWORD_RESULT_CODE);
            }
        });
        btnTwitter.setOnClickListener((v) -> {
            if(UserInfo.getUserBean() != null && UserInfo.getUserBean().getEmail() != null && !UserInfo.getUserBean().getEmail().isEmpty()) {
                if(twHelper == null) {
                    twHelper = new TWLoginHelper(callback);
                }
                twHelper.login(self());
            } else {
                VerifyEmailActivity.startVerifyEmailActivityForResult(self(), 3, "codeBind", CommonType.CHANGE_PASSWORD_RESULT_CODE);
            }
        });
        // Tapping a linked row asks for confirmation. The type string chosen here is what unbind()
        // maps to an open id and what its success branch matches on.
        llWechat.setOnClickListener(v -> {
            showUnbindDialog("weixin");
        });
        llFacebook.setOnClickListener((v) -> {
            showUnbindDialog("facebook");
        });

        llTwitter.setOnClickListener((v) -> {
            showUnbindDialog("twitter");
        });

    }

    /**
     * leftClick dismisses the dialog, shows progress and unbinds; rightClick only dismisses it.
     */
    private void showUnbindDialog(String unbindType){
        ConfirmContentDialog dialog = new ConfirmContentDialog(self(),"Unlink account", "Do you confirm you want to unlink the current account?", "Yes", "No");
        dialog.addClickListener(new ConfirmContentDialog.Callback() {
            @Override
            public void rightClick() {
                dialog.dismiss();
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
                showProgressBar();
                unbind(unbindType);
            }
        });
        dialog.show();
    }

    /**
     * Only CommonType.WE_CHAT_LOGIN starts an authorization here. The request goes to
     * getPlatformInfo, and its outcome arrives in the listener built by getUMAuthListener.
     */
    private void bind(int type){
        if (umShareAPI == null) {
            umShareAPI = UMShareAPI.get(getApplicationContext());
        }
        if (umAuthListener == null) {
            umAuthListener = getUMAuthListener();
        }
        showProgressBar();

        // The share config asks the SDK to authorize when fetching user info, before
        // getPlatformInfo reads the uid, name, icon and gender that onComplete uses.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        umShareAPI.setShareConfig(config);

        if (type == CommonType.WE_CHAT_LOGIN) {
            // Without WeChat installed, a toast tells the user to install it and the progress bar
            // is hidden again, since no listener callback will follow.
            if (umShareAPI.isInstall(AccountActivity.this, SHARE_MEDIA.WEIXIN)) {
                umShareAPI.getPlatformInfo(self(), SHARE_MEDIA.WEIXIN, umAuthListener);
            } else {
                toast("请先安装微信");
                hideProgressBar();
            }
        }
    }

    /**
     * The open id comes from the binding that matches the type, e.g. "facebook" reads
     * getFaceBind().getOpenId(); any other type sends an empty id. Nothing is sent when there is
     * no cached user.
     */
    private void unbind(String type) {
        if(UserInfo.getUserBean() != null) {
            AccountImpl.unbind("weixin".equals(type) ? UserInfo.getUserBean().getWxBind().getOpenId()
                            : "facebook".equals(type) ? UserInfo.getUserBean().getFaceBind().getOpenId()
                            : "twitter".equals(type) ? UserInfo.getUserBean().getTwBind().getOpenId() : ""
                    , type, provider, new ResultCallBack<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            hideProgressBar();
                            // On success, the row returns to its bind button and the cached user's
                            // binding for that platform is cleared and saved, so initData shows it
                            // as unlinked next time.
                            UserBean userBean = UserInfo.getUserBean();
                            if ("weixin".equals(type)) {
                                btnWechat.setVisibility(View.VISIBLE);
                                llWechat.setVisibility(View.GONE);
                                if (userBean != null) {
                                    userBean.setWxBind(null);
                                    AccountImpl.setUserData(userBean);
                                }
                            } else if ("facebook".equals(type)) {
                                btnFacebook.setVisibility(View.VISIBLE);
                                llFacebook.setVisibility(View.GONE);
                                if (userBean != null) {
                                    userBean.setFaceBind(null);
                                    AccountImpl.setUserData(userBean);
                                }
                            } else if ("twitter".equals(type)) {
                                btnTwitter.setVisibility(View.VISIBLE);
                                llTwitter.setVisibility(View.GONE);
                                if (userBean != null) {
                                    userBean.setTwBind(null);
                                    AccountImpl.setUserData(userBean);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On failure, the error's message is shown and the row keeps its
                            // linked state.
                            toast(e.getMessage());
                            hideProgressBar();
                        }
                    });
        }
    }

    /**
     * Builds the listener that bind() passes to getPlatformInfo. Each outcome (complete, error,
     * cancel) hides the progress bar; the complete path does so only after the bind request
     * returns.
     */
    private UMAuthListener getUMAuthListener(){
        return new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                AppLog.e("绑定----->" + action);
                // only the keys: the values carry the user's tokens
                AppLog.e(data.keySet().toString());
                String type = platform.toString().toLowerCase();
                final String uid = data.get("uid");
                // A missing uid, an empty one or the literal text "null" is treated as a failed
                // authorization and only clears the progress bar.
                if (!TextUtils.isEmpty(uid) && !"null".equals(uid)) {
                    final String unionId = data.get("unionid");
                    final String name = data.get("name");
                    String iconUrl = data.get("iconurl");
                    // A missing icon URL is sent as an empty string.
                    final String photo = iconUrl == null ? "" : iconUrl;
                    String gender = data.get("gender");
                    int sex = 0;// 女2男1
                    // Gender is matched in Chinese or English, e.g. "woman" gives 2, while an
                    // absent or unrecognized value leaves 0.
                    if ("男".equals(gender) || "man".equals(gender)) {
                        sex = 1;
                    } else if ("女".equals(gender) || "woman".equals(gender)) {
                        sex = 2;
                    }
                    int finalSex = sex;
                    // The account is bound as "weixin" whatever platform Umeng reports, which
                    // matches because bind() only requests WEIXIN.
                    AccountImpl.bind(uid, "weixin", photo, name, finalSex + "", provider, new ResultCallBack<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult loginBeanBaseResult) {
                            hideProgressBar();
                            btnWechat.setVisibility(View.GONE);
                            llWechat.setVisibility(View.VISIBLE);
                            tvWechat.setText(name);
                            // A fresh WxBind replaces any previous one and carries the uid as the
                            // open id, so a later unbind can send it.
                            UserBean userBean = UserInfo.getUserBean();
                            if (userBean != null) {
                                UserBean.WxBind wxBind = new UserBean.WxBind();
                                wxBind.setBind(true);
                                wxBind.setGender(finalSex);
                                wxBind.setType("weixin");
                                wxBind.setOpenId(uid);
                                wxBind.setNickName(name);
                                userBean.setWxBind(wxBind);
                                AccountImpl.setUserData(userBean);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            toast(e.getMessage());
                            hideProgressBar();
                        }
                    });
                } else {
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

    /**
     * Shared by FBLoginHelper and TWLoginHelper: a successful platform login is forwarded to
     * AccountImpl.bind with the bean's own type string, and that string picks which row is
     * updated.
     */
    private ThreePartLoginCallback callback = new ThreePartLoginCallback() {

        @Override
        public void onSuccess(final ThreePartLoginBean bean) {
            // Progress starts only once the platform login has succeeded, not when the Facebook or
            // Twitter button is pressed.
            showProgressBar();
            AccountImpl.bind(bean.getUid(), bean.getType(), bean.getPhoto(), bean.getName(), bean.getSex() + "", provider, new ResultCallBack<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideProgressBar();
                    UserBean userBean = UserInfo.getUserBean();
                    // Only "facebook" and "twitter" update the screen; any other type still hides
                    // progress but changes no row or cached binding.
                    if ("facebook".equals(bean.getType())) {
                        btnFacebook.setVisibility(View.GONE);
                        llFacebook.setVisibility(View.VISIBLE);
                        tvFacebook.setText(bean.getName());
                        if (userBean != null) {
                            UserBean.FaceBind faceBind = new UserBean.FaceBind();
                            faceBind.setBind(true);
                            faceBind.setGender(bean.getSex());
                            faceBind.setType(bean.getType());
                            faceBind.setNickName(bean.getName());
                            faceBind.setOpenId(bean.getUid());
                            userBean.setFaceBind(faceBind);
                            AccountImpl.setUserData(userBean);
                        }
                    } else if ("twitter".equals(bean.getType())) {
                        btnTwitter.setVisibility(View.GONE);
                        llTwitter.setVisibility(View.VISIBLE);
                        tvTwitter.setText(bean.getName());
                        if (userBean != null) {
                            UserBean.TwBind twBind = new UserBean.TwBind();
                            twBind.setBind(true);
                            twBind.setGender(bean.getSex());
                            twBind.setType(bean.getType());
                            twBind.setNickName(bean.getName());
                            twBind.setOpenId(bean.getUid());
                            userBean.setTwBind(twBind);
                            AccountImpl.setUserData(userBean);
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    toast(e.getMessage());
                    hideProgressBar();
                }
            });
        }

        @Override
        public void onFail(Throwable e) {
            toast(e.getMessage());
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (umShareAPI != null) {
            umShareAPI.release();
            umShareAPI = null;
        }
        umAuthListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }
}
