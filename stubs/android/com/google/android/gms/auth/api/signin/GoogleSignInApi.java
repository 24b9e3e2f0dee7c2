package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google sign-in (not rebuilt). The sign-in Intent goes to the host, which hands the
 * chosen account back in the result Intent as the extras "email", "displayName" and "photoUrl".
 */
public class GoogleSignInApi {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra("photoUrl");
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("displayName"),
                data.getStringExtra("email"), photo == null ? null : android.net.Uri.parse(photo)));
    }
}
