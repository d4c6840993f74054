package com.tk.global_times.common;

/**
 * 个人信息仓库工具类
 */
public class RepertoryUtil {

}
