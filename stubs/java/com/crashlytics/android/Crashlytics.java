package com.crashlytics.android;

/**
 * Stand-in for the crash reporting kit; it reports nothing.
 */
public class Crashlytics {
}
