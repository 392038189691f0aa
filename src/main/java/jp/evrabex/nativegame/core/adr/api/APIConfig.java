package jp.evrabex.nativegame.core.adr.api;

import jp.evrabex.nativegame.core.adr.common.Device;

/**
 * Values of the game's API client: those that the game sets (the AES key, the sign check, the
 * JSON cipher, the session id) and those of the app (version name, id, user agent).
 */
public class APIConfig {
    private static String sStrAes;
    private static boolean sCheckSignApp;
    private static String sApiJsonCipher;
    private static String sSessionId;
    private static String sAppVersion = "";
    private static String sGameID = "";
    private static String sUserAgent;

    public static void setStrAes(String strAes) {
        sStrAes = strAes;
    }

    public static void setCheckSignApp(boolean checkSignApp) {
        sCheckSignApp = checkSignApp;
    }

    public static void setApiJsonCipher(String apiJsonCipher) {
        sApiJsonCipher = apiJsonCipher;
    }

    public static void setSessionId(String sessionId) {
        sSessionId = sessionId;
    }

    /** Called by CommonUtils.onCreateApp with the installed version name and the package name. */
    public static void setApp(String appVersion, String gameID) {
        sAppVersion = appVersion;
        sGameID = gameID;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static String getGameID() {
        return sGameID;
    }

    /** The WebView's user agent, read from Device once. */
    public static synchronized String getUserAgent() {
        if (sUserAgent == null) {
            sUserAgent = Device.getUserAgent();
        }
        return sUserAgent;
    }
}
