package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker: prints each hit that it is given on one line.
 */
public class Tracker {
    private final int mConfigResId;

    Tracker(int configResId) {
        mConfigResId = configResId;
    }

    void send(String hit) {
        System.out.println("Analytics tracker " + mConfigResId + " " + hit.replace("\n", "\\n"));
    }
}
