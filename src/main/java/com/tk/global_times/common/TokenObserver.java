/*
 * Turns errors from a BaseObserver stream into ApiException failures and hands them to onFail for
 * subclasses to handle. A ConnectException becomes a CONNECT_ERR failure. While UserInfo says the
 * user is logged in, a token-expired or user-forbidden code first calls AccountImpl.logoutStatus
 * and then fails. Any other error reaches onFail unchanged.
 */
package com.tk.global_times.common;

import com.tk.core_library.ApiException;
import com.tk.core_library.BaseObserver;
import com.tk.core_library.ResultCode;
import com.tk.global_times.api.AccountImpl;

import java.net.ConnectException;

public abstract class TokenObserver<T> extends BaseObserver<T> {

    @Override
    public void onError(Throwable e) {
        final String msg;
        if (e instanceof ConnectException) {
            msg = "connect error, please check your network";
            onFail(new ApiException(ResultCode.CONNECT_ERR, msg));
        } else if (UserInfo.isIsLogin() && (e instanceof ApiException) && ((ApiException) e).getCode() == ResultCode.TOKEN_EXPIRED) {
            msg = "login expired, please login again";
            // Runs before onFail, so whatever logoutStatus changes is already in place when the
            // subclass handles the failure.
            AccountImpl.logoutStatus();
            onFail(new ApiException(ResultCode.TOKEN_EXPIRED, msg));
        } else if (UserInfo.isIsLogin() && (e instanceof ApiException) && ((ApiException) e).getCode() == ResultCode.USER_FORBIDDEN) {
            msg = "user forbidden, please login again";
            AccountImpl.logoutStatus();
            onFail(new ApiException(ResultCode.TOKEN_EXPIRED, msg));
        } else {
            // Token errors raised while UserInfo says not logged in also land here and keep their
            // original code.
            onFail(e);
        }

    }
}
