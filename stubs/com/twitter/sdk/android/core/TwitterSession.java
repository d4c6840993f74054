// Stand-in for Twitter Kit (com.twitter.sdk.android.core): the signed-in user. Besides the id and
// screen name, this stand-in's session also carries the profile picture that the real kit reads
// from the user's account in a second call.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;
    private final String profileImageUrl;

    public TwitterSession(long userId, String userName, String profileImageUrl) {
        this.userId = userId;
        this.userName = userName;
        this.profileImageUrl = profileImageUrl;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
