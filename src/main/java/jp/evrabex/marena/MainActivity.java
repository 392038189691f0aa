/*
 * Hosts the Unity game and acts as the bridge its script code calls into. Each public method
 * forwards a request to a native helper, such as billing, webviews, downloads, sharing, contact
 * pickers, QR scanning, sign-in, analytics or window settings. Most helpers report back by naming
 * a Unity game object and method for UnityInterface.SendToUnity. Results from child activities
 * come back through onActivityResult, which routes them by request code and reads callback names
 * that the picker methods stored earlier. The billing and token helpers are created lazily on
 * first use and kept in fields; billing is released on reset and on destroy.
 */
package jp.evrabex.marena;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.MessagingUnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import jp.evrabex.marena.billing.BillingHelper;
import jp.evrabex.marena.config.GameConfig;
import jp.evrabex.marena.scanner.ZBarScannerActivity;
import jp.evrabex.marena.utils.AlarmReceiver;
import jp.evrabex.marena.utils.AndroidVersion;
import jp.evrabex.marena.utils.AppsflyerTracking;
import jp.evrabex.marena.utils.AsyncDownloadCallback;
import jp.evrabex.marena.utils.CommonUtils;
import jp.evrabex.marena.utils.DialogWebviewCallback;
import jp.evrabex.marena.utils.GetTokenIdHelper;
import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.download.NativeDownloadFile;
import jp.evrabex.nativegame.core.adr.download.NativeDownloadFilev2;
import jp.evrabex.nativegame.core.adr.security.KeyObfuscator;
import jp.evrabex.nativegame.core.adr.security.PubKeyObfuscator;
import jp.evrabex.nativegame.core.adr.utils.ExceptionTracking;
import jp.evrabex.nativegame.core.adr.utils.UILoading;
import jp.evrabex.nativegame.core.adr.utils.UiIndicator;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;
import jp.evrabex.nativegame.core.adr.utils.Utilities;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;

import org.json.JSONObject;

public class MainActivity extends MessagingUnityPlayerActivity {
    /**
     * Created lazily by sUIB. It is null until then, and null again after onResetApp or
     * onDestroyApp, so most billing entry points check it before use.
     */
    private BillingHelper billingHelper;
    /**
     * These three fields hold the target object and method names for a contact or email picker
     * result. loadContactPicker and loadEmailPicker set them, and onActivityResult reads them for
     * codes 1507 and 1508. A second picker call before the first result arrives overwrites them.
     */
    private String mGameObjLoadContact;
    private String mMethodLoadContactSuccess;
    private String mMethodLoadContactFailed;
    /**
     * Passed to each share call. This class never assigns it, so it keeps its default false unless
     * it is set from outside.
     */
    public boolean mHasExpansionFile;
    /**
     * Created on the first gTI call and kept afterwards. Once it exists, onActivityResult forwards
     * every result it reaches to this helper.
     */
    private GetTokenIdHelper mTokenIdHelper;
    /**
     * SDK level captured in onCreate, passed to CommonUtils.onCreateApp and returned by
     * getCurrentAPIVersion.
     */
    private int mCurrentApiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentApiVersion = Build.VERSION.SDK_INT;
        CommonUtils.onCreateApp(this, mCurrentApiVersion);
        // The launch intent goes through onNewIntent, so the first start and later re-delivered
        // intents both reach CommonUtils.onStartGame.
        onNewIntent(getIntent());
        setupNotificationChannel();
    }

    /**
     * Requests sticky immersive mode, hiding the status and navigation bars while the layout stays
     * stable. On SDK levels below 18 it does nothing.
     */
    @SuppressLint("NewApi")
    public void toggleHideyBar() {
        if (Build.VERSION.SDK_INT >= 18) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied every time the window regains focus, not only once at startup.
            Utilities.Instance(this).setTransparentStatusBar();
            // Only on SDK levels below 19 is the not-fullscreen flag applied as well.
            if (Build.VERSION.SDK_INT < 19)
                Utilities.Instance(this).setFlagNotFullScreen();
        }
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    // Activity lifecycle

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the Unity sound object that the activity is pausing; the payload is empty.
        UnityInterface.SendToUnity("SoundManager(Clone)", "AndroidOnPause", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.onResumeApp();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so billing, CommonUtils and the Utilities instance are
        // released while the activity is still intact.
        onDestroyApp();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 288001: billing, 1507: phone contact, 1508: email contact, 1509: QR scan
        if (requestCode == 288001 && billingHelper != null) {
            // A 288001 result with no billing helper matches none of the later branches and
            // reaches only the shared calls at the end.
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1507) {
            if (resultCode == Activity.RESULT_OK) {
                // Null data returns at once, which skips the success and failure callbacks and
                // also the CommonUtils and token-helper calls at the end.
                if (data == null)
                    return;
                Uri contactUri = data.getData();
                // Resolves the picked contact URI to a name-and-number string. A null or empty
                // result counts as failure.
                String phoneString = Utilities.Instance(this).getNameAndNumberContact(contactUri);
                if (phoneString == null || phoneString.equals("")) {
                    UnityInterface.SendToUnity(mGameObjLoadContact, mMethodLoadContactFailed, "");
                } else {
                    UnityInterface.SendToUnity(mGameObjLoadContact, mMethodLoadContactSuccess, phoneString);
                }
            } else {
                // A cancelled or failed picker always produces the failure callback with an empty
                // payload.
                UnityInterface.SendToUnity(mGameObjLoadContact, mMethodLoadContactFailed, "");
            }
        } else if (requestCode == 1508) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                Uri contactUri = data.getData();
                // Same flow as the phone picker, but it resolves a name-and-email string instead.
                String emailString = Utilities.Instance(this).getNameAndEmailContact(contactUri);

                if (emailString == null || emailString.equals(""))
                    UnityInterface.SendToUnity(mGameObjLoadContact, mMethodLoadContactFailed, "");
                else
                    UnityInterface.SendToUnity(mGameObjLoadContact, mMethodLoadContactSuccess, emailString);
            } else {
                UnityInterface.SendToUnity(mGameObjLoadContact, mMethodLoadContactFailed, "");
            }
        } else if (requestCode == 1509) {
            // For scans, null data is checked before the result code, so a scan that returns no
            // intent ends here with no toast and no Unity message.
            if (data == null)
                return;
            if (resultCode == Activity.RESULT_OK) {
                // Success
                String result = data.getStringExtra("SCAN_RESULT");
                // The raw scan text goes to a fixed Unity object and is also shown as a toast.
                UnityInterface.SendToUnity("~MonsterSingleton", "DidScanQRCodeOuput", result);
                Utilities.Instance(this).showToast(result, true);
            } else {
                // Failed
                String error = data.getStringExtra("ERROR_INFO");
                // Errors are shown only as a toast; Unity receives nothing on a failed scan.
                Utilities.Instance(this).showToast("Scan Error: " + error, true);
            }
        }
        // Reached for every request code, billing and scans included, unless a branch above
        // returned early.
        CommonUtils.onActivityResult(this, requestCode, resultCode);
        if (mTokenIdHelper != null)
            mTokenIdHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Each new intent, including the launch intent forwarded from onCreate, is handed to
        // CommonUtils.onStartGame.
        CommonUtils.onStartGame(this,data);
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    // Native core utils

    public void onClickCloseBtn(View view) {
        FullWebView.getInstance(this).closeFullWebView();
    }

    public void openIndicator(String hexColor) {
        // The color string is parsed with Color.parseColor, for example "#80000000". An unparsable
        // string throws IllegalArgumentException before any dialog is shown.
        UiIndicator.getInstance(this).showDialog("progress_layout", Color.parseColor(hexColor));
    }

    public void openIndicator() {
        UiIndicator.getInstance(this).showDialog("progress_layout");
    }

    public void hideIndicator() {
        UiIndicator.getInstance(this).hideDialog();
    }

    public String getDeviceInfo(String key) {
        return Utilities.Instance(this).getDeviceInfo(key);
    }

    /**
     * Returns false until sUIB has created the helper, and after that reflects whether its setup
     * has finished.
     */
    public boolean isIADone() {
        if (billingHelper != null)
            return billingHelper.isSetupDone();
        return false;
    }

    public void jvl(String itemID, String callbackID, String gameObject, String methodCallbackOk,
                                String methodCallbackError) {
        // Logs the two callback names joined by a dash.
        Logger.d(methodCallbackOk + "-" + methodCallbackError);
        // Without a billing helper, the error callback receives the fixed code "-101" right away
        // and no purchase starts.
        if (billingHelper != null)
            billingHelper.launchPurchaseFlow(
                    itemID, callbackID, gameObject, methodCallbackOk, methodCallbackError);
        else
            UnityInterface.SendToUnity(gameObject, methodCallbackError, "-101");
    }

    public void setUpPushNotification(String status, String registerSucc,
                                      String registerFail, String postback) {
    }

    public void sUIB(String gameObject, String willHandleCallbackString) {
        // The first call creates the helper and later calls reuse it. Each call restarts setup
        // with the given callback target.
        if (billingHelper == null) {
            billingHelper = new BillingHelper(this);
        }
        billingHelper.startSetup(gameObject, willHandleCallbackString);

    }


    public void shareLine(String msg, String screenShot, String gameObj, String methodSucc, String methodFail) {
        // The three share methods differ only in the CommonUtils target. Each passes the message,
        // screenshot, callbacks and mHasExpansionFile.
        CommonUtils.shareLine(this, msg, screenShot, gameObj, methodSucc, methodFail, mHasExpansionFile);
    }

    public void shareTW(String msg, String screenShot, String gameObj, String methodSucc, String methodFail) {
        CommonUtils.shareTwitter(this, msg, screenShot, gameObj, methodSucc, methodFail, mHasExpansionFile);
    }

    public void shareFB(String msg, String screenShot, String gameObj, String methodSucc, String methodFail) {
        CommonUtils.shareFacebook(this, msg, screenShot, gameObj, methodSucc, methodFail, mHasExpansionFile);
    }

    public void showToast(String str) {
        Utilities.Instance(this).showToast(str, true);
    }

    public void sendMail(String email, String subject, String body, String gameObj, String methodSucc, String methodFail) {
        CommonUtils.sendMail(this, email, subject, body, gameObj, methodSucc, methodFail);
    }

    public void rateApp() {
        // Rates the app under its own fixed package name.
        Utilities.Instance(this).rateApp("jp.evrabex.marena");
    }

    public void copyToClipboard(String strData) {
        Utilities.Instance(this).copyToClipboard(strData);
    }

    public boolean isFullWebviewOpen() {
        return FullWebView.getInstance(this).isOpening;
    }

    public void openFullWebview(String url) {
        FullWebView.getInstance(this).openFullWebView(url, null);
    }

    public void closeFullWebview() {
        FullWebView.getInstance(this).closeFullWebView();
    }

    public boolean isDialogWebviewOpen() {
        return DialogWebView.getInstance(this, false).isOpening;
    }

    public void openDialogWebview(final String url, final float height, final float width,
                                  final float top, final float left) {
        // The five-argument overload passes the caller's geometry and attaches a
        // DialogWebviewCallback bound to this activity.
        DialogWebView.getInstance(this, false).open(url, height, width,
                top, left, new DialogWebviewCallback(this));
    }

    public void openDialogWebview(final String url) {
        // Uses fixed values: height 0.576, width 0.8, top 0.189 and left 0.1. It passes a null
        // callback, unlike the overload above.
        DialogWebView.getInstance(this, false).open(url, 0.576f, 0.8f, 0.189f, 0.1f, null);
    }

    public void closeDialogWebview() {
        DialogWebView.getInstance(this, false).close();
    }

    public void localPush(String title, long time) {
        // The title and time go to Utilities.setLocalPush unchanged, with AlarmReceiver as the
        // receiver class.
        Utilities.Instance(this).setLocalPush(AlarmReceiver.class, time, title);
    }

    public void localPushNotificationRepeating(int hour, int minute, String title) {
        // The repeating push uses the same AlarmReceiver class, and cancelAllLocalPush also
        // targets that class.
        Utilities.Instance(this).localPushNotificationRepeating(AlarmReceiver.class, hour, minute, title);
    }

    public void cancelAllLocalPush() {
        Utilities.Instance(this).cancelAllLocalPush(AlarmReceiver.class);
    }

    public void storeRequestCode() {
        Utilities.Instance(this).storeRequestCode();
    }

    public String androidVersion() {
        return AndroidVersion.getVersion();
    }

    public void setStr(String key) {
        APIConfig.setStrAes(key);
    }

    //Download
    public void initDownload(String url) {
        CommonUtils.initDownload(url);
    }

    public boolean syncDownload(String type, String version, String fileName, String host, String InfoUrl) {
        // Starts as false, so the result is true only when synchronousDownload itself returns
        // true.
        boolean success = false;
        try {
            NativeDownloadFile nativeDownload = new NativeDownloadFile(this);
            // Null is passed as the last argument of synchronousDownload.
            success = nativeDownload.synchronousDownload(type, version, fileName, host, InfoUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from the constructor, is logged and turned into false
            // instead of being thrown to the caller.
            success = false;
        }
        return success;
    }

    public void asyncDownload(String type, String version, String fileName, String host, String InfoUrl,
                              String gameObject, String COMPLETE_CALLBACK, String ERROR_CALLBACK) {
        NativeDownloadFilev2 nativeDownloadv2 = null;
        try {
            nativeDownloadv2 = new NativeDownloadFilev2(this);
            // Completion and errors are reported through AsyncDownloadCallback, which carries the
            // target object and the complete and error method names.
            nativeDownloadv2.asynchronousDownload(type, version, fileName, host, InfoUrl,
                    new AsyncDownloadCallback(gameObject, COMPLETE_CALLBACK, ERROR_CALLBACK));
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while starting the download is only logged, so the caller's error
            // callback is never sent in that case.
            Logger.e(e.getMessage());
        }
    }

    public void sLg(boolean isDebug) {
        CommonUtils.setDebugLog(isDebug);
    }

    public void dCSA(boolean checkSign) {
        APIConfig.setCheckSignApp(checkSign);
    }

    public void setHU(String appName, String host, String base_url) {
        // Sets the app name and host first, then initializes downloads with base_url, which is the
        // same step initDownload performs on its own.
        CommonUtils.setAppName(appName);
        CommonUtils.setHostUrl(host);
        CommonUtils.initDownload(base_url);
    }

    public void setPub(String pubKey) {
        // A null key is ignored, which leaves any middle key set earlier in place.
        if (pubKey != null) {
            PubKeyObfuscator.getInstance(this).setMidKey(pubKey);
        }
    }

    public void openBrowser(String url) {
        Logger.v("openBrowser: " + url);
        // Null or empty URLs are dropped after they are logged.
        if (url == null || url.equals(""))
            return;
        Utilities.Instance(this).openBrowser(url);
    }

    public void loadContactPicker(String gameObject, String methodSuccess, String methodFailed) {
        // The names are stored in fields because the picker result arrives later, in
        // onActivityResult under code 1507.
        mGameObjLoadContact = gameObject;
        mMethodLoadContactSuccess = methodSuccess;
        mMethodLoadContactFailed = methodFailed;
        CommonUtils.loadListContact(this);
    }

    public void loadEmailPicker(String gameObject, String methodSuccess, String methodFailed) {
        // Shares the same three fields as loadContactPicker; the result arrives under code 1508.
        mGameObjLoadContact = gameObject;
        mMethodLoadContactSuccess = methodSuccess;
        mMethodLoadContactFailed = methodFailed;
        CommonUtils.loadListEmail(this);
    }

    public void sendSms(String mobileNum, String content, String gameObject, String methodSuccess, String methodFailed) {
        // Success means only that sendSmsByActionView returned true. The failure callback receives
        // the fixed text "Cannot send SMS".
        if (Utilities.Instance(this).sendSmsByActionView(mobileNum, content)) {
            UnityInterface.SendToUnity(gameObject, methodSuccess, "");
        } else {
            UnityInterface.SendToUnity(gameObject, methodFailed, "Cannot send SMS");
        }

    }

    public String getInviteCode() {
        Logger.v("getInviteCode");
        return CommonUtils.getInviteCode(this);
    }

    /**
     * Launches the ZBar scanner for QR codes.
     */
    public void launchQRScanner() {
        // Only checks for the camera feature before launching. The scan result comes back to
        // onActivityResult under code 1509.
        if (isCameraAvailable()) {
            Intent intent = new Intent(this, ZBarScannerActivity.class);
            // 64: ZBar QR code symbol type
            intent.putExtra("SCAN_MODES", new int[] { 64 });

            startActivityForResult(intent, 1509);
        } else {
            Toast.makeText(this, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        // FEATURE_CAMERA refers to a rear-facing camera, which matches the toast shown when it is
        // absent.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public String getAppVersion() {
        return APIConfig.getAppVersion();
    }

    public String getAppID() {
        return APIConfig.getGameID();
    }

    public int getVerionCode() {
        return GameConfig.VERSION_CODE;
    }

    public void de(String encryptedDataJson, String gameObject, String methodOnSuccess, String methodOnFailed) {
        CommonUtils.decryptRSA(this, encryptedDataJson, gameObject, methodOnSuccess, methodOnFailed);
    }

    // Opens another app via its scheme
    public int openApp(String schemeAndroid, String installUrl){
        // Returns the int status from openAppViaScheme, passing installUrl along with the scheme.
        return Utilities.Instance(this).openAppViaScheme(schemeAndroid, installUrl);

    }
    public String gSCK() {
        return CommonUtils.getRearSQLCipherKey(this);
    }

    // ----------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------
    // Settings and screen

    private void goToGPSSetting() {
        //not used
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public void setScreenBrightness(final float value){
        // Window attributes are changed on the UI thread. screenBrightness ranges from 0 to 1, and
        // a negative value falls back to the user's preferred brightness.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams gameScreenLayoutParams = getWindow().getAttributes();
                gameScreenLayoutParams.screenBrightness = value;
                getWindow().setAttributes(gameScreenLayoutParams);
            }
        });
    }

    public void playVideoYoutube(String videoId, String gameObject, String onYTPlayerEnded) {
        // Null or empty video IDs are ignored without sending any callback.
        if(videoId != null && !videoId.equals(""))
            CommonUtils.checkYouTubeApi(this, videoId, gameObject, onYTPlayerEnded);
    }

    public void gTI(final String gameObject, final String onSuccess, final String onFail) {
        // If any name is null or empty, onFail receives an empty payload tagged "gTI" and sign-in
        // never starts.
        if (gameObject == null || gameObject.equals("") || onSuccess == null || onSuccess.equals("") ||
                onFail == null || onFail.equals("")) {
            UnityInterface.SendToUnity(gameObject, onFail, "", "gTI");
            return;
        }
        if (mTokenIdHelper == null) {
            mTokenIdHelper = new GetTokenIdHelper(this);
        }

        // Each call replaces the listener on the shared helper, so only the names from the latest
        // call receive results.
        mTokenIdHelper.setCallbackListener(new GetTokenIdHelper.ISignInGoogleCallback() {
            @Override
            public void onSignInSuccess(GoogleSignInAccount account) {
                String tokenID = account.getIdToken();
                String email = account.getEmail();
                // Wrapping the email in a com.google Account and reading back its name yields the
                // same email string.
                Account ac = new Account(email, "com.google");
                String accountName = ac.name;
                String json = getJsonString(tokenID, accountName);
                Logger.v("gameObject: " + gameObject + " onSuccess: " + onSuccess);
                // On success the Unity payload is the JSON from getJsonString, tagged "getToken".
                UnityInterface.SendToUnity(gameObject, onSuccess, json, "getToken");
            }

            @Override
            public void onSignInFailed() {
                UnityInterface.SendToUnity(gameObject, onFail, "");
            }

            // Only sign-in outcomes reach Unity; the two token callbacks are left empty.
            @Override
            public void onGetTokenSuccess() {
            }

            @Override
            public void onGetTokenFailed() {
            }
        });
        // Must run after the listener is set so the results go to this call's callbacks.
        mTokenIdHelper.getTokenId();
    }

    private String getJsonString(String token, String email) {
        // "{}" is the fallback if building the JSON throws. Otherwise the result is an object with
        // "token" and "email" keys built from the map.
        String jsonString = "{}";
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", token);
            params.put("email", email);

            JSONObject json = new JSONObject(params);

            // convert JSONObject to JSON to String
            jsonString = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }
    
    public int getCurrentAPIVersion() {
        return mCurrentApiVersion;
    }

    public String getUserAgent() {
        return APIConfig.getUserAgent();
    }

    public boolean isExistAccount() {
        AccountManager manager = AccountManager.get(this);
        // Returns true when at least one account of type com.google is returned, and false for an
        // empty array.
        Account[] accounts = manager.getAccountsByType("com.google");
        if(accounts.length > 0) return true;
        return false;
    }

    public void setCustomerId(String playerId) {
        Logger.v("set customer id: "+playerId);
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(playerId);
        } catch (Exception e) {
            // AppsFlyer failures are reported with their stack trace through ExceptionTracking
            // instead of being thrown.
            ExceptionTracking.trackException("Appsflyer id:", e.getStackTrace());
        }
    }

    public void trackRegisEvent(String id) {
        try {
            // The three track methods send the same af_content_id parameter and differ only in the
            // event name.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", id);
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_complete_registration", eventValue);
        }  catch (Exception e) {
            ExceptionTracking.trackException("Appsflyer trackRegisEvent: ", e.getStackTrace());
        }
    }

    public void trackFinishTutorial(String id) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", id);
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_tutorial_completion", eventValue);
        } catch (Exception e) {
            ExceptionTracking.trackException("Appsflyer trackFinishTutorial: ", e.getStackTrace());
        }
    }

    public void trackFinishMission13(String id) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", id);
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_mission13_completion", eventValue);
        } catch (Exception e) {
            ExceptionTracking.trackException("Appsflyer trackFinishMission13: ", e.getStackTrace());
        }
    }

    public void turnOffAutoLockScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Window flags are set on the UI thread. turnOnAutoLockScreen clears this same
                // flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
    public void turnOnAutoLockScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void tbcaf(String receipt) {
        AppsflyerTracking.logBuycoinAppsFlyer(getApplicationContext(), receipt);
    }

    public void showLoading(boolean showText) {
        UILoading.getInstance(this).show(showText);
    }

    public void hideLoading() {
        UILoading.getInstance(this).hide();
    }
    public boolean isShowingLoading() {
        return UILoading.getInstance(this).isShowing();
    }

    public void aSID(String id) {
        // Null or empty ids leave the current session id unchanged.
        if(!Utilities.Instance(this).isNullOrEmpty(id))
            APIConfig.setSessionId(id);
    }

    public String filterEmoji(String content) {
        return CommonUtils.filterEmoji(content);
    }

    public boolean isInstallLineApp() {
        // Checks whether this fixed package name is installed.
        String packageName = "jp.naver.line.android";
        return Utilities.Instance(this).isPackageInstalled(packageName);

    }

    public byte[] getByteFromAsset(String fileName) {
        return Utilities.Instance(this).getByteFromAsset(fileName);
    }

    public byte[] getByteFromResource(String fileName) {
        return Utilities.Instance(this).getByteFromResource(fileName);
    }

    public void setCallbackErrorDialogWebview(String gameObj, String method) {
        GameConfig.objCallbackFailedDialogWebview = gameObj;
        GameConfig.methodCallbackFailedDialogwebview = method;
    }

    public int getDirectorySize(String path) {
        int size = -1;
        try {
            // The megabyte value is cast to int, which drops any fraction.
            size = (int) Utilities.Instance(this).getDirectoryAvailableSizeInMB(path);
        } catch (Exception e) {
        }
        // Returns -1 when the lookup throws, because the exception is swallowed.
        return size;
    }

    public void setExceptionReporter() {

        try {
            // The previous default handler is wrapped, so uncaught exceptions are reported to the
            // tracker and then passed on to that handler. Each call wraps whatever handler is
            // current at the time.
            Tracker gaTracker = GoogleAnalytics.getInstance(this).newTracker(0);
            ExceptionReporter myHandler = new ExceptionReporter(
                    gaTracker, Thread.getDefaultUncaughtExceptionHandler(), this);

            // Make the ExceptionReporter handle all uncaught exceptions thrown by the app.
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void mCA(String exString) {
        CommonUtils.makeCrash(exString);
    }

    public boolean isExistRF() {
        return CommonUtils.isExistRootFolder();
    }

    public boolean isContainRT() {
        return CommonUtils.isContainRootTag();
    }

    public boolean canExecRC() {
        return CommonUtils.canExecRootCommand();
    }

    public void setAJC(String jsonCipher) {
        APIConfig.setApiJsonCipher(jsonCipher);
    }

    public int getSoftbuttonsbarHeight() {
        return Utilities.Instance(this).getSoftbuttonsbarHeight();
    }

    public String gMA() {
        return CommonUtils.getMd5APK(this);
    }

    public void openAppTwitter(String twitterScheme, String urlWeb) {
        Utilities.Instance(this).openAppTwitter(this, "com.twitter.android" , twitterScheme, urlWeb);
    }

    public int getUsedMemorySizeInMB() {
        return CommonUtils.getUsedMemorySizeInMB(this);
    }

    public void onResetApp() {
        // Destroy the webviews
        DialogWebView.onDestroy();

        // Both webview singletons are torn down before billing is released.
        FullWebView.onDestroy();

        // Release the billing helper
        if (billingHelper != null) {
            try {
                // Only IllegalArgumentException is caught here; any other exception from dispose
                // propagates to the caller.
                billingHelper.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so even a failed dispose leaves the field null and a later
                // sUIB creates a fresh helper.
                billingHelper = null;
            }
        }
    }

    /**
     * Unlike onResetApp, this leaves the webviews alone but also runs CommonUtils cleanup and
     * destroys the Utilities instance.
     */
    public void onDestroyApp() {
        // Release the billing helper
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                billingHelper = null;
            }
        }
        CommonUtils.onDestroyApp(this);
        // Destroyed after CommonUtils cleanup, which receives this activity first.
        Utilities.destroyInstance();
    }

    public void sKS(String keyStore) {
        KeyObfuscator.getInstance().setHashKeyStore(keyStore);
    }

    public void setGameObjWebview(String gameObj) {
        GameConfig.gameObjCallbackDialogWebview = gameObj;
    }

    public void gAPP(String gameObject, String methodCallbackResult, String methodCallbackFinish) {
        // Does nothing and sends no callback while billing has not been set up.
        if (billingHelper != null)
            billingHelper.getPendingPurchase(gameObject, methodCallbackResult, methodCallbackFinish);

    }

    public void cPPI(String inappOwnership, String payload, String signData, String gameObject,
                                    String consumeSuccCallback) {
        // Does nothing and sends no callback while billing has not been set up.
        if (billingHelper != null)
            billingHelper.consumePurchase(inappOwnership, payload, signData, gameObject, consumeSuccCallback);
    }

    public void setupAFL() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AppsFlyer setup is posted to the UI thread, with this activity passed as the
                // context.
                AppsflyerTracking.setupAppsFlyer(MainActivity.this);
            }
        });
    }

    public String getMSAFL() {
        // getMSAFL and getCAFL read whatever AppsflyerTracking has stored in its static fields at
        // the time of the call.
        return AppsflyerTracking.sMediaSource;
    }

    public String getCAFL() {
        return AppsflyerTracking.sCampaign;
    }

    public String getLocalPrice(String productId) {
        return billingHelper.getLocalPrice(productId);
    }

    public void setupNotificationChannel() {
        // The "default" channel is created only on Android 8.0 (API 26) and later, where
        // notifications need a channel. Creating a channel id that already exists only updates its
        // name and description, so repeating this in each onCreate is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default",
                    "Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
    }

}
