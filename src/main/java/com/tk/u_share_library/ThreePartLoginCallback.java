package com.tk.u_share_library;

/**
 * Outcome of a Facebook or Twitter login started by {@link FBLoginHelper} or {@link TWLoginHelper}.
 */
public interface ThreePartLoginCallback {

    void onSuccess(ThreePartLoginBean bean);

    void onCancel();

    void onFail(Throwable throwable);
}
