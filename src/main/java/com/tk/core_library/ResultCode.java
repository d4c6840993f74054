/*
 * Plain int constants for API result codes, compared by value, for example against
 * ApiException.getCode(). CONNECT_ERR is the code BaseObserver assigns to connection failures.
 */
package com.tk.core_library;

/**
 * 将Api接口返回的值定义于此
 */

public class ResultCode {
    /**
     * Zero is the only success value here.
     */
    public static final int SUCCESS = 0;
    /**
     * 异常
     */
    public static final int CATCH_EXCEPTION = 10;
    /**
     * 请求失败
     */
    public static final int FAIL = 111;
    /**
     * 已取消
     */
    public static final int CANCELED = 222;
    /**
     * 拒绝访问
     */
    public static final int REFUSE = 333;
    /**
     * 接口出错
     */
    public static final int SERVER_ERR = 300;
    /**
     * 连接错误
     */
    public static final int CONNECT_ERR = 301;
    /**
     * token不合法或者过期
     */
    public static final int TOKEN_EXPIRED = 401;
    /**
     * 数据为空
     */
    public static final int DATA_NULL = 505;
    public static final int NOT_FOUND = 404;
    /**
     * 账号被禁用
     */
    public static final int USER_FORBIDDEN = 51003;
}
