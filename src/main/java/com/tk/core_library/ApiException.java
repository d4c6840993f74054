/*
 * Exception that carries an int code, such as ResultCode.CONNECT_ERR from BaseObserver, readable
 * through getCode.
 */
package com.tk.core_library;

/**
 * 带错误码的请求异常
 */
public class ApiException extends Exception {
    private int code;

    public int getCode() {
        return code;
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
