// Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served by Maven Central).
// share() sends nothing and reports nothing: it logs and records the share, which getShared lists.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a share from a platform, media and text while ignoring the Activity. Each share() appends
 * to a process-wide list that is never cleared here, and getShared copies that list under its
 * lock.
 */
public class ShareAction {
    private static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<>());
    private SHARE_MEDIA platform;
    private Object media;
    private String text;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "not sent (stand-in): " + this);
        SHARED.add(this);
    }

    /** Every share made so far, oldest first. */
    public static List<ShareAction> getShared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public Object getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "ShareAction{platform=" + platform + ", text=" + text + ", media=" + media + "}";
    }
}
