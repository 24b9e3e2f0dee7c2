package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google sign-in's entry points (sign-in is not rebuilt): e_3 names the sign-in API,
 * h is the sign-in API itself.
 */
public class Auth {
    public static final String e_3 = "Auth.GOOGLE_SIGN_IN_API";
    public static final GoogleSignInApi h = new GoogleSignInApi();
}
