// Stand-in for the Facebook SDK (com.facebook): the handle a login callback is registered on.
// The stand-in login opens no screen, so there is never an activity result for it to take.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /** Whether the result was a Facebook one that this manager handled. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
