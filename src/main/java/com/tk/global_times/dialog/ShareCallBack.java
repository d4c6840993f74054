/*
 * Callback for a share panel, with one method per share target plus a report action.
 */
package com.tk.global_times.dialog;

public interface ShareCallBack {
    void weChatClick();
    void momentsClick();
    void weiboClick();
    void facebookClick();
    void twitterClick();
    void systemClick();
    void reportClick();
}
