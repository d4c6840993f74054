/*
 * Provides one lazily created instance, built on the first getInstance call with a second null
 * check inside a lock on the class, and packs click details into Bundles under fixed keys: content
 * type, id and title for news, and the address for web pages.
 */
package com.tk.global_times.common;

import android.content.Context;
import android.os.Bundle;

/**
 * 谷歌统计
 */
public class GoogleAnalyticsHelper {

    private static GoogleAnalyticsHelper mInstance;

    public static GoogleAnalyticsHelper getInstance() {
        if (mInstance == null) {
            synchronized (GoogleAnalyticsHelper.class) {
                if (mInstance == null) {
                    mInstance = new GoogleAnalyticsHelper();
                }
            }
        }
        return mInstance;
    }

    private GoogleAnalyticsHelper() {
    }

    public void init(Context context) {
    }

    public void clickNewsEvent(String contentType, String contentId, String contentTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("contentType", contentType);
        bundle.putString("contentId", contentId);
        bundle.putString("contentTitle", contentTitle);
    }

    public void clickH5Event(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
    }

}
