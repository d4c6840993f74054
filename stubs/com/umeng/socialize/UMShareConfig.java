// Stand-in for Umeng share (com.umeng.socialize, not served by Maven Central): the share settings
// the code sets.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    /** Whether getPlatformInfo authorizes again each time before it reads the user. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
