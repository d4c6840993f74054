/*
 * Holds one url; getUrl returns "" when it is unset.
 */
package com.tk.global_times.bean;

public class UploadImgBean {
    private String url;

    public String getUrl() {
        return url == null ? "" : url;
    }
}
