/*
 * Declares the Retrofit endpoints for account actions: password and third-party login,
 * registration by mail code, logout and account removal, password change, profile reads and
 * updates, and binding or unbinding third-party accounts. Each method returns an RxJava Observable
 * of the shared BaseResult envelope. Where the server returns data, that envelope is typed with
 * TokenBean, LoginCodeBean or UserBean. AccountImpl gets this service through RxNetUtil.getService
 * and adds lifecycle binding and result handling to each stream.
 */
package com.tk.global_times.api;

import com.tk.core_library.BaseResult;
import com.tk.global_times.bean.LoginCodeBean;
import com.tk.global_times.bean.TokenBean;
import com.tk.global_times.bean.UserBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Paths are relative, so the full URL depends on the Retrofit instance RxNetUtil builds. Methods
 * that take a RequestBody expect a JSON body built by the caller. The calls with no arguments
 * carry no body of their own.
 */
public interface AccountApi {
    /**
     * 用户名登录
     */
    @POST("api/user/login")
    Observable<BaseResult<TokenBean>> login(@Body RequestBody bodyBean);

    /**
     * 退出登录
     */
    @POST("api/user/logout")
    Observable<BaseResult> logout();

    /**
     * 注销
     */
    @POST("api/user/logoff")
    Observable<BaseResult> logoff();

    /**
     * 获取登录动态验证码
     */
    @GET("api/user/dynamic/code")
    Observable<BaseResult<LoginCodeBean>> loginVerifyCode();

    /**
     * 发送邮箱验证码
     */
    @POST("api/reg/mail")
    Observable<BaseResult> sendEmailVerifyCode(@Body RequestBody bodyBean);

    /**
     * 邮箱验证码注册
     */
    @POST("api/reg/submit")
    Observable<BaseResult<TokenBean>> registerByMailCode(@Body RequestBody bodyBean);

    /**
     * 验证邮箱验证码
     */
    @POST("api/user/change/pass/sms/check")
    Observable<BaseResult> verifyCode(@Body RequestBody bodyBean);

    /**
     * 修改密码
     */
    @POST("api/user/change/pass")
    Observable<BaseResult> changePassword(@Body RequestBody bodyBean);

    /**
     * 获取用户信息
     */
    @POST("api/user/info/260")
    Observable<BaseResult<UserBean>> getUserData();

    /**
     * 更新用户昵称
     */
    @POST("api/user/update")
    Observable<BaseResult> updateNickName(@Body RequestBody bodyBean);

    /**
     * 更新用户性别
     */
    @POST("api/user/updateSex")
    Observable<BaseResult> updateGender(@Body RequestBody bodyBean);

    /**
     * 更新用户头像
     */
    @POST("api/user/updateImages")
    Observable<BaseResult> updateUserPhoto(@Body RequestBody bodyBean);

    /**
     * 第三方注册或登陆
     */
    @POST("api/reg/third/260")
    Observable<BaseResult<TokenBean>> registerOrLoginByThreeParty(@Body RequestBody bodyBean);

    /**
     * 第三方登录进行绑定邮箱接口
     */
    @POST("api/reg/bind/email")
    Observable<BaseResult> bindEmail(@Body RequestBody bodyBean);

    /**
     * 第三方账号绑定已有账号
     */
    @POST("api/bind")
    Observable<BaseResult> bind(@Body RequestBody bodyBean);

    /**
     * 第三方账号解绑
     */
    @POST("api/un/bind")
    Observable<BaseResult> unbind(@Body RequestBody bodyBean);
}
