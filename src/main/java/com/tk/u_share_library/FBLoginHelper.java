package com.tk.u_share_library;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

/**
 * Facebook login: reads the signed-in user's public profile and hands it to the callback as a
 * "facebook" {@link ThreePartLoginBean} (uid = the Facebook user id, no unionid, sex unknown).
 */
public class FBLoginHelper {
    private static final List<String> PERMISSIONS = Collections.singletonList("public_profile");
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FBLoginHelper(final ThreePartLoginCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Profile profile = Profile.getCurrentProfile();
                String uid = result.getAccessToken().getUserId();
                String name = profile == null ? "" : profile.getName();
                String photo = profile == null ? "" : String.valueOf(profile.getProfilePictureUri(200, 200));
                callback.onSuccess(new ThreePartLoginBean("facebook", uid, null, name, 0, photo));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFail(error);
            }
        });
    }

    public void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager, PERMISSIONS);
    }

    public void login(Fragment fragment) {
        LoginManager.getInstance().logInWithReadPermissions(fragment, callbackManager, PERMISSIONS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
