/*
 * Checks, through the activity set up by GameTest, MainActivity's screen calls (immersive mode,
 * status bar colour, brightness, keep-screen-on and the soft button bar's height) and the device,
 * app and file facts it reports. Robolectric shadows and reflection set display sizes, accounts,
 * disk figures and Build tags before each check.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenAndFactsTest extends GameTest {
    @Test
    public void screen() {
        activity.toggleHideyBar();
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masking leaves only these two flags in the comparison, so other flags set by
        // toggleHideyBar don't matter.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                ui & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        // Red is set first, so a transparent result proves that onWindowFocusChanged(true) reset
        // the colour.
        activity.getWindow().setStatusBarColor(Color.RED);
        activity.onWindowFocusChanged(true);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

        activity.setScreenBrightness(0.25f);
        activity.turnOffAutoLockScreen();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(0.25f, attributes.screenBrightness, 0f);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.turnOnAutoLockScreen();
        // Turning auto-lock back on must clear FLAG_KEEP_SCREEN_ON again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setHeight(1800);
        display.setRealHeight(1920);
        // The expected 120 is the real height 1920 less the usable height 1800. Equal heights give
        // 0.
        assertEquals(120, activity.getSoftbuttonsbarHeight());
        display.setHeight(1920);
        assertEquals(0, activity.getSoftbuttonsbarHeight());
    }

    @Test
    public void facts() throws Exception {
        // The "DensityDpi" key is expected to give the density scale as a float string, not a dpi
        // count.
        assertEquals(Float.toString(activity.getResources().getDisplayMetrics().density),
                activity.getDeviceInfo("DensityDpi"));
        assertEquals("", activity.getDeviceInfo("Battery"));
        assertEquals(Build.VERSION.RELEASE, activity.androidVersion());
        // 35 matches the sdk=35 line read from robolectric.properties below.
        assertEquals(35, activity.getCurrentAPIVersion());
        assertEquals(activity.getPackageManager().getPackageInfo("jp.evrabex.marena", 0).versionCode,
                activity.getVerionCode());
        assertEquals("1.0.0", activity.getAppVersion());
        assertEquals("jp.evrabex.marena", activity.getAppID());
        assertFalse(activity.getUserAgent().isEmpty());

        assertFalse(activity.isExistAccount());
        // A single com.google account is enough to turn isExistAccount true.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("a@example.com", "com.google"));
        assertTrue(activity.isExistAccount());

        File folder = activity.getFilesDir();
        // Sets StatFs figures for the files folder, which getDirectorySize then reads. A path with
        // no figures gives -1.
        ShadowStatFs.registerStats(folder, 1000, 600, 512);
        assertEquals(2, activity.getDirectorySize(folder.getPath()));
        assertEquals(-1, activity.getDirectorySize(new File(folder, "missing").getPath()));
        assertTrue(activity.getUsedMemorySizeInMB() > 0);

        assertNull(activity.getByteFromAsset("missing.bin"));
        // The test resource holds exactly "sdk=35\n".
        assertArrayEquals("sdk=35\n".getBytes(), activity.getByteFromResource("robolectric.properties"));
        assertNull(activity.getByteFromResource("missing.bin"));
        // The smiley, the thumb with its skin-tone modifier and the heart with its variation
        // selector all go. CJK text and © stay.
        assertEquals("Hi 日本 ©!", activity.filterEmoji("Hi 😀日本 ©👍🏽!❤️"));

        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        // isContainRT follows Build.TAGS: "release-keys" gives false and "test-keys" gives true.
        assertFalse(activity.isContainRT());
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        assertTrue(activity.isContainRT());
        assertFalse(activity.isExistRF());
        assertFalse(activity.canExecRC());

        File apk = new File(folder, "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("abc".getBytes());
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        // gMA hashes the file at sourceDir. This value is the MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.gMA());
        activity.getApplicationInfo().sourceDir = new File(folder, "gone.apk").getPath();
        // A file that does not exist gives an empty string rather than an error.
        assertEquals("", activity.gMA());
    }
}
