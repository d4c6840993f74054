package com.tk.global_times.bean;

/**
 * Picture captcha for login: the key to send back and the picture as a data URL.
 */
public class LoginCodeBean {
    private String key;
    private String image;

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getImage() {
        return image == null ? "" : image;
    }
}
