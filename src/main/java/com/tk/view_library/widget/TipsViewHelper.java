/*
 * Static factories that each inflate one tip layout (empty data, network error or page load error)
 * and attach the caller's click listener to its vReload view. They return the view for the caller
 * to place.
 */
package com.tk.view_library.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tk.view_library.R;

/**
 * 描述：提示帮助类
 */
public class TipsViewHelper {


    /**
     * 创建空数据显示
     */
    public static View createEmptyView(Context context,final View.OnClickListener listener) {
        // Inflated with no parent, so the caller sets layout params when adding it. Each layout
        // needs a vReload view, or findViewById returns null here.
        View view = LayoutInflater.from(context).inflate(R.layout.tips_empty_layout, null);
        view.findViewById(R.id.vReload).setOnClickListener(listener);
        return view;
    }

    /**
     * 创建网络错误提示
     */
    public static View createNetErrView(Context context,final View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.tips_net_err_layout, null);
        view.findViewById(R.id.vReload).setOnClickListener(listener);
        return view;
    }

    /**
     * 创建网页加载错误
     */
    public static View createLoadErrView(Context context,final View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.tips_load_err_layout, null);
        view.findViewById(R.id.vReload).setOnClickListener(listener);
        return view;
    }


}
