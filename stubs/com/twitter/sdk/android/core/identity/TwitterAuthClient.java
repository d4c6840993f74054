// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity, not served
// by Maven Central). It opens no Twitter screen and reaches no server: authorize succeeds at once,
// answered on the main looper as the kit does when its screen returns. The user is the same each
// time: an id made from the app's package name, the screen name "twitter_user", and a profile
// picture that is a small one-colour PNG written to the app's cache dir.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TwitterAuthClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        final Context app = activity.getApplicationContext();
        handler.post(() -> {
            long userId = UUID.nameUUIDFromBytes(("twitter:" + app.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
            File picture = new File(new File(app.getCacheDir(), "twitter"), userId + ".png");
            try {
                writePicture(picture);
            } catch (Exception e) {
                callback.failure(new TwitterException("profile picture: " + e));
                return;
            }
            callback.success(new Result<>(new TwitterSession(userId, "twitter_user",
                    Uri.fromFile(picture).toString())));
        });
    }

    /** No Twitter screen is ever opened, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1DA1F2);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
