package jp.evrabex.nativegame.core.adr.download;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.common.Logger;

/**
 * Downloads one file of the game over HTTP into the app's own storage, on the calling thread.
 * The file's URL is InfoUrl read against host, or against the base URL of the downloads where
 * host is empty: a relative InfoUrl is a path there, an absolute one stands alone. The file is
 * saved as (files dir)/type/version/fileName.
 */
public class NativeDownloadFile {
    private static String sBaseUrl;
    protected final Activity mActivity;
    private final String mUserAgent;

    public NativeDownloadFile(Activity activity) {
        mActivity = activity;
        mUserAgent = APIConfig.getUserAgent();
    }

    /** Set by CommonUtils.initDownload. */
    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    /**
     * @param callback hears the outcome: the saved file's path, or why it failed; null where the
     *                 caller reads only the returned value
     * @return true when the whole file is saved
     */
    public boolean synchronousDownload(String type, String version, String fileName, String host,
                                       String InfoUrl, DownloadCallback callback) {
        File target = new File(mActivity.getFilesDir(), type + "/" + version + "/" + fileName);
        File part = new File(target.getPath() + ".part");
        String error;
        try {
            URL url = new URL(new URL(host == null || host.isEmpty() ? sBaseUrl : host), InfoUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", mUserAgent);
            try {
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    error = "HTTP " + status + " " + url;
                } else {
                    target.getParentFile().mkdirs();
                    long size = 0;
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; size += n) {
                            out.write(buffer, 0, n);
                        }
                    }
                    int expected = connection.getContentLength();
                    if (expected >= 0 && size != expected) {
                        error = "Incomplete " + url + ": " + size + " of " + expected + " bytes";
                    } else if (!part.renameTo(target)) {
                        error = "Cannot save " + target;
                    } else {
                        error = null;
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            error = e.toString();
        }
        if (error != null) {
            part.delete();
            Logger.e(error);
        }
        if (callback != null) {
            if (error == null) {
                callback.onComplete(target.getPath());
            } else {
                callback.onError(error);
            }
        }
        return error == null;
    }
}
