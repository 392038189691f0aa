package jp.evrabex.nativegame.core.adr.utils;

import com.unity3d.player.UnityPlayer;

import jp.evrabex.nativegame.core.adr.common.Logger;

/**
 * Sends results to a method of a game object in the running Unity scene.
 */
public class UnityInterface {
    public static void SendToUnity(String gameObject, String method, String message) {
        SendToUnity(gameObject, method, message, "SendToUnity");
    }

    /**
     * @param caller names the sender in the log
     */
    public static void SendToUnity(String gameObject, String method, String message, String caller) {
        Logger.v(caller + " -> " + gameObject + "." + method + ": " + message);
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
