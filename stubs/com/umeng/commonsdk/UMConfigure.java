// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure). A plain stand-in: the served
// com.umeng.umsdk:common jar can't run on a JVM (its classes carry no stack maps) and would send to Umeng's
// servers. It takes the settings and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
