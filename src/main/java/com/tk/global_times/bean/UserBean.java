package com.tk.global_times.bean;

/**
 * The logged-in user's profile, stored as JSON in the prefs. Getters return "" for null strings.
 * The avatar is one field: setAvatar writes what getPhoto reads.
 */
public class UserBean {
    private String email;
    private String nickName;
    private String photo;
    private String gender;
    private int profileState;
    private String loginType;
    private WxBind wxBind;
    private FaceBind faceBind;
    private TwBind twBind;

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo == null ? "" : photo;
    }

    public void setAvatar(String avatar) {
        this.photo = avatar;
    }

    /**
     * The gender is stored as the code the server takes ("1" male, "2" female) and read as its
     * label.
     */
    public String getGender() {
        if ("1".equals(gender)) {
            return "male";
        } else if ("2".equals(gender)) {
            return "female";
        }
        return gender == null ? "" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 1 means the profile is under review, 3 that it was rejected.
     */
    public int getProfileState() {
        return profileState;
    }

    public String getLoginType() {
        return loginType == null ? "" : loginType;
    }

    public WxBind getWxBind() {
        return wxBind;
    }

    public void setWxBind(WxBind wxBind) {
        this.wxBind = wxBind;
    }

    public FaceBind getFaceBind() {
        return faceBind;
    }

    public void setFaceBind(FaceBind faceBind) {
        this.faceBind = faceBind;
    }

    public TwBind getTwBind() {
        return twBind;
    }

    public void setTwBind(TwBind twBind) {
        this.twBind = twBind;
    }

    /**
     * A third-party account bound to this user.
     */
    public static class Bind {
        private boolean bind;
        private String nickName;
        private String openId;
        private int gender;
        private String type;

        public boolean isBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }

        public String getNickName() {
            return nickName == null ? "" : nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getOpenId() {
            return openId == null ? "" : openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class WxBind extends Bind {
    }

    public static class FaceBind extends Bind {
    }

    public static class TwBind extends Bind {
    }
}
