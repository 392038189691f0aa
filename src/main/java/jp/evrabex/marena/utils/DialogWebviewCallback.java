package jp.evrabex.marena.utils;

import android.app.Activity;

import jp.evrabex.marena.config.GameConfig;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;

/**
 * Tells the game about the dialog web view: its closing goes to the object that setGameObjWebview
 * named, a page that fails to load to the object and method that setCallbackErrorDialogWebview set.
 */
public class DialogWebviewCallback implements DialogWebView.Listener {
    public DialogWebviewCallback(Activity activity) {
    }

    @Override
    public void onClose() {
        UnityInterface.SendToUnity(GameConfig.gameObjCallbackDialogWebview,
                GameConfig.METHOD_CLOSE_DIALOG_WEBVIEW, "", "DialogWebView");
    }

    @Override
    public void onError(String error) {
        UnityInterface.SendToUnity(GameConfig.objCallbackFailedDialogWebview,
                GameConfig.methodCallbackFailedDialogwebview, error, "DialogWebView");
    }
}
