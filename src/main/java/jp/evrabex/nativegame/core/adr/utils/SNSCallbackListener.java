package jp.evrabex.nativegame.core.adr.utils;

/**
 * The outcome of a share through ShareTwitter or ShareFB.
 */
public interface SNSCallbackListener {
    void onCompleteSuccess();

    void onCompleteFailed();

    void onError();

    void onCancel();

    void onBack();
}
