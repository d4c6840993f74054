// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served by Maven Central): the kit's
// start-up call. It only notes that the kit was initialised.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
        Log.i("Twitter", "initialized (stand-in)");
    }
}
