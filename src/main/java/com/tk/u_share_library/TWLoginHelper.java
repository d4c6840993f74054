package com.tk.u_share_library;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter login: hands the signed-in user to the callback as a "twitter" {@link ThreePartLoginBean}
 * (uid = the Twitter user id, name = the screen name, no unionid, sex unknown).
 */
public class TWLoginHelper {
    private final TwitterAuthClient authClient = new TwitterAuthClient();
    private final ThreePartLoginCallback callback;

    public TWLoginHelper(ThreePartLoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                callback.onSuccess(new ThreePartLoginBean("twitter", String.valueOf(session.getUserId()),
                        null, session.getUserName(), 0, session.getProfileImageUrl()));
            }

            @Override
            public void failure(TwitterException exception) {
                callback.onFail(exception);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
