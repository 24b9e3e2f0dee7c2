package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's options; the account the host hands back always has its email.
 */
public class GoogleSignInOptions {
    /** DEFAULT_SIGN_IN */
    public static final GoogleSignInOptions d = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /** requestEmail */
        public Builder b() {
            return this;
        }

        /** build */
        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
