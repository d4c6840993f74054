/*
 * Adds no members; it reuses the base news record under its own type.
 */
package com.tk.global_times.main.global.bean;

import com.tk.global_times.bean.BaseNewsBean;

public class TodayEditorialBean extends BaseNewsBean {
}
