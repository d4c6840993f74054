/*
 * Holds the server's common reply of a numeric code, a message and typed data; isSuccess compares
 * the code with ResultCode.SUCCESS, so callers need not check it themselves.
 */
package com.tk.core_library;

/**
 * 服务器返回的统一结构：{"code":0,"msg":"...","data":...}
 * @param <T> data的类型
 */
public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * code为ResultCode.SUCCESS时请求成功
     */
    public boolean isSuccess() {
        return code == ResultCode.SUCCESS;
    }
}
