package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/**
 * Stand-in for Google sign-in's entry points (sign-in is not rebuilt): GOOGLE_SIGN_IN_API names the
 * sign-in API, GoogleSignInApi is the sign-in API itself.
 */
public class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
