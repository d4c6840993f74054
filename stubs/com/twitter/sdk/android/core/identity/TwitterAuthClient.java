// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity, not served
// by Maven Central). It opens no Twitter screen and reaches no server: authorize succeeds at once,
// answered on the main looper as the kit does when its screen returns. The user is the same each
// time: an id made from the app's package name, the screen name "twitter_user", and a profile
// picture at a web address, one that the backend stand-in serves (the gt.base.url setting).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TwitterAuthClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        final Context app = activity.getApplicationContext();
        handler.post(() -> {
            long userId = UUID.nameUUIDFromBytes(("twitter:" + app.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
            callback.success(new Result<>(new TwitterSession(userId, "twitter_user",
                    System.getProperty("gt.base.url") + "img/a2.png")));
        });
    }

    /** No Twitter screen is ever opened, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
