package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' ExceptionReporter: reports an uncaught exception through its
 * tracker, then hands it on to the handler that was there before.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker mTracker;
    private final Thread.UncaughtExceptionHandler mOriginalHandler;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler,
                             Context context) {
        mTracker = tracker;
        mOriginalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        mTracker.send("exception fatal=true thread=" + thread.getName() + " " + throwable);
        if (mOriginalHandler != null) {
            mOriginalHandler.uncaughtException(thread, throwable);
        }
    }
}
