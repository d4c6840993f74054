/*
 * Wraps each AccountApi call in a static helper that builds the JSON body and binds the request to
 * the caller's lifecycle. It then unwraps the reply through RxNetUtil and forwards success or
 * failure to a ResultCallBack. Login paths also save the session: loginStatus and loginEmail write
 * the token and email to the "globalTimesData" SharedPreferences, copy them into UserInfo and pass
 * the token to NetworkHelper, and logoutStatus blanks the same state. getUserData caches the
 * profile through setUserData. Several calls treat an expired-token or forbidden-user error as a
 * finished logout: they clear local state and report success.
 */
package com.tk.global_times.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.tk.core_library.ApiException;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.BaseResult;
import com.tk.core_library.NetworkHelper;
import com.tk.core_library.ResultCallBack;
import com.tk.core_library.ResultCode;
import com.tk.core_library.RxNetUtil;
import com.tk.global_times.MyApplication;
import com.tk.global_times.bean.LoginCodeBean;
import com.tk.global_times.bean.TokenBean;
import com.tk.global_times.bean.UserBean;
import com.tk.global_times.common.TokenObserver;
import com.tk.global_times.common.UserInfo;
import com.tk.global_times.sensors.SensorsUtil;
import com.tk.u_share_library.ThreePartLoginBean;
import com.tk.utils_library.MD5Utils;
import com.tk.utils_library.SystemUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class has no fields. Session state lives in SharedPreferences,
 * UserInfo and NetworkHelper, so every screen calling these helpers shares it.
 */
public class AccountImpl {
    /**
     * 发送验证码
     */
    public static void sendEmailVerifyCode(String email, int type, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // The body is {"mail": email, "type": type}. Android's JSONObject.put removes the key when
        // the value is null, so a null email sends a body without "mail". A JSONException is only
        // printed, and the request still goes out with the keys added so far.
        JSONObject object = new JSONObject();
        try {
            object.put("mail", email);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // handleBaseResult keeps the whole BaseResult as the item passed to onSuccess, unlike
        // handleResult, which passes only the payload. bindToLifecycle is applied first, so the
        // subscription is disposed with the provider's lifecycle and the callback then never
        // fires.
        RxNetUtil.getService(AccountApi.class)
                .sendEmailVerifyCode(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        callBack.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 验证邮箱验证码
     */
    public static void verifyCode(String email, String code, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Sends the code under "mailCode", the same key that registerByCode, bindEmail and
        // changePassword use. In AccountApi the endpoint sits under the password-change route.
        JSONObject object = new JSONObject();
        try {
            object.put("mail", email);
            object.put("mailCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .verifyCode(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        callBack.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 获取登录动态验证码
     */
    public static void loginVerifyCode(LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult<LoginCodeBean>> callBack) {
        // No request body is sent. Because handleBaseResult is used, the caller gets the
        // BaseResult wrapper and must read the LoginCodeBean from it.
        RxNetUtil.getService(AccountApi.class)
                .loginVerifyCode()
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult<LoginCodeBean>>() {
                    @Override
                    public void onSuccess(BaseResult<LoginCodeBean> result) {
                        callBack.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 邮箱验证码注册
     */
    public static void registerByCode(String email, String code, String password, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<TokenBean> callBack) {
        // Builds the body from the address, the mail code, the handlePW hash of the password and
        // the two ids returned by SensorsUtil.
        JSONObject object = new JSONObject();
        try {
            object.put("mail", email);
            object.put("mailCode", code);
            object.put("password", handlePW(password));
            object.put("sensorsDistinctId",SensorsUtil.getDistinctId());
            object.put("sensorsAnonymousId",SensorsUtil.getAnonymousId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // handleResult unwraps the payload, so onSuccess gets the TokenBean directly. This path
        // neither checks the token nor calls loginStatus, so a successful registration leaves the
        // stored session unchanged.
        RxNetUtil.getService(AccountApi.class)
                .registerByMailCode(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        callBack.onSuccess(tokenBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 第三方登录绑定邮箱
     */
    public static void bindEmail(String email, String code, String password, String thirdPlatformType, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // deviceId is read through SystemUtils with the application context. thirdPlatformType is
        // passed through unchanged.
        JSONObject object = new JSONObject();
        try {
            object.put("mail", email);
            object.put("mailCode", code);
            object.put("password", handlePW(password));
            object.put("deviceId", SystemUtils.getDeviceId(MyApplication.getContext()));
            object.put("thirdPlatformType", thirdPlatformType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .bindEmail(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }


    //加密密码
    public static String handlePW(String pw){
        String md5s = MD5Utils.stringToMD5("globaltimes"+pw+"globaltimes");
        return MD5Utils.stringToMD5(md5s+"globaltimes");
    }


    /**
     * 第三方账号注册或者登陆
     */
    public static void registerOrLoginByThreeParty(String type, String uid, String unionid, String name, int gender, String avatar, String avatarBase64,LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<TokenBean> callBack) {
        // Sends the profile taken from the third-party platform, including both the avatar URL and
        // its Base64 copy, plus the two Sensors ids. Here gender is an int; bind sends gender as a
        // String.
        JSONObject object = new JSONObject();
        try {
            object.put("platformType", type);
            object.put("uid", uid);
            object.put("unionid", unionid);
            object.put("name", name);
            object.put("gender", gender);
            object.put("avatar", avatar);
            object.put("avatarBase64", avatarBase64);
            object.put("sensorsDistinctId",SensorsUtil.getDistinctId());
            object.put("sensorsAnonymousId",SensorsUtil.getAnonymousId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .registerOrLoginByThreeParty(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        // A null or empty token counts as failure: the callback gets an
                        // ApiException with ResultCode.DATA_NULL and nothing is stored.
                        if (TextUtils.isEmpty(tokenBean.getToken())) {
                            callBack.onFail(new ApiException(ResultCode.DATA_NULL, "token is null"));
                        } else {
                            // The order matters: loginStatus and loginEmail run before the
                            // callback, so UserInfo and NetworkHelper already hold the new token
                            // and email when the caller's onSuccess runs.
                            loginStatus(tokenBean.getToken(), tokenBean.getuId());
                            loginEmail(tokenBean.getEmail());
                            callBack.onSuccess(tokenBean);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * Overload that unpacks a ThreePartLoginBean: getSex supplies gender and getPhoto supplies
     * avatar. Token checks and session saving are those of the main overload.
     */
    public static void registerOrLoginByThreeParty(ThreePartLoginBean bean, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<TokenBean> back) {
        registerOrLoginByThreeParty(bean.getType(),
                bean.getUid(),
                bean.getUnionid(),
                bean.getName(),
                bean.getSex(),
                bean.getPhoto(),
                bean.getAvatarBase64(),
                provider,
                back
        );
    }

    /**
     * 用户名登录
     */
    public static void login(String email, String password, String key, String code,LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<TokenBean> callBack) {
        // The email is sent as typed. dynamicKey and dynamicCode carry the caller's key and code,
        // and the password goes as its handlePW hash.
        JSONObject object = new JSONObject();
        try {
            object.put("mail", email);
            object.put("dynamicKey",key);
            object.put("dynamicCode",code);
            object.put("password", handlePW(password));
            object.put("sensorsDistinctId",SensorsUtil.getDistinctId());
            object.put("sensorsAnonymousId",SensorsUtil.getAnonymousId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .login(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new BaseObserver<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        // Same rule as the third-party path: an empty token is reported as a
                        // DATA_NULL failure, and otherwise session state and the server-returned
                        // email are saved before the callback.
                        if (TextUtils.isEmpty(tokenBean.getToken())) {
                            callBack.onFail(new ApiException(ResultCode.DATA_NULL, "token is null"));
                        } else {
                            loginStatus(tokenBean.getToken(), tokenBean.getuId());
                            loginEmail(tokenBean.getEmail());
                            callBack.onSuccess(tokenBean);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 登出
     */
    public static void logout(LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        RxNetUtil.getService(AccountApi.class)
                .logout()
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Local state is cleared only after the server confirms. A network error
                        // that is not an ApiException leaves the user logged in and reaches
                        // onFail.
                        logoutStatus();
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // TOKEN_EXPIRED or USER_FORBIDDEN means the server no longer accepts this
                        // session. Local state is cleared anyway, and the caller gets success with
                        // an empty new BaseResult. Every other error is passed to onFail
                        // untouched.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getCode() == ResultCode.TOKEN_EXPIRED || apiException.getCode() == ResultCode.USER_FORBIDDEN) {
                                logoutStatus();
                                callBack.onSuccess(new BaseResult());
                                return;
                            }
                        }
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 注销
     */
    public static void unRegister(LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Calls the logoff endpoint, and on success clears local state exactly as logout does.
        RxNetUtil.getService(AccountApi.class)
                .logoff()
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        logoutStatus();
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Same expired-or-forbidden mapping as logout: clear locally, then report
                        // success with an empty BaseResult.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getCode() == ResultCode.TOKEN_EXPIRED || apiException.getCode() == ResultCode.USER_FORBIDDEN) {
                                logoutStatus();
                                callBack.onSuccess(new BaseResult());
                                return;
                            }
                        }
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 修改密码
     */
    public static void changePassword(String email, String code, String newPW, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // The new password is hashed with handlePW. The mail code is sent with it under
        // "mailCode", the key that verifyCode also sends.
        JSONObject object = new JSONObject();
        try {
            object.put("mail", email);
            object.put("mailCode", code);
            object.put("newPassword", handlePW(newPW));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .changePassword(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        callBack.onSuccess(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }


    /**
     * 获取用户信息
     */
    public static void getUserData(LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<UserBean> callBack) {
        // handleResult gives the UserBean. setUserData caches it before the callback, so UserInfo
        // already holds it when the caller reads it.
        RxNetUtil.getService(AccountApi.class)
                .getUserData()
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleResult())
                .subscribe(new TokenObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        setUserData(userBean);
                        callBack.onSuccess(userBean);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            // On an expired or forbidden session the user is logged out locally,
                            // and the callback gets an empty new UserBean instead of an error.
                            // onSuccess therefore does not prove that a profile was loaded.
                            if (apiException.getCode() == ResultCode.TOKEN_EXPIRED || apiException.getCode() == ResultCode.USER_FORBIDDEN) {
                                logoutStatus();
                                callBack.onSuccess(new UserBean());
                                return;
                            }
                        }
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 更新用户昵称
     */
    public static void updateNickName(String nickName, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Body is {"nickName": nickName}. A null name drops the key, leaving an empty object.
        JSONObject object = new JSONObject();
        try {
            object.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .updateNickName(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Of the three profile updates, only this one turns TOKEN_EXPIRED and
                        // USER_FORBIDDEN into a local logout plus a success callback. updateGender
                        // and updateUserPhoto pass those errors to onFail.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getCode() == ResultCode.TOKEN_EXPIRED || apiException.getCode() == ResultCode.USER_FORBIDDEN) {
                                logoutStatus();
                                callBack.onSuccess(new BaseResult());
                                return;
                            }
                        }
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 更新性别
     */
    public static void updateGender(String gender, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        JSONObject object = new JSONObject();
        try {
            // Gender is sent as a String under the key "sex".
            object.put("sex", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .updateGender(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 更新头像
     */
    public static void updateUserPhoto(String url, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        JSONObject object = new JSONObject();
        try {
            // Sends only a URL under "url"; no image data goes with this call.
            object.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .updateUserPhoto(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 退出
     */
    public static void logoutStatus() {
        // The user data and token are cleared by writing empty strings rather than removing the
        // keys, so anything reading "globalTimesData" must treat "" as absent. Each put uses its
        // own edit() and apply(), so they are separate asynchronous writes. The saved
        // "userLoginEmail" key is left in place while UserInfo's copy is emptied.
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        preferences.edit().putString("userData", "").apply();
        preferences.edit().putString("userTokenId", "").apply();
        UserInfo.setIsLogin(false);
        // NeedRefresh is raised here, in loginStatus and in setUserData alike. Clearing the token
        // in NetworkHelper stops it from holding the old session.
        UserInfo.setNeedRefresh(true);
        UserInfo.setTokenId("");
        UserInfo.setUserBean(null);
        UserInfo.setLoginEmail("");
        // Passes "" where loginStatus passes the user id.
        SensorsUtil.changeLoginState("");
        NetworkHelper.getInstance().setToken("");
    }


    /**
     * 登陆成功状态改变
     */
    private static void loginStatus(String token, String uId) {
        // Stores the new token and blanks "userData", so a profile cached for a previous account
        // is not kept. setUserData is the method that fills it again.
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        preferences.edit().putString("userTokenId", token).apply();
        preferences.edit().putString("userData", "").apply();
        UserInfo.setTokenId(token);
        UserInfo.setUserBean(null);
        UserInfo.setIsLogin(true);
        UserInfo.setNeedRefresh(true);
        SensorsUtil.changeLoginState(uId);
        NetworkHelper.getInstance().setToken(token);
    }

    /**
     * 登陆成功邮箱
     */
    private static void loginEmail(String email) {
        // Stores the email returned by the server, not the one typed. For SharedPreferences,
        // putString with null acts as remove, so a null email deletes the key.
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        preferences.edit().putString("userLoginEmail", email).apply();
        UserInfo.setLoginEmail(email);
    }

    /**
     * 设置用户信息
     */
    public static void setUserData(UserBean bean) {
        // Serialises with a new Gson instance. For a null bean Gson writes the text "null", and
        // that text is what gets stored.
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("globalTimesData", Context.MODE_PRIVATE);
        preferences.edit().putString("userData", new Gson().toJson(bean))
                .apply();
        UserInfo.setUserBean(bean);
        UserInfo.setNeedRefresh(true);
    }

    /**
     * 第三方账号绑定已有账号
     */
    public static void bind(String uid, String type, String avatar, String name, String gender, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Sends the third-party uid, platformType, avatar, name and a String gender, plus this
        // device's id from SystemUtils.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("platformType", type);
            object.put("avatar", avatar);
            object.put("name", name);
            object.put("gender", gender);
            object.put("deviceId", SystemUtils.getDeviceId(MyApplication.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .bind(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

    /**
     * 解绑
     */
    public static void unbind(String openId, String type, LifecycleProvider<Lifecycle.Event> provider, ResultCallBack<BaseResult> callBack) {
        // Identifies the link by "openId" and "type". These keys differ from the
        // "uid"/"platformType" pair that bind sends.
        JSONObject object = new JSONObject();
        try {
            object.put("openId", openId);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxNetUtil.getService(AccountApi.class)
                .unbind(RxNetUtil.getRequestBody(object.toString()))
                .compose(provider.bindToLifecycle())
                .compose(RxNetUtil.handleBaseResult())
                .subscribe(new TokenObserver<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        callBack.onSuccess(baseResult);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        callBack.onFail(e);
                    }
                });
    }

}
