package com.tk.utils_library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备信息、软键盘、通知设置等系统相关方法
 */
public class SystemUtils {
    /**
     * getDeviceId传入的应用Context，供无参方法使用
     */
    private static Context appContext;

    public static String getDeviceId(Context context) {
        appContext = context.getApplicationContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 应用版本名，需先调用过getDeviceId
     */
    public static String getAppVersionName() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void openNotifySetting(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * 将 \\uXXXX 转为对应字符
     */
    public static String decodeUnicode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * 缩进格式化json，字符串内的符号不处理
     */
    public static String formatJson(String json) {
        StringBuilder sb = new StringBuilder();
        String indent = "";
        boolean inString = false;
        boolean escaped = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"' && !escaped) {
                inString = !inString;
            }
            escaped = inString && c == '\\' && !escaped;
            if (inString) {
                sb.append(c);
                continue;
            }
            switch (c) {
                case '{':
                case '[':
                    indent += "    ";
                    sb.append(c).append('\n').append(indent);
                    break;
                case '}':
                case ']':
                    indent = indent.substring(0, Math.max(0, indent.length() - 4));
                    sb.append('\n').append(indent).append(c);
                    break;
                case ',':
                    sb.append(c).append('\n').append(indent);
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
