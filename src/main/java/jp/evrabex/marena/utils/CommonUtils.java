/*
 * Holds static state shared by MainActivity's calls: the invite code from the launch link, the app
 * name and host URL, and a single target of game object plus success and failure methods. Share
 * and mail calls overwrite that target through setTarget before starting, so only the latest
 * request's callbacks are heard. Mail and LINE results come back later through onActivityResult,
 * while Twitter and Facebook results come through sShareListener. onCreateApp has to run first,
 * because onResumeApp reads the Application that it stores in CommonConfig. The remaining methods
 * answer at once or through their own callbacks.
 */
package jp.evrabex.marena.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.ContactsContract;
import android.util.Base64;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;

import javax.crypto.Cipher;

import jp.evrabex.marena.PlayerYoutubeActivity;
import jp.evrabex.marena.R;
import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.common.CommonConfig;
import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.download.NativeDownloadFile;
import jp.evrabex.nativegame.core.adr.security.KeyObfuscator;
import jp.evrabex.nativegame.core.adr.security.PubKeyObfuscator;
import jp.evrabex.nativegame.core.adr.utils.SNSCallbackListener;
import jp.evrabex.nativegame.core.adr.utils.ShareFB;
import jp.evrabex.nativegame.core.adr.utils.ShareTwitter;
import jp.evrabex.nativegame.core.adr.utils.UILoading;
import jp.evrabex.nativegame.core.adr.utils.UiIndicator;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;
import jp.evrabex.nativegame.core.adr.utils.Utilities;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;

/**
 * The app's side of MainActivity's jobs: its lifecycle, sharing, mail, pickers, keys and checks.
 */
public class CommonUtils {
    /**
     * Request codes that onActivityResult matches; the mail app and LINE return under these.
     */
    private static final int REQUEST_SEND_MAIL = 1510;
    private static final int REQUEST_SHARE_LINE = 1511;
    /**
     * Used both to check that LINE is installed and to aim the share intent at it.
     */
    private static final String LINE_PACKAGE = "jp.naver.line.android";
    /**
     * Places where an su binary is commonly found; isExistRootFolder checks each one for
     * existence.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su"};

    private static String sAppName;
    private static String sHostUrl;
    /**
     * Starts empty so getInviteCode never returns null; only a non-empty code replaces it.
     */
    private static String sInviteCode = "";
    /** The game object and methods that hear the latest share or mail. */
    private static String sGameObj;
    private static String sMethodSucc;
    private static String sMethodFail;

    /** Reports a share through ShareTwitter or ShareFB to the latest share's game object. */
    private static final SNSCallbackListener sShareListener = new SNSCallbackListener() {
        // Success sends an empty message, while each failure kind sends its own word ("failed",
        // "error", "cancel", "back") to the same fail method.
        @Override
        public void onCompleteSuccess() {
            UnityInterface.SendToUnity(sGameObj, sMethodSucc, "", "share");
        }

        @Override
        public void onCompleteFailed() {
            UnityInterface.SendToUnity(sGameObj, sMethodFail, "failed", "share");
        }

        @Override
        public void onError() {
            UnityInterface.SendToUnity(sGameObj, sMethodFail, "error", "share");
        }

        @Override
        public void onCancel() {
            UnityInterface.SendToUnity(sGameObj, sMethodFail, "cancel", "share");
        }

        @Override
        public void onBack() {
            UnityInterface.SendToUnity(sGameObj, sMethodFail, "back", "share");
        }
    };

    // Lifecycle

    public static void onCreateApp(Activity activity, int apiVersion) {
        // Stored first so that later calls such as onResumeApp can reach the Application.
        CommonConfig.setApplication(activity.getApplication());
        // Falls back to "" when the package lookup fails.
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
        }
        APIConfig.setApp(versionName, activity.getPackageName());
        Logger.d("onCreateApp on API " + apiVersion);
    }

    /** Keeps the invite code of a link such as marena://invite?invite_code=CODE. */
    public static void onStartGame(Activity activity, Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        String code = link == null || link.isOpaque() ? null : link.getQueryParameter("invite_code");
        // A missing or empty code keeps the previous one, so a later plain launch doesn't erase
        // it.
        if (code != null && !code.isEmpty()) {
            sInviteCode = code;
        }
    }

    /** Back in the game, the local push notifications that it posted are done with. */
    public static void onResumeApp() {
        ((NotificationManager) CommonConfig.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The mail app or LINE has returned: the mail or share was handed over. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode) {
        // Reported as success whatever resultCode is, to the target of the latest setTarget.
        if (requestCode == REQUEST_SEND_MAIL || requestCode == REQUEST_SHARE_LINE) {
            UnityInterface.SendToUnity(sGameObj, sMethodSucc, "", "onActivityResult");
        }
    }

    public static void onDestroyApp(Activity activity) {
        // Tears down the shared web view, indicator and loading singletons when the activity ends.
        DialogWebView.onDestroy();
        FullWebView.onDestroy();
        UiIndicator.onDestroy();
        UILoading.onDestroy();
    }

    public static void setDebugLog(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    public static void setAppName(String appName) {
        sAppName = appName;
    }

    public static void setHostUrl(String hostUrl) {
        sHostUrl = hostUrl;
    }

    /** @param url the base URL of the downloads */
    public static void initDownload(String url) {
        NativeDownloadFile.setBaseUrl(url);
    }

    public static String getInviteCode(Activity activity) {
        return sInviteCode;
    }

    // Device and app facts

    public static int getUsedMemorySizeInMB(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Java heap in use plus allocated native heap; for example 30 MB of heap and 20 MB native
        // gives 50, and the integer division rounds down.
        long used = runtime.totalMemory() - runtime.freeMemory() + Debug.getNativeHeapAllocatedSize();
        return (int) (used / (1024 * 1024));
    }

    /** The text less its emoji; every other character stays, in order. */
    public static String filterEmoji(String content) {
        StringBuilder kept = new StringBuilder();
        // Steps by code point, not by char: a character outside the BMP is a surrogate pair, so i
        // advances by 2 and the pair is judged as one.
        for (int i = 0; i < content.length(); ) {
            int c = content.codePointAt(i);
            i += Character.charCount(c);
            // Besides the pictograph and symbol ranges, the joiners and modifiers that build emoji
            // sequences are dropped too: zero-width joiner 0x200D, variation selector 0xFE0F,
            // keycap 0x20E3 and the tag characters; for example "a😀b" (U+1F600, in the first
            // range) becomes "ab".
            boolean emoji = (c >= 0x1F000 && c <= 0x1FAFF) || (c >= 0x2300 && c <= 0x23FF)
                    || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
                    || (c >= 0xE0020 && c <= 0xE007F) || c == 0xFE0F || c == 0x200D || c == 0x20E3;
            if (!emoji) {
                kept.appendCodePoint(c);
            }
        }
        return kept.toString();
    }

    public static boolean isExistRootFolder() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isContainRootTag() {
        // test-keys in Build.TAGS marks a build signed with test keys rather than release keys.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean canExecRootCommand() {
        Process process = null;
        try {
            // Runs "which su", and any output line means su is on the path; an IOException, such
            // as when which itself is absent, counts as no.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (process != null) {
                // The process is destroyed whether or not a line was read.
                process.destroy();
            }
        }
    }

    /** The MD5 of the installed APK file in hex; "" when it can't be read. */
    public static String getMd5APK(Context context) {
        // sourceDir is the path of the installed base APK.
        try (InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks, so the whole APK is never held in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
            // BigInteger(1, …) reads the digest as positive, and %032x puts back the leading zeros
            // that BigInteger drops, so a digest starting with 0x00 still prints 32 hex digits.
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (IOException | GeneralSecurityException e) {
            return "";
        }
    }

    public static void makeCrash(final String message) {
        // Thrown on a new thread, so it never returns to the caller; it goes to the default
        // uncaught-exception handler, which on Android ends the process.
        new Thread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException(message);
            }
        }, "makeCrash").start();
    }

    // Keys

    /**
     * Decrypts encryptedDataJson, a JSON array of Base64 RSA blocks encrypted with the private key
     * whose public key setPub set, and sends the UTF-8 text to methodOnSuccess.
     */
    public static void decryptRSA(Activity activity, String encryptedDataJson, String gameObject,
                                  String methodOnSuccess, String methodOnFailed) {
        try {
            PublicKey key = PubKeyObfuscator.getInstance(activity).getPublicKey();
            if (key == null) {
                throw new GeneralSecurityException("No public key is set");
            }
            // With PKCS#1 padding a block holds at most one key's size, so longer text comes as
            // several blocks; each is decrypted on its own with doFinal and appended in order, so
            // 3 Base64 strings give 3 chunks joined before decoding.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            JSONArray blocks = new JSONArray(encryptedDataJson);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < blocks.length(); i++) {
                plain.write(cipher.doFinal(Base64.decode(blocks.getString(i), Base64.DEFAULT)));
            }
            // The bytes are decoded only once at the end, so a multi-byte UTF-8 character split
            // across two blocks stays whole.
            UnityInterface.SendToUnity(gameObject, methodOnSuccess, plain.toString("UTF-8"), "decryptRSA");
        } catch (Exception e) {
            // Any failure, whether a missing key, bad JSON, bad Base64 or a padding error, ends
            // here.
            Logger.e(e);
            // String.valueOf turns a null message into "null", so the fail method still gets a
            // string.
            UnityInterface.SendToUnity(gameObject, methodOnFailed, String.valueOf(e.getMessage()), "decryptRSA");
        }
    }

    public static String getRearSQLCipherKey(Activity activity) {
        return KeyObfuscator.getInstance().getRearKey();
    }

    // Other apps

    public static void sendMail(Activity activity, String email, String subject, String body,
                                String gameObj, String methodSucc, String methodFail) {
        // A mailto Uri with the address as its scheme-specific part narrows ACTION_SENDTO to mail
        // apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body);
        startForResult(activity, intent, REQUEST_SEND_MAIL, "No mail app", gameObj, methodSucc, methodFail);
    }

    /** Starts intent, whose result reaches onActivityResult, or tells methodFail why it can't. */
    private static void startForResult(Activity activity, Intent intent, int requestCode, String error,
                                       String gameObj, String methodSucc, String methodFail) {
        // The target is set before starting so that onActivityResult reports to this request; if
        // no app takes the intent, the fail method hears the error text at once.
        setTarget(gameObj, methodSucc, methodFail);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            UnityInterface.SendToUnity(gameObj, methodFail, error);
        }
    }

    private static void setTarget(String gameObj, String methodSucc, String methodFail) {
        sGameObj = gameObj;
        sMethodSucc = methodSucc;
        sMethodFail = methodFail;
    }

    /**
     * Where the game saved its screenshot: Unity's persistent data path, which is the external
     * files folder in a build with an expansion file (such builds write to external storage) and
     * the internal one otherwise. "" for no screenshot.
     */
    private static String screenshotPath(Activity activity, String screenShot, boolean hasExpansionFile) {
        // A null or empty name means no screenshot, and the callers then share text only.
        if (screenShot == null || screenShot.isEmpty()) {
            return "";
        }
        // For example, shot.png without an expansion file gives <internal files folder>/shot.png.
        File folder = hasExpansionFile ? activity.getExternalFilesDir(null) : activity.getFilesDir();
        return new File(folder, screenShot).getPath();
    }

    public static void shareLine(Activity activity, String msg, String screenShot, String gameObj,
                                 String methodSucc, String methodFail, boolean hasExpansionFile) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(LINE_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, msg);
        String path = screenshotPath(activity, screenShot, hasExpansionFile);
        if (!path.isEmpty()) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        // Checked first, so a missing LINE gets its own message instead of the not-found text of
        // startForResult.
        if (Utilities.Instance(activity).isPackageInstalled(LINE_PACKAGE)) {
            startForResult(activity, intent, REQUEST_SHARE_LINE, "LINE can't take it", gameObj, methodSucc, methodFail);
        } else {
            UnityInterface.SendToUnity(gameObj, methodFail, "LINE is not installed");
        }
    }

    public static void shareTwitter(Activity activity, String msg, String screenShot, String gameObj,
                                    String methodSucc, String methodFail, boolean hasExpansionFile) {
        // The result comes through sShareListener, which reads this target, so it is set before
        // the share starts.
        setTarget(gameObj, methodSucc, methodFail);
        ShareTwitter share = ShareTwitter.getInstance(activity);
        share.setListener(sShareListener);
        share.shareDirect(msg, screenshotPath(activity, screenShot, hasExpansionFile));
    }

    public static void shareFacebook(Activity activity, String msg, String screenShot, String gameObj,
                                     String methodSucc, String methodFail, boolean hasExpansionFile) {
        setTarget(gameObj, methodSucc, methodFail);
        ShareFB.getInstance(sShareListener, activity).shareDirect(msg,
                screenshotPath(activity, screenShot, hasExpansionFile));
    }

    // Pickers and video

    public static void loadListContact(Activity activity) {
        // The picked contact returns under 1507, a code that onActivityResult here does not act
        // on.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1507);
    }

    public static void loadListEmail(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Email.CONTENT_URI), 1508);
    }

    public static void checkYouTubeApi(Activity activity, String videoId, String gameObject, String onYTPlayerEnded) {
        // The player activity starts only when the YouTube API service is usable, carrying the
        // video id and the object and method to call when the video ends; otherwise a toast shows
        // the error.
        if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity) == YouTubeInitializationResult.SUCCESS) {
            activity.startActivity(new Intent(activity, PlayerYoutubeActivity.class)
                    .putExtra("video_id", videoId)
                    .putExtra("end_video_callback", onYTPlayerEnded)
                    .putExtra("game_obj_callback", gameObject));
        } else {
            Utilities.Instance(activity).showToast(activity.getString(R.string.error_youtube_player), true);
        }
    }
}
