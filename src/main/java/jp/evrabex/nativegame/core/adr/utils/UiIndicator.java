/*
 * Shows an untitled, non-cancellable dialog with a transparent background, filled from a layout
 * resource named by the caller, and can tint its progress bar. One Dialog is created lazily and
 * reused, so a second showDialog replaces its content instead of stacking a new dialog. All dialog
 * work runs on the UI thread of the activity first given to getInstance. hideDialog dismisses the
 * dialog and drops it, so the next show builds a fresh one.
 */
package jp.evrabex.nativegame.core.adr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal progress dialog whose layout is looked up by name; at most one shows at a time.
 */
public class UiIndicator {
    private static UiIndicator sInstance;
    private final Activity mActivity;
    private Dialog mDialog;

    private UiIndicator(Activity activity) {
        mActivity = activity;
    }

    public static synchronized UiIndicator getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UiIndicator(activity);
        }
        return sInstance;
    }

    public void showDialog(String layoutName) {
        show(layoutName, null);
    }

    /** @param color tints the layout's progress bar (progressbar_ultils) */
    public void showDialog(String layoutName, int color) {
        show(layoutName, color);
    }

    /**
     * color is boxed so that null can mean no tint; the int overload always passes a value.
     */
    private void show(final String layoutName, final Integer color) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog == null) {
                    mDialog = new Dialog(mActivity);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Back presses and outside taps cannot close it; only hideDialog does.
                    mDialog.setCancelable(false);
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                mDialog.setContentView(Utilities.getResourceId(mActivity, "layout", layoutName));
                View bar = mDialog.findViewById(Utilities.getResourceId(mActivity, "id", "progressbar_ultils"));
                // The tint is skipped when the layout has no view named progressbar_ultils or that
                // view is not a ProgressBar.
                if (color != null && bar instanceof ProgressBar) {
                    ((ProgressBar) bar).getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                mDialog.show();
            }
        });
    }

    public void hideDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    /** Hides the dialog and releases the instance. */
    public static synchronized void onDestroy() {
        // hideDialog is queued on the UI thread, so the dialog closes after this method returns.
        if (sInstance != null) {
            sInstance.hideDialog();
            sInstance = null;
        }
    }
}
