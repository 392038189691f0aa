/*
 * Checks MainActivity's sharing calls against the "UnitySendMessage object method argument" lines
 * that GameTest's sent() returns. The first sent() call clears earlier output, and idle() runs
 * posted work before each check.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;

import java.io.File;

public class ShareTest extends GameTest {
    @Test
    public void twitterAndFacebook() {
        sent();
        activity.shareTW("New record!", "", "Sns", "OnShared", "OnShareFail");
        idle();
        assertEquals("UnitySendMessage Sns OnShared \n", sent());
        // Empty text makes the share fail, and "failed" is the argument.
        activity.shareTW("", "", "Sns", "OnShared", "OnShareFail");
        idle();
        assertEquals("UnitySendMessage Sns OnShareFail failed\n", sent());
        activity.shareFB("New record!", "", "Sns", "OnFbShared", "OnFbFail");
        idle();
        assertEquals("UnitySendMessage Sns OnFbShared \n", sent());
    }

    @Test
    public void line() {
        sent();
        activity.shareLine("Play with me", "shot.png", "Sns", "OnLine", "OnLineFail");
        // Without the LINE package the failure is reported at once, without running the looper.
        assertEquals("UnitySendMessage Sns OnLineFail LINE is not installed\n", sent());
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Once LINE is installed, shareLine starts an activity for a result instead of failing.
        shadowOf(activity.getPackageManager()).installPackage(line);
        activity.shareLine("Play with me", "shot.png", "Sns", "OnLine", "OnLineFail");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("jp.naver.line.android", share.getPackage());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
        // The image name is resolved under the files folder.
        assertEquals(Uri.fromFile(new File(activity.getFilesDir(), "shot.png")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A RESULT_OK answer from LINE sends the success callback.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals("UnitySendMessage Sns OnLine \n", sent());
    }
}
