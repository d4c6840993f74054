/*
 * State codes passed to changeShowView and kept in nowView to choose the content or a tip view.
 * The values must stay distinct.
 */
package com.tk.view_library.base;

public class Constant {

    /**
     * 当前页面
     */
    public static final int LAYOUT_VIEW = 1124;
    /**
     * 网络问题页面
     */
    public static final int NETWORK_ERROR_VIEW = 1121;
    /**
     * 无数据页面
     */
    public static final int NO_DATA_VIEW = 1123;
    /**
     * 加载失败
     */
    public static final int LOAD_FAIL_VIEW = 1122;
}
