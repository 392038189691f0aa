/*
 * Shows one web page at a time in a title-less dialog that is sized and placed as fractions of the
 * screen. A single process-wide instance stays tied to the first Activity passed in. open and
 * close only post work to that Activity's UI thread, so the dialog appears or goes after the call
 * returns. isOpening turns true as soon as open is called and turns false only when the current
 * dialog's dismiss callback runs. mDialog is the shared state: open dismisses whatever it holds
 * before making a new dialog, close dismisses it, and onDestroy closes it and drops the instance.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.evrabex.nativegame.core.adr.utils.Utilities;

/**
 * A web view in a dialog (layout dialog_webview) that covers a part of the screen.
 */
public class DialogWebView {
    /** Hears the dialog's events. */
    public interface Listener {
        /**
         * Called from the dismiss callback of each dialog this listener was given to, including a
         * dialog dismissed because a later open replaced it.
         */
        void onClose();

        /**
         * Receives the error code, description and failing URL joined by single spaces.
         */
        void onError(String error);
    }

    private static DialogWebView sInstance;
    private final Activity mActivity;
    private final boolean mCancelable;
    private Dialog mDialog;
    public boolean isOpening;

    private DialogWebView(Activity activity, boolean cancelable) {
        mActivity = activity;
        mCancelable = cancelable;
    }

    /**
     * @param cancelable whether the back key closes the dialog; only the first call's value is
     *                   kept
     */
    public static synchronized DialogWebView getInstance(Activity activity, boolean cancelable) {
        // Later calls return the first instance unchanged and ignore both their activity and their
        // cancelable argument.
        if (sInstance == null) {
            sInstance = new DialogWebView(activity, cancelable);
        }
        return sInstance;
    }

    /**
     * Opens url in a dialog whose height, width, top and left are fractions of the screen's.
     *
     * @param listener hears the dialog's events, or null
     */
    public void open(final String url, final float height, final float width, final float top,
                     final float left, final Listener listener) {
        isOpening = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialog delivers its dismiss callback as a message on the main looper, so the old
                // dialog's listener runs only after this Runnable has set mDialog to the new
                // dialog. Its identity check then fails and the state is left alone, though the
                // old listener still gets onClose.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                final Dialog dialog = new Dialog(mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(Utilities.getResourceId(mActivity, "layout", "dialog_webview"));
                dialog.setCancelable(mCancelable);
                WebView webView = dialog.findViewById(Utilities.getResourceId(mActivity, "id", "wv_sample"));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        if (listener != null) {
                            listener.onError(errorCode + " " + description + " " + failingUrl);
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Only the dialog currently held may clear the state, so a late callback
                        // from a replaced dialog can't mark the new one as closed.
                        if (mDialog == dialog) {
                            mDialog = null;
                            isOpening = false;
                        }
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
                DisplayMetrics screen = mActivity.getResources().getDisplayMetrics();
                Window window = dialog.getWindow();
                // A transparent window background leaves only the layout's own drawing visible
                // around the web view.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner. On
                // a 1080x1920 screen, width 0.8, height 0.5, left 0.1 and top 0.25 give an 864x960
                // window at (108, 480); the int casts drop any fractions.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.width = (int) (screen.widthPixels * width);
                params.height = (int) (screen.heightPixels * height);
                params.x = (int) (screen.widthPixels * left);
                params.y = (int) (screen.heightPixels * top);
                window.setAttributes(params);
                webView.loadUrl(url);
                // Stored before show so that a close posted afterwards finds this dialog.
                mDialog = dialog;
                dialog.show();
            }
        });
    }

    public void close() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /** Closes the dialog and releases the instance. */
    public static synchronized void onDestroy() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
    }
}
