package com.crashlytics.android.answers;

/**
 * Stand-in for Answers, the analytics kit of Crashlytics: logged events go nowhere.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
    }
}
