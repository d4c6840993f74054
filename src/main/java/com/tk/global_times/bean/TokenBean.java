/*
 * Holds a token, user id, avatar, nickname and email; the token, uId and email getters return an
 * empty string instead of null.
 */
package com.tk.global_times.bean;

public class TokenBean {
    private String token;
    private String uId;
    private String avatar;
    private String nickName;
    private String email;

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getuId() {
        return uId == null ? "" : uId;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
