// Stand-in for Umeng share (com.umeng.socialize, not served by Maven Central): keeps the keys of
// each platform. Nothing is registered anywhere.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("weixin", new String[]{appId, appSecret});
    }

    public static void setTwitter(String key, String secret) {
        KEYS.put("twitter", new String[]{key, secret});
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        KEYS.put("sina", new String[]{key, secret, redirectUrl});
    }
}
