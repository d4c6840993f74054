// Stand-in for Facebook share's ShareDialog (com.facebook.share.widget; the served SDK is built on
// the old support library). show() opens nothing and sends nothing: it logs and records the
// content, which getShown lists.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    private static final List<ShareLinkContent> SHOWN = Collections.synchronizedList(new ArrayList<>());

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    public void show(ShareLinkContent content, Mode mode) {
        Log.i("ShareDialog", "not sent (stand-in): " + content);
        SHOWN.add(content);
    }

    /** Every content shown so far, oldest first. */
    public static List<ShareLinkContent> getShown() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }
}
