package com.facebook;

/**
 * Stand-in for a failed Graph request's error.
 */
public class FacebookRequestError {
    private final int code;

    FacebookRequestError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
