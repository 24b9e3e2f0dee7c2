/*
 * Keeps only name, email and photo; Google's account also has an id and tokens.
 */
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

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photo;
    }
}
