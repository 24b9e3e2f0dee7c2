package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's access token (login is the host's part): it carries the account
 * the host handed back, which the "me" request reads.
 */
public class AccessToken {
    private static AccessToken current;
    final JSONObject user;

    AccessToken(JSONObject user) {
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    static void setCurrent(AccessToken token) {
        current = token;
    }
}
