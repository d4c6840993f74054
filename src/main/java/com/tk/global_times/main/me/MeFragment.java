/*
 * Runs the account tab: it shows either a signed-in profile or sign-in options and sends taps to
 * other screens. Facebook and Twitter sign-in go through helper objects that report to one shared
 * callback, which downloads the avatar, encodes it and registers through AccountImpl. WeChat
 * sign-in goes through a UMShareAPI listener, which turns the returned profile map into the same
 * kind of registration. Both paths call refresh() on success. refresh() redraws only while
 * UserInfo's need-refresh flag is set, and it clears that flag before loading user data.
 */
package com.tk.global_times.main.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.tk.core_library.ResultCallBack;
import com.tk.global_times.MyApplication;
import com.tk.global_times.R;
import com.tk.global_times.api.AccountImpl;
import com.tk.global_times.bean.TokenBean;
import com.tk.global_times.bean.UserBean;
import com.tk.global_times.common.CommonType;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.main.search.SearchActivity;
import com.tk.global_times.me.EditInfoActivity;
import com.tk.global_times.me.HistoryActivity;
import com.tk.global_times.me.LoginActivity;
import com.tk.global_times.me.MyCommentActivity;
import com.tk.global_times.me.NotificationsActivity;
import com.tk.global_times.me.SavesActivity;
import com.tk.global_times.me.SettingsActivity;
import com.tk.global_times.utils.BitmapUtil;
import com.tk.u_share_library.FBLoginHelper;
import com.tk.u_share_library.TWLoginHelper;
import com.tk.u_share_library.ThreePartLoginBean;
import com.tk.u_share_library.ThreePartLoginCallback;
import com.tk.view_library.base.ImmersionBaseFragment;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

/**
 * The overridden hooks supply the layout, view references, sign-in helpers, click listeners and
 * status bar style. onResume() redraws through refresh(), and onDestroyView() drops the WeChat SDK
 * objects.
 */
public class MeFragment extends ImmersionBaseFragment {

    private static final String TAG = MeFragment.class.getName();

    private ImageView vPhoto;
    private View vLogin;
    private TextView vNickName;
    private View vFacebookLogin;
    private View vTwitterLogin;
    private View vWeChatCLogin;
    private View vMyComment;
    private View vEditMsg;
    private TextView tvUnderReview;
    private View vSearch;
    private View vSaves;
    private View vHistory;
    private View vNotifications;
    private View vSettings;
    private ProgressBar vProgressBar;

    private FBLoginHelper fbHelper;
    private TWLoginHelper twHelper;
    private UMShareAPI umShareAPI;
    private UMAuthListener umAuthListener;

    /**
     * Both FBLoginHelper and TWLoginHelper report here. Only onSuccess shows the progress bar, so
     * onFail and onCancel have no bar to hide.
     */
    private final ThreePartLoginCallback callback = new ThreePartLoginCallback() {
        @Override
        public void onSuccess(final ThreePartLoginBean bean) {
            showProgressBar();
            try {
                // Registration waits until the avatar has been fetched as a file and encoded to
                // Base64; after a failed download it goes with the avatar URL alone.
                Glide.with(getActivity())
                        .asFile()
                        .load(bean.getPhoto())
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // Once: Glide tries a failed load again each time the screen starts.
                                if (bean.getAvatarBase64() == null) onResourceReady(null, null);
                            }

                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                // The encoded avatar is stored on the bean before the call, so the
                                // registration request sends it together with the other
                                // third-party fields.
                                String base64 = BitmapUtil.fileToBase64(resource);
                                bean.setAvatarBase64(base64);
                                // On success the bar is hidden before refresh(), so the bar shown
                                // by refresh() for user data is a fresh one; on failure the server
                                // message is toasted.
                                AccountImpl.registerOrLoginByThreeParty(bean,
                                        provider,
                                        new ResultCallBack<TokenBean>() {
                                            @Override
                                            public void onSuccess(TokenBean data) {
                                                hideProgressBar();
                                                refresh();
                                            }

                                            @Override
                                            public void onFail(Throwable ex) {
                                                toast(ex.getMessage());
                                                hideProgressBar();
                                            }
                                        });
                            }
                        });
            } catch (Exception e) {
                // Any exception while starting the load is printed and the progress bar is hidden.
                e.printStackTrace();
                hideProgressBar();
            }
        }

        @Override
        public void onFail(Throwable ex) {
            toast(ex.getMessage());
        }

        @Override
        public void onCancel() {
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        vPhoto = view.findViewById(R.id.vPhoto);
        vLogin = view.findViewById(R.id.vLogin);
        vNickName = view.findViewById(R.id.vNickName);
        vFacebookLogin = view.findViewById(R.id.vFacebookLogin);
        vTwitterLogin = view.findViewById(R.id.vTwitterLogin);
        vWeChatCLogin = view.findViewById(R.id.vWeChatCLogin);
        vEditMsg = view.findViewById(R.id.vEditMsg);
        tvUnderReview = view.findViewById(R.id.tvUnderReview);
        vSearch = view.findViewById(R.id.vSearch);
        vSaves = view.findViewById(R.id.vSaves);
        vHistory = view.findViewById(R.id.vHistory);
        vNotifications = view.findViewById(R.id.vNotifications);
        vMyComment = view.findViewById(R.id.vMyComment);
        vSettings = view.findViewById(R.id.vSettings);
        // 进度条
        vProgressBar = view.findViewById(R.id.vProgressBar);
    }

    @Override
    protected void initData() {
        // If either constructor throws, the helpers stay null. The click listeners rebuild their
        // helper on click, and onActivityResult skips null helpers.
        try {
            // Both helpers share the same callback, so either provider ends in the same
            // registration flow.
            fbHelper = new FBLoginHelper(callback);
            twHelper = new TWLoginHelper(callback);
        } catch (Exception ignored) {
        }
    }

    private void showProgressBar() {
        // VISIBLE and GONE are the only states used, so the bar never holds layout space while
        // hidden.
        vProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        vProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        vLogin.setOnClickListener(v -> {
            //调起登录activity
            startActivity(new Intent(getActivity(), LoginActivity.class));
        });
        vFacebookLogin.setOnClickListener(v -> {
            // The helper may be null if its construction in initData() threw, so it is built on
            // first use here; a second throw would surface on this tap.
            if (fbHelper == null) {
                fbHelper = new FBLoginHelper(callback);
            }
            // The Facebook helper takes the fragment, while the Twitter helper takes the hosting
            // activity.
            fbHelper.login(this);
        });
        vTwitterLogin.setOnClickListener(v -> {
            if (twHelper == null) {
                twHelper = new TWLoginHelper(callback);
            }
            twHelper.login(getActivity());
        });
        vWeChatCLogin.setOnClickListener(v -> {
            login(CommonType.WE_CHAT_LOGIN);
        });

        vEditMsg.setOnClickListener(v -> {
            // Editing needs a cached user bean; without one the tap does nothing, unlike saves and
            // comments, which open LoginActivity.
            if (UserInfo.getUserBean() == null) return;
            startActivity(new Intent(getActivity(), EditInfoActivity.class));
        });
        vSearch.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        });
        vSaves.setOnClickListener(v -> {
            // Saves and comments require a signed-in user; otherwise the tap opens LoginActivity
            // instead.
            if (UserInfo.isIsLogin()){
                startActivity(new Intent(getActivity(), SavesActivity.class));
            }else {
                startActivity(new Intent(getActivity(),LoginActivity.class));
            }
        });
        vHistory.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), HistoryActivity.class));
        });
        vNotifications.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), NotificationsActivity.class));
        });
        vMyComment.setOnClickListener(v -> {
            if (UserInfo.isIsLogin()) {
                startActivity(new Intent(getActivity(), MyCommentActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        vSettings.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        });
    }

    private void login(int source) {
        // Without an attached activity there is no context for the SDK, so the method returns
        // before the bar is shown.
        if (getActivity() == null) return;
        showProgressBar();

        // The SDK handle comes from the application context and stays cached until onDestroyView()
        // releases it and sets it to null, so the next login gets a new one.
        if (umShareAPI == null) {
            umShareAPI = UMShareAPI.get(getActivity().getApplicationContext());
        }

        // The listener is built once and reused for later WeChat taps until the view is destroyed.
        if (umAuthListener == null) {
            umAuthListener = getUMAuthListener();
        }

        // Only the WeChat source starts a request; any other value returns after the bar has been
        // shown.
        if (source == CommonType.WE_CHAT_LOGIN) {
            //获取微信用户信息
            umShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to each helper that exists; the fragment does not filter by
        // request code itself.
        if (fbHelper != null) {
            fbHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (twHelper != null) {
            twHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener getUMAuthListener() {
        return new UMAuthListener() {
            /**
             * @param platform  平台名称
             * @desc 授权开始的回调
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.e(TAG, "onStart");
            }

            /**
             * @param platform 平台名称
             * @param action   行为序号
             * @param data     用户资料返回
             * @desc 授权成功的回调
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.e(TAG, "onComplete");
                // The lower-cased platform name is sent as the registration source.
                String source = platform.toString().toLowerCase();
                // The SDK's "uid" is used as the open id and "unionid" as the union id; the union
                // id is passed on unchecked and may be null.
                String openId = data.get("uid");
                String unionId = data.get("unionid");
                // Some responses carry the literal text "null" instead of leaving uid out, so both
                // forms are rejected.
                if (TextUtils.isEmpty(openId) || "null".equals(openId)) {
                    toast("login error, uid null");
                    hideProgressBar();
                    return;
                }
                String name = data.get("name");
                String gt = data.get("gender");
                // Gender codes: 0 unknown, 1 male, 2 female. Both the Chinese words for male and
                // female and "man"/"woman" are accepted. For example "woman" gives 2, while
                // "female" or a missing key stays 0.
                int gender = 0;
                if ("男".equals(gt)) {
                    gender = 1;
                } else if ("女".equals(gt)) {
                    gender = 2;
                } else if ("man".equals(gt)) {
                    gender = 1;
                } else if ("woman".equals(gt)) {
                    gender = 2;
                }
                String photo = data.get("iconurl");
                // The profile map is not read for an email, so an empty string is sent.
                String email = "";

                AccountImpl.registerOrLoginByThreeParty(source,
                        openId,
                        unionId,
                        name,
                        gender,
                        photo,
                        email,
                        provider,
                        new ResultCallBack<TokenBean>() {
                            @Override
                            public void onSuccess(TokenBean data) {
                                // The bar is not hidden here; it goes away only if refresh() runs
                                // its user-data request, that is, while the need-refresh flag is
                                // set.
                                refresh();
                            }

                            @Override
                            public void onFail(Throwable ex) {
                                toast(ex.getMessage());
                                hideProgressBar();
                            }
                        });
            }

            /**
             * @param platform 平台名称
             * @param action   行为序号
             * @param t        错误原因
             * @desc 授权失败的回调
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // The error itself is not shown; the bar is hidden so the screen is usable again.
                hideProgressBar();
            }

            /**
             * @param platform 平台名称
             * @param action   行为序号
             * @desc 授权取消的回调
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideProgressBar();

            }
        };
    }

    @Override
    public void refresh() {
        // The flag is cleared before the request, so a refresh() that runs again while data is
        // loading does nothing until something sets the flag again.
        if (UserInfo.isNeedRefresh()) {
            UserInfo.setNeedRefresh(false);
            if (UserInfo.isIsLogin()) {
                // The signed-in layout is shown at once with a blank name; the name, photo and
                // review badge fill in when user data arrives.
                loginUI();
                showProgressBar();
                // The request uses provider, the same one passed to both registration calls.
                AccountImpl.getUserData(provider, new ResultCallBack<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        // A refused token answers an empty bean after logging out: show that state.
                        if (!UserInfo.isIsLogin()) {
                            // The nested call redraws the signed-out state only if the
                            // need-refresh flag has been set again; otherwise it changes nothing.
                            refresh();
                            return;
                        }
                        vNickName.setText(data.getNickName());
                        // Colour color_2 marks a real nickname, and color_1 marks the signed-out
                        // prompt.
                        vNickName.setTextColor(MyApplication.getContext().getResources().getColor(R.color.color_2));
                        // Glide is bound to the fragment, so the load is tied to the fragment's
                        // lifecycle. The default header image covers both loading and a failed or
                        // empty photo URL.
                        Glide.with(MeFragment.this)
                                .load(data.getPhoto())
                                .centerCrop()
                                .placeholder(R.mipmap.default_user_header_photo)
                                .error(R.mipmap.default_user_header_photo)
                                .into(vPhoto);
                        //profileState 1 审核中
                        if (data.getProfileState() == 1) {
                            tvUnderReview.setVisibility(View.VISIBLE);
                        } else {
                            // Any profile state other than 1 hides the badge, so it clears once
                            // the state changes.
                            tvUnderReview.setVisibility(View.GONE);
                        }
                        hideProgressBar();
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        toast(ex.getMessage());
                        hideProgressBar();
                    }
                });
            } else {
                // The prompt text is set before noLoginUI(), which leaves the nickname alone,
                // unlike loginUI(), which blanks it.
                vNickName.setText("View and edit profile");
                vNickName.setTextColor(MyApplication.getContext().getResources().getColor(R.color.color_1));
                noLoginUI();
                vPhoto.setImageResource(R.mipmap.default_user_header_photo);
            }
        }
    }

    private void loginUI() {
        // Shows the profile controls and hides every sign-in entry. The review badge is left for
        // the user-data result to set.
        vPhoto.setVisibility(View.VISIBLE);
        vEditMsg.setVisibility(View.VISIBLE);
        vLogin.setVisibility(View.GONE);
        vFacebookLogin.setVisibility(View.GONE);
        vTwitterLogin.setVisibility(View.GONE);
        vWeChatCLogin.setVisibility(View.GONE);
        vNickName.setText("");
    }

    private void noLoginUI() {
        // The photo is made INVISIBLE rather than GONE, so it keeps its space and the layout does
        // not shift between the two states.
        vPhoto.setVisibility(View.INVISIBLE);
        vEditMsg.setVisibility(View.GONE);
        // The review badge is hidden here because it only applies to a signed-in profile.
        tvUnderReview.setVisibility(View.GONE);
        vLogin.setVisibility(View.VISIBLE);
        vFacebookLogin.setVisibility(View.VISIBLE);
        vTwitterLogin.setVisibility(View.VISIBLE);
        vWeChatCLogin.setVisibility(View.VISIBLE);
    }

    public static MeFragment newInstance() {
        // The fragment gets an empty argument bundle; nothing reads arguments from it.
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the flag-guarded refresh each time the fragment resumes, for example after
        // returning from LoginActivity.
        refresh();

        // This check runs after refresh(), so a bar shown by refresh() for its user-data request
        // is hidden again right away, along with any bar left from a sign-in flow.
        if (vProgressBar != null && vProgressBar.getVisibility() == View.VISIBLE) {
            hideProgressBar();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (umShareAPI != null) {
            // The SDK handle is released and both cached objects are set to null, so login()
            // builds them again against the new view.
            umShareAPI.release();
            umShareAPI = null;
        }
        umAuthListener = null;
    }

    @Override
    public void initImmersionBar() {
        // The status bar is white with dark icons, and fitsSystemWindows keeps the content below
        // the status bar.
        ImmersionBar.with(MeFragment.this)
                .statusBarColor(R.color.base_white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

}
