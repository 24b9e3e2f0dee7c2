package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for a signed-in Google account: name, email and photo.
 */
public class GoogleSignInAccount {
    private final String name, email;
    private final Uri photo;

    GoogleSignInAccount(String name, String email, Uri photo) {
        this.name = name;
        this.email = email;
        this.photo = photo;
    }

    /** getDisplayName */
    public String d() {
        return name;
    }

    /** getEmail */
    public String c() {
        return email;
    }

    /** getPhotoUrl */
    public Uri g() {
        return photo;
    }
}
