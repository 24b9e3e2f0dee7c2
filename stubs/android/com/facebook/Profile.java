package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's current profile: the picture of the account the host handed
 * back.
 */
public class Profile {
    private static Profile current;
    private final String picture;

    Profile(String picture) {
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    static void setCurrent(Profile profile) {
        current = profile;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(picture).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
