package jp.evrabex.marena.config;

/**
 * The game's build number and the Unity receivers of the dialog web view's events.
 */
public class GameConfig {
    /** The same number as versionCode in AndroidManifest.xml. */
    public static final int VERSION_CODE = 1;
    /** The method of gameObjCallbackDialogWebview that hears that the dialog web view closed. */
    public static final String METHOD_CLOSE_DIALOG_WEBVIEW = "OnCloseDialogWebview";

    public static String gameObjCallbackDialogWebview;
    public static String objCallbackFailedDialogWebview;
    public static String methodCallbackFailedDialogwebview;
}
