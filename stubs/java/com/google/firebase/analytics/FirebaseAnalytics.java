package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service: one instance, which records and sends nothing.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
