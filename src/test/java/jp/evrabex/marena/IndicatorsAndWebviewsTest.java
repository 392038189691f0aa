/*
 * Checks the activity's progress indicator, loading overlay and both web views, driving the web
 * view clients by hand and reading the printed callbacks. The test runs on the main looper, so
 * work posted with runOnUiThread runs at once. The dialog's dismiss callback arrives as a message
 * and needs idle().
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IndicatorsAndWebviewsTest extends GameTest {
    @Test
    public void indicatorAndLoading() {
        activity.openIndicator("#FF0000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar bar = dialog.findViewById(R.id.progressbar_ultils);
        // The indicator's color string is expected to tint the spinner with SRC_IN, so #FF0000
        // gives pure red.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN),
                bar.getIndeterminateDrawable().getColorFilter());
        activity.openIndicator();
        // A second openIndicator is expected to reuse the same dialog rather than create another.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        activity.hideIndicator();
        assertFalse(dialog.isShowing());

        // false hides the loading text while the image still animates; true shows the text.
        activity.showLoading(false);
        assertTrue(activity.isShowingLoading());
        assertEquals(View.GONE, activity.findViewById(R.id.imgLoadingText).getVisibility());
        assertTrue(activity.findViewById(R.id.imgLoading).getAnimation() != null);
        activity.showLoading(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLoadingText).getVisibility());
        activity.hideLoading();
        assertFalse(activity.isShowingLoading());
        // hideLoading removes the overlay views, so they can no longer be found.
        assertNull(activity.findViewById(R.id.imgLoading));
    }

    @Test
    public void fullWebview() {
        activity.openFullWebview("https://example.com/news");
        assertTrue(activity.isFullWebviewOpen());
        WebView web = activity.findViewById(R.id.full_webview);
        assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
        View progress = activity.findViewById(R.id.full_webview_progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Calling the default client's onPageFinished by hand stands in for a page finishing,
        // which hides the progress view.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/news");
        assertEquals(View.GONE, progress.getVisibility());
        activity.findViewById(R.id.full_webview_btn_close).performClick();
        assertFalse(activity.isFullWebviewOpen());
        assertNull(activity.findViewById(R.id.full_webview));
    }

    @Test
    public void dialogWebviewReportsErrorAndClose() {
        activity.setGameObjWebview("Web");
        activity.setCallbackErrorDialogWebview("Web", "OnWebError");
        activity.openDialogWebview("https://example.com/terms", 0.5f, 0.8f, 0.25f, 0.1f);
        assertTrue(activity.isDialogWebviewOpen());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Uses the same float product and int cast as DialogWebView, so the two widths match
        // exactly.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                dialog.getWindow().getAttributes().width);
        WebView web = dialog.findViewById(R.id.wv_sample);
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
        sent();
        // Error code -2, its description and its URL are expected back, joined by spaces, under
        // the error callback set above.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/terms");
        assertEquals("UnitySendMessage Web OnWebError -2 net::ERR_NAME_NOT_RESOLVED https://example.com/terms\n", sent());
        activity.closeDialogWebview();
        // The dismiss callback arrives as a looper message, so the closed state and
        // OnCloseDialogWebview appear only after idle().
        idle();
        assertFalse(activity.isDialogWebviewOpen());
        assertEquals("UnitySendMessage Web OnCloseDialogWebview \n", sent());
    }
}
