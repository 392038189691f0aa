/*
 * Lays a full-size web page over the Activity's content and shows a progress view while pages
 * load, through a single process-wide instance bound to the first Activity given. openFullWebView
 * and closeFullWebView post their view work to the UI thread. The layout held in mLayout is
 * inflated on the first open and reused by later opens. Close removes it and destroys its WebView,
 * which lets the next open inflate a fresh one. isOpening changes at once on the calling thread,
 * before the posted work runs.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.evrabex.nativegame.core.adr.utils.Utilities;

/**
 * A web view over the whole game (layout full_webview), with a progress bar while a page loads
 * and a close button.
 */
public class FullWebView {
    private static FullWebView sInstance;
    private final Activity mActivity;
    private View mLayout;
    public boolean isOpening;

    private FullWebView(Activity activity) {
        mActivity = activity;
    }

    public static synchronized FullWebView getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FullWebView(activity);
        }
        return sInstance;
    }

    /**
     * @param client receives the page's events; null for the default one, which shows the
     *               progress bar while a page loads
     */
    public void openFullWebView(final String url, final WebViewClient client) {
        isOpening = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An open while the page is already open reuses the layout, replaces its client
                // and loads the new URL in the same WebView.
                if (mLayout == null) {
                    mLayout = LayoutInflater.from(mActivity).inflate(
                            Utilities.getResourceId(mActivity, "layout", "full_webview"), null);
                    mActivity.addContentView(mLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                final View progress = mLayout.findViewById(
                        Utilities.getResourceId(mActivity, "id", "full_webview_progressBar"));
                WebView webView = mLayout.findViewById(Utilities.getResourceId(mActivity, "id", "full_webview"));
                webView.getSettings().setJavaScriptEnabled(true);
                // A caller's client replaces the default one entirely, so the progress view is
                // then hidden only if that client does it.
                webView.setWebViewClient(client != null ? client : new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        progress.setVisibility(View.GONE);
                    }
                });
                // Shown before loading because onPageStarted only comes later; the default client
                // hides it again in onPageFinished.
                progress.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        });
    }

    public void closeFullWebView() {
        isOpening = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null) {
                    ((ViewGroup) mLayout.getParent()).removeView(mLayout);
                    ((WebView) mLayout.findViewById(Utilities.getResourceId(mActivity, "id", "full_webview"))).destroy();
                    mLayout = null;
                }
            }
        });
    }

    /** Closes the web view and releases the instance. */
    public static synchronized void onDestroy() {
        if (sInstance != null) {
            sInstance.closeFullWebView();
            sInstance = null;
        }
    }
}
