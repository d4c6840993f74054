// Stand-in for the Facebook SDK's LoginManager (com.facebook.login). It opens no Facebook screen
// and reaches no server: a login succeeds at once, answered on the main looper as the SDK does
// when its screen returns. The user is the same each time: an id made from the app's package
// name, the name "Facebook user", and a profile picture at a web address, one that the backend
// stand-in serves (the gt.base.url setting). The result goes to the callback registered on the
// CallbackManager given to the login, and Profile.getCurrentProfile() is set first.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class LoginManager {
    private static LoginManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, CallbackManager callbackManager,
                                         Collection<String> permissions) {
        logIn(activity, callbackManager);
    }

    public void logInWithReadPermissions(Fragment fragment, CallbackManager callbackManager,
                                         Collection<String> permissions) {
        logIn(fragment.requireContext(), callbackManager);
    }

    private void logIn(Context context, CallbackManager callbackManager) {
        final Context app = context.getApplicationContext();
        handler.post(() -> {
            FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
            if (callback == null) {
                return;
            }
            String userId = UUID.nameUUIDFromBytes(("facebook:" + app.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            Profile.setCurrentProfile(new Profile(userId, "Facebook user",
                    Uri.parse(System.getProperty("gt.base.url") + "img/a1.png")));
            callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId)));
        });
    }
}
