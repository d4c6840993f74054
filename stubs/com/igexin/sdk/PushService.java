// Stand-in for Getui push's PushService (com.igexin.sdk, not served by Maven Central): the push
// connection service. This stand-in keeps no connection; it is a Service that does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
