// Stand-in for Umeng analytics' page-session calls (com.umeng.analytics.MobclickAgent). A plain stand-in, like
// UMConfigure beside it: it records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
