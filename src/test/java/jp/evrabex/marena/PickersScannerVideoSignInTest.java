/*
 * Checks contact pickers, the QR scanner, the video player, sign-in and invite codes. Each flow is
 * started from the activity, the other side's result is played back and the printed callbacks are
 * read. A test content provider stands in for contacts, and the scanner runs as its own activity
 * fed with camera preview frames.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.evrabex.marena.scanner.ZBarScannerActivity;

public class PickersScannerVideoSignInTest extends GameTest {
    /** The contacts provider: one contact, Ann, with a number and an address. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs exactly one value per column, so this provider answers
            // only queries for two columns. Only id 7 gets a row, and the path decides between the
            // phone value and the email value.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{"Ann", uri.getPath().contains("phones") ? "555-0100" : "ann@example.com"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void pick(String kind, String id) {
        // Checks the picker intent, appends the chosen id to its URI as a provider would, and
        // returns that URI as the picked item.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.withAppendedPath(pick.intent.getData(), id);
        assertTrue(picked.getPath().contains(kind));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void contactPickers() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        sent();
        activity.loadContactPicker("Friends", "OnPicked", "OnPickFail");
        pick("phones", "7");
        activity.loadEmailPicker("Friends", "OnPicked", "OnPickFail");
        pick("emails", "7");
        activity.loadEmailPicker("Friends", "OnPicked", "OnPickFail");
        // Id 8 has no row, so the error callback is expected with an empty argument.
        pick("emails", "8");
        assertEquals("UnitySendMessage Friends OnPicked Ann,555-0100\nUnitySendMessage Friends OnPicked Ann,ann@example.com\n"
                + "UnitySendMessage Friends OnPickFail \n", sent());
    }

    @Test
    public void qrScanner() throws Exception {
        // Declares a camera before launching, as on a device that has one.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        activity.launchQRScanner();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, scan.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("FRIEND-42", BarcodeFormat.QR_CODE, size.width, size.height);
        // Builds a 4:2:0 YUV preview frame: width*height luminance bytes, then half as many chroma
        // bytes left at zero. Dark modules become 0 and light ones 255. For a 640x480 preview,
        // that is 307200 plus 153600 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
        }
        // A blank frame of the same size is expected not to finish the scanner; only the frame
        // holding the code does.
        shadowOf(camera).invokePreviewCallback(new byte[frame.length]);
        assertTrue(!scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        sent();
        // Passes the scanner's result code and intent to the main activity, as a real result would
        // arrive.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("UnitySendMessage ~MonsterSingleton DidScanQRCodeOuput FRIEND-42\n", sent());
    }

    @Test
    public void youtubeSignInAndInviteCode() {
        activity.playVideoYoutube("dQw4w9WgXcQ", "Video", "OnEnded");
        idle();
        // Without the video app installed, the error string is expected in a toast.
        assertEquals(activity.getString(R.string.error_youtube_player), ShadowToast.getTextOfLatestToast());
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(activity.getPackageManager()).installPackage(youtube);
        activity.playVideoYoutube("dQw4w9WgXcQ", "Video", "OnEnded");
        ActivityController<PlayerYoutubeActivity> player =
                Robolectric.buildActivity(PlayerYoutubeActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        // After idle, the player activity has already finished; the OnEnded callback is printed
        // when it is paused and stopped.
        assertTrue(player.get().isFinishing());
        sent();
        player.pause().stop();
        assertEquals("UnitySendMessage Video OnEnded \n", sent());

        activity.gTI("Login", "OnToken", "OnTokenFail");
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getString(R.string.default_web_client_id), signIn.getStringExtra("serverClientId"));
        // Two results in turn: OK with email and idToken gives JSON holding email and token, and
        // CANCELED gives the failure callback with an empty argument.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("email", "ann@example.com").putExtra("idToken", "tok-1"));
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("UnitySendMessage Login OnToken {\"email\":\"ann@example.com\",\"token\":\"tok-1\"}\n"
                + "UnitySendMessage Login OnTokenFail \n", sent());

        assertEquals("", activity.getInviteCode());
        // A deep link delivered through onNewIntent is expected to set the invite code from its
        // invite_code query parameter; before that, the code is empty.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("marena://invite?invite_code=AB12")));
        assertEquals("AB12", activity.getInviteCode());
    }
}
