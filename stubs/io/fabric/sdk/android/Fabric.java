// Stand-in for Fabric (io.fabric.sdk.android, not served by Maven Central). with() keeps the kits
// it is given and logs them; nothing is started and no report is ever sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(Collections.unmodifiableList(Arrays.asList(kits)));
            Log.i("Fabric", "kits (stand-in, nothing sent): " + singleton.kits);
        }
        return singleton;
    }
}
