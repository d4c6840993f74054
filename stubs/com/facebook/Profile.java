// Stand-in for the Facebook SDK (com.facebook): the signed-in user's public profile, set by the
// stand-in LoginManager when a login succeeds.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile currentProfile;
    private final String id;
    private final String name;
    private final Uri pictureUri;

    public Profile(String id, String name, Uri pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The profile picture; here one picture whatever the size asked for. */
    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }
}
