package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for a successful Facebook login: its access token.
 */
public class LoginResult {
    private final AccessToken token;

    public LoginResult(AccessToken token) {
        this.token = token;
    }

    public AccessToken getAccessToken() {
        return token;
    }
}
