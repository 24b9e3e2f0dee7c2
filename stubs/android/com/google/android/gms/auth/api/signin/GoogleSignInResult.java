package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's result: a success when the host handed an account back.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /** isSuccess */
    public boolean c() {
        return account != null;
    }

    /** getSignInAccount */
    public GoogleSignInAccount a() {
        return account;
    }
}
