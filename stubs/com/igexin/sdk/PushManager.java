// Stand-in for Getui push's PushManager (com.igexin.sdk, not served by Maven Central). It keeps no
// connection to a push server. initialize records the push service class and, as the service does
// once it is registered, hands the registered GTIntentService a client id (a random id kept in the
// app's preferences, so it stays the same across starts) on the main looper.
// deliverMessage hands it a pass-through message the way the service would, unless push is turned
// off. The GTIntentService is created for each delivery, given the application context, called
// and destroyed; it is not started through the system.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Class<? extends PushService> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private boolean pushOn = true;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<? extends PushService> serviceClass) {
        this.pushServiceClass = serviceClass;
        final Context app = context.getApplicationContext();
        handler.post(() -> deliverClientId(app, clientIdOf(app)));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.intentServiceClass = serviceClass;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Hands clientId to the registered GTIntentService; false when none is registered. */
    public boolean deliverClientId(Context context, String clientId) {
        GTIntentService service = newIntentService(context);
        if (service == null) {
            return false;
        }
        service.onReceiveClientId(context.getApplicationContext(), clientId);
        service.onDestroy();
        return true;
    }

    /**
     * Hands a pass-through message with this payload to the registered GTIntentService; false when
     * push is off or no GTIntentService is registered.
     */
    public boolean deliverMessage(Context context, byte[] payload) {
        if (!pushOn) {
            return false;
        }
        GTIntentService service = newIntentService(context);
        if (service == null) {
            return false;
        }
        service.onReceiveMessageData(context.getApplicationContext(), new GTTransmitMessage(payload));
        service.onDestroy();
        return true;
    }

    private GTIntentService newIntentService(Context context) {
        if (intentServiceClass == null) {
            return null;
        }
        try {
            GTIntentService service = intentServiceClass.newInstance();
            service.attach(context.getApplicationContext());
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + intentServiceClass.getName(), e);
            return null;
        }
    }

    private static String clientIdOf(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = sp.getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientId", clientId).apply();
        }
        return clientId;
    }
}
