// Stand-in for youth Banner 1.4 (com.youth.banner, not served by Maven Central in the 1.x API):
// the style constant the code passes to Banner.setBannerStyle.
package com.youth.banner;

public class BannerConfig {
    /** No indicator: the callers draw their own. */
    public static final int NOT_INDICATOR = 0;
}
