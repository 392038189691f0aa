package jp.evrabex.marena.utils;

import jp.evrabex.nativegame.core.adr.download.DownloadCallback;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;

/**
 * Reports an asynchronous download to the game object: the complete method gets the saved file's
 * path, the error method the reason.
 */
public class AsyncDownloadCallback implements DownloadCallback {
    private final String mGameObject;
    private final String mCompleteCallback;
    private final String mErrorCallback;

    public AsyncDownloadCallback(String gameObject, String completeCallback, String errorCallback) {
        mGameObject = gameObject;
        mCompleteCallback = completeCallback;
        mErrorCallback = errorCallback;
    }

    @Override
    public void onComplete(String path) {
        UnityInterface.SendToUnity(mGameObject, mCompleteCallback, path, "asyncDownload");
    }

    @Override
    public void onError(String reason) {
        UnityInterface.SendToUnity(mGameObject, mErrorCallback, reason, "asyncDownload");
    }
}
