package com.tk.utils_library;

import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 尺寸、数字、时间的转换
 */
public class ConvertUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static int dp2px(float dp) {
        return ScreenUtils.dp2px(dp);
    }

    /**
     * 秒转为 mm:ss，满一小时为 h:mm:ss
     */
    public static String secondsToVideoTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /**
     * 毫秒时间戳转为相对时间：一天内为 "Just now"/"5 mins ago"/"3 hours ago"，更早为日期
     */
    public static String convertTime2Desc(long time) {
        return convertTime2Desc(time, 1);
    }

    /**
     * 同convertTime2Desc，30天内显示 "N days ago"
     */
    public static String convertTime2Desc30Days(long time) {
        return convertTime2Desc(time, 30);
    }

    private static String convertTime2Desc(long time, int maxDays) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "Just now";
        } else if (diff < HOUR) {
            return plural(diff / MINUTE, "min");
        } else if (diff < DAY) {
            return plural(diff / HOUR, "hour");
        } else if (diff < maxDays * DAY) {
            return plural(diff / DAY, "day");
        }
        return format("MMM d, yyyy", time);
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n > 1 ? "s" : "") + " ago";
    }

    /**
     * 日期，作为分组标题，如 "Mar 5, 2024"
     */
    public static String convertTime2Day(long time) {
        return format("MMM d, yyyy", time);
    }

    /**
     * 完整日期时间，如 "Mar 5, 2024 14:30"
     */
    public static String formatTimeContent(long time) {
        return format("MMM d, yyyy HH:mm", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    /**
     * 数量描述：1000以下原样，以上如 "1.2K"、"3.4M"
     */
    public static String convertNum2Desc(int num) {
        if (num < 1000) {
            return String.valueOf(num);
        } else if (num < 1000000) {
            return String.format(Locale.ENGLISH, "%.1fK", num / 1000f);
        }
        return String.format(Locale.ENGLISH, "%.1fM", num / 1000000f);
    }

    /**
     * 按宽度和宽高比设置View的宽高
     */
    public static void changeViewRatioByWidth(View view, int width, int ratioWidth, int ratioHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = width * ratioHeight / ratioWidth;
        view.setLayoutParams(lp);
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }
}
