/*
 * Runs NativeDownloadFile's download on a new background thread for each call, so the caller does
 * not wait for it.
 */
package jp.evrabex.nativegame.core.adr.download;

import android.app.Activity;

/**
 * The download of NativeDownloadFile, on a background thread of its own.
 */
public class NativeDownloadFilev2 extends NativeDownloadFile {
    public NativeDownloadFilev2(Activity activity) {
        super(activity);
    }

    public void asynchronousDownload(final String type, final String version, final String fileName,
                                     final String host, final String InfoUrl,
                                     final DownloadCallback callback) {
        // The callback runs on this background thread, not the UI thread. Each call starts its own
        // thread, so downloads may overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronousDownload(type, version, fileName, host, InfoUrl, callback);
            }
        }, "asyncDownload").start();
    }
}
