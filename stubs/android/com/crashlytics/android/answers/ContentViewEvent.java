package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers event that records a content view: it keeps nothing.
 */
public class ContentViewEvent {

    public ContentViewEvent putContentName(String name) {
        return this;
    }

    public ContentViewEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
