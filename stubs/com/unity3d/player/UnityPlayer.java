package com.unity3d.player;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine can't be had here): UnitySendMessage
 * prints each message on one line, so a run can be read.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String text = message == null ? "null" : message.replace("\n", "\\n");
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + text);
    }
}
