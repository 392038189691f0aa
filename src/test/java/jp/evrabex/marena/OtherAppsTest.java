/*
 * Checks the calls that hand work to other apps: toast, clipboard, opening apps and links, rating,
 * posting, SMS and mail. Apps are faked by registering components and intent filters with the
 * shadow package manager. With activity checking on, a start that nothing can resolve fails as it
 * would on a device, so each case runs first without a matching app and then with one.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class OtherAppsTest extends GameTest {
    /**
     * Registers an activity whose filter takes the given action, the DEFAULT category and the
     * scheme, so implicit intents with that action and scheme resolve to it.
     */
    private void addApp(String packageName, String action, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Before
    public void startOnlyWhatAnAppTakes() {
        // Without this, Robolectric records every started activity even when no app could take it.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void handsOnToOtherApps() throws Exception {
        activity.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        activity.copyToClipboard("code-123");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Marena", clipboard.getPrimaryClip().getDescription().getLabel());

        // The return code tells which target opened: 0 with nothing installed, when an alert is
        // shown instead; 2 when only a browser takes the web URL; and 1 when an app takes the app
        // URL.
        assertEquals(0, activity.openApp("game2://open", "https://example.com/game2"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        addApp("com.example.browser", Intent.ACTION_VIEW, "https");
        assertEquals(2, activity.openApp("game2://open", "https://example.com/game2"));
        assertEquals("https://example.com/game2", started().getDataString());
        addApp("com.example.game2", Intent.ACTION_VIEW, "game2");
        assertEquals(1, activity.openApp("game2://open", "https://example.com/game2"));
        assertEquals("game2://open", started().getDataString());

        // An empty URL is expected to start nothing, since the next started intent is the one for
        // the real URL.
        activity.openBrowser("");
        activity.openBrowser("https://example.com/");
        assertEquals(Uri.parse("https://example.com/"), started().getData());
        activity.rateApp();
        // Without a market handler, the store's web page opens; once a handler is registered, the
        // market URL is used.
        assertEquals("https://play.google.com/store/apps/details?id=jp.evrabex.marena", started().getDataString());
        addApp("com.android.vending", Intent.ACTION_VIEW, "market");
        activity.rateApp();
        assertEquals("market://details?id=jp.evrabex.marena", started().getDataString());

        activity.openAppTwitter("twitter://post", "https://twitter.com/intent/tweet");
        assertEquals("https://twitter.com/intent/tweet", started().getDataString());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // The test installs the package and registers its twitter-scheme filter; after that, the
        // intent is expected to carry the app URL and target that package.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        addApp("com.twitter.android", Intent.ACTION_VIEW, "twitter");
        activity.openAppTwitter("twitter://post", "https://twitter.com/intent/tweet");
        Intent tweet = started();
        assertEquals("twitter://post", tweet.getDataString());
        assertEquals("com.twitter.android", tweet.getPackage());

        assertFalse(activity.isInstallLineApp());
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(activity.getPackageManager()).installPackage(line);
        assertTrue(activity.isInstallLineApp());
    }

    @Test
    public void smsAndMailReachAnAppOrFail() throws Exception {
        sent();
        activity.sendSms("0901234", "Join me", "Ui", "OnSms", "OnSmsFail");
        activity.sendMail("a@example.com", "Hi", "Body", "Ui", "OnMail", "OnMailFail");
        // With no SMS or mail app, both calls are expected to report their failure text at once.
        assertEquals("UnitySendMessage Ui OnSmsFail Cannot send SMS\n"
                + "UnitySendMessage Ui OnMailFail No mail app\n", sent());

        addApp("com.example.sms", Intent.ACTION_VIEW, "sms");
        activity.sendSms("0901234", "Join me", "Ui", "OnSms", "OnSmsFail");
        Intent sms = started();
        assertEquals("sms:0901234", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));

        addApp("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        activity.sendMail("a@example.com", "Hi", "Body", "Ui", "OnMail", "OnMailFail");
        // Mail starts for a result, unlike SMS. The SMS success line is printed when SMS starts,
        // while OnMail waits for the result and comes even when the mail app returns
        // RESULT_CANCELED.
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("a@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("UnitySendMessage Ui OnSms \n", sent());
        shadowOf(activity).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertEquals("UnitySendMessage Ui OnMail \n", sent());
    }
}
