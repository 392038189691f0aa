/*
 * Turns an exception description and stack trace into one text report, prefixed with the current
 * time, API level and device model. The report goes to Unity through a game object and method name
 * stored by setCallback. Those names are static, so one registration serves every caller in the
 * process.
 */
package jp.evrabex.nativegame.core.adr.utils;

import android.os.Build;

import java.util.Date;

public class ExceptionTracking {
    private static String gameObject;
    private static String methodNameCallback;

    public static void setCallback(String gameObject, String methodNameCallback) {
        ExceptionTracking.gameObject = gameObject;
        ExceptionTracking.methodNameCallback = methodNameCallback;
    }

    /**
     * Builds a prefix of the form "<date> [API:<level>, Model:<model>] ", to which trackException
     * appends.
     */
    private static StringBuilder getModelInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(new Date().toString());
        sb.append(" [API:");
        sb.append(Build.VERSION.SDK_INT);
        sb.append(", Model:");
        sb.append(Build.MODEL);
        sb.append("] ");
        return sb;
    }

    public static void sendToUnity(String msg) {
        // Reports are dropped silently until setCallback has stored two non-empty names.
        if (ExceptionTracking.gameObject != null
                && !ExceptionTracking.gameObject.equals("") && ExceptionTracking.methodNameCallback != null
                && !ExceptionTracking.methodNameCallback.equals("")) {
            UnityInterface.SendToUnity(ExceptionTracking.gameObject, ExceptionTracking.methodNameCallback,
                    msg);
        }
    }

    public static void trackException(String description, StackTraceElement[] stack) {
        StringBuilder sb = getModelInfo();
        if (sb == null) {
            sb = new StringBuilder();
        }
        // A null description or stack just leaves that part out, so the report may hold only the
        // prefix.
        if (description != null) {
            sb.append("{").append(description).append("} ");
        }
        if (stack != null) {
            for (StackTraceElement element : stack) {
                // Each stack frame goes on its own line, after a newline and a space.
                sb.append("\n ").append(element.toString());
            }
        }
        sendToUnity(sb.toString());
    }
}
