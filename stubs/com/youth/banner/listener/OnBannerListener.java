// Stand-in for youth Banner 1.4 (com.youth.banner.listener): the page click callback.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index in the list given to Banner.update. */
    void OnBannerClick(int position);
}
