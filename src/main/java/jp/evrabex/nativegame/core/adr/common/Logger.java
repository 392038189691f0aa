package jp.evrabex.nativegame.core.adr.common;

import android.util.Log;

/**
 * The native layer's log. Debug and verbose lines are written only while debug output is on
 * (CommonUtils.setDebugLog); errors are always written.
 */
public class Logger {
    private static final String TAG = "Marena";
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (sDebug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
