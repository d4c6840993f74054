package com.tk.u_share_library;

/**
 * The user a third-party login hands back. type is the platform name sent to the server
 * ("facebook", "twitter"); sex is 0 unknown, 1 male, 2 female; photo is the avatar's URI.
 * avatarBase64 is filled in by the caller once it has fetched the photo.
 */
public class ThreePartLoginBean {
    private final String type;
    private final String uid;
    private final String unionid;
    private final String name;
    private final int sex;
    private final String photo;
    private String avatarBase64;

    public ThreePartLoginBean(String type, String uid, String unionid, String name, int sex, String photo) {
        this.type = type;
        this.uid = uid;
        this.unionid = unionid;
        this.name = name;
        this.sex = sex;
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAvatarBase64() {
        return avatarBase64;
    }

    public void setAvatarBase64(String avatarBase64) {
        this.avatarBase64 = avatarBase64;
    }
}
