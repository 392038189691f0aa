package jp.evrabex.nativegame.core.adr.download;

/**
 * Hears the outcome of one download.
 */
public interface DownloadCallback {
    void onComplete(String path);

    void onError(String reason);
}
