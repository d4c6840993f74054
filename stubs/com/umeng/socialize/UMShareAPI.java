// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served by Maven Central). It
// reaches no platform. getPlatformInfo answers on the main looper, as the service does after its
// sign-in screen: onStart, then onComplete with a user map whose uid, unionid and name are made
// from the platform name (the same user each time) and an iconurl that the backend stand-in
// serves (the gt.base.url setting). isInstall answers false unless setInstalled said otherwise.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UMShareAPI {
    /** The action number reported with a user's profile. */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> installed = EnumSet.noneOf(SHARE_MEDIA.class);
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_GET_PROFILE, userOf(platform));
        });
    }

    private static Map<String, String> userOf(SHARE_MEDIA platform) {
        String name = platform.name().toLowerCase(Locale.ROOT);
        Map<String, String> user = new HashMap<>();
        user.put("uid", idOf("uid:" + name));
        user.put("unionid", idOf("unionid:" + name));
        user.put("name", Character.toUpperCase(name.charAt(0)) + name.substring(1) + " user");
        user.put("iconurl", System.getProperty("gt.base.url") + "img/a3.png");
        return user;
    }

    private static String idOf(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed.contains(platform);
    }

    /** Makes isInstall answer installed for platform (there is no app to look for here). */
    public void setInstalled(SHARE_MEDIA platform, boolean isInstalled) {
        if (isInstalled) {
            installed.add(platform);
        } else {
            installed.remove(platform);
        }
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            this.shareConfig = config;
        }
    }

    /** No sign-in screen is ever opened, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the answers not yet delivered. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
