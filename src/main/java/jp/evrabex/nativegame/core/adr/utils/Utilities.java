package jp.evrabex.nativegame.core.adr.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.evrabex.nativegame.core.adr.common.Device;

/**
 * Device, screen, app and intent helpers of the activity that the game runs in.
 */
public class Utilities {
    private static Utilities sInstance;
    private final Activity mActivity;
    /** The request codes of the local push alarms set so far, oldest first. */
    private final List<Integer> mRequestCodes = new ArrayList<>();

    private Utilities(Activity activity) {
        mActivity = activity;
        for (String code : pushPreferences().getString("requestCodes", "").split(",")) {
            if (!code.isEmpty()) {
                mRequestCodes.add(Integer.parseInt(code));
            }
        }
    }

    public static synchronized Utilities Instance(Activity activity) {
        if (sInstance == null) {
            sInstance = new Utilities(activity);
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        sInstance = null;
    }

    /** The id of the app's resource of that type and name; 0 when there is none. */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // Screen

    public void setTransparentStatusBar() {
        Window window = mActivity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setFlagNotFullScreen() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /** The height in pixels of the navigation bar: the screen's real height less the usable one. */
    public int getSoftbuttonsbarHeight() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        display.getRealMetrics(metrics);
        return Math.max(metrics.heightPixels - usableHeight, 0);
    }

    // Device and app facts

    /** The Device value that the key names (its getter's name less "get"); "" for other keys. */
    public String getDeviceInfo(String key) {
        switch (key) {
            case "UUID": return Device.getUUID();
            case "IMEI": return Device.getIMEI();
            case "AndroidId": return Device.getAndroidId();
            case "SimSerialNumber": return Device.getSimSerialNumber();
            case "SubscriberId": return Device.getSubscriberId();
            case "MacAddressWifi": return Device.getMacAddressWifi();
            case "DensityDpi": return Device.getDensityDpi();
            case "Density": return Device.getDensity();
            case "SerialNumber": return Device.getSerialNumber();
            case "UserAgent": return Device.getUserAgent();
            default: return "";
        }
    }

    /** The free space at path in MB; throws FileNotFoundException where path does not exist. */
    public double getDirectoryAvailableSizeInMB(String path) throws FileNotFoundException {
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        StatFs stat = new StatFs(path);
        return (double) stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }

    /** The bytes of the asset, or null when there is none. */
    public byte[] getByteFromAsset(String fileName) {
        try {
            return readAll(mActivity.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** The bytes of the class path resource, or null when there is none. */
    public byte[] getByteFromResource(String fileName) {
        InputStream in = getClass().getClassLoader().getResourceAsStream(fileName);
        try {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Other apps

    public void showToast(final String text, final boolean isLong) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void copyToClipboard(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(
                        mActivity.getString(getResourceId(mActivity, "string", "clipboard_label")), text));
            }
        });
    }

    public void openBrowser(String url) {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Starts intent when an app takes it, and tells whether one did. */
    private boolean startIfResolved(Intent intent) {
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens uri in the app of packageName, or in any app where it is null. */
    private boolean view(String uri, String packageName) {
        return !isNullOrEmpty(uri)
                && startIfResolved(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName));
    }

    /** The store page of the package: in the store app when there is one, else in the browser. */
    public void rateApp(String packageName) {
        if (!view("market://details?id=" + packageName, null)) {
            openBrowser("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * @return 1 when an app took the scheme, 2 when installUrl was opened instead, 0 when neither
     * could be opened (then a dialog says so)
     */
    public int openAppViaScheme(String scheme, String installUrl) {
        if (view(scheme, null)) {
            return 1;
        }
        if (view(installUrl, null)) {
            return 2;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setTitle(getResourceId(mActivity, "string", "dialog_open_app_error_title"))
                        .setMessage(getResourceId(mActivity, "string", "dialog_open_app_error_message"))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        return 0;
    }

    public void openAppTwitter(Activity activity, String packageName, String scheme, String urlWeb) {
        if (!(isPackageInstalled(packageName) && view(scheme, packageName))) {
            view(urlWeb, null);
        }
    }

    public boolean sendSmsByActionView(String mobileNum, String content) {
        return startIfResolved(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobileNum))
                .putExtra("sms_body", content));
    }

    // Local push

    private SharedPreferences pushPreferences() {
        return mActivity.getSharedPreferences("local_push", Context.MODE_PRIVATE);
    }

    /**
     * @param time the delay in milliseconds from now: the game's clock does not share Android's
     *             epoch, so it passes how long to wait, in the unit of AlarmManager
     */
    public void setLocalPush(Class<?> receiver, long time, String title) {
        schedule(receiver, System.currentTimeMillis() + time, 0, title);
    }

    /** A daily alarm at hour:minute, the first one today or, when that has passed, tomorrow. */
    public void localPushNotificationRepeating(Class<?> receiver, int hour, int minute, String title) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        schedule(receiver, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, title);
    }

    private void schedule(Class<?> receiver, long triggerAt, long interval, String title) {
        int requestCode = mRequestCodes.isEmpty() ? 1 : mRequestCodes.get(mRequestCodes.size() - 1) + 1;
        mRequestCodes.add(requestCode);
        Intent intent = new Intent(mActivity, receiver).putExtra("title", title).putExtra("requestCode", requestCode);
        PendingIntent operation = alarmIntent(requestCode, intent);
        AlarmManager alarms = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        if (interval > 0) {
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, operation);
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
        }
    }

    private PendingIntent alarmIntent(int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(mActivity, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Keeps the request codes of the alarms set so far, so that they outlive the app. */
    public void storeRequestCode() {
        pushPreferences().edit().putString("requestCodes", TextUtils.join(",", mRequestCodes)).apply();
    }

    /** Cancels every alarm that the request codes name. */
    public void cancelAllLocalPush(Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        for (int requestCode : mRequestCodes) {
            alarms.cancel(alarmIntent(requestCode, new Intent(mActivity, receiver)));
        }
        mRequestCodes.clear();
        storeRequestCode();
    }

    // Contacts

    /** The picked contact's name and phone number as "name,number"; "" when none is found. */
    public String getNameAndNumberContact(Uri contactUri) {
        return queryContact(contactUri, ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    /** The picked contact's name and e-mail address as "name,address"; "" when none is found. */
    public String getNameAndEmailContact(Uri contactUri) {
        return queryContact(contactUri, ContactsContract.CommonDataKinds.Email.ADDRESS);
    }

    private String queryContact(Uri contactUri, String column) {
        Cursor cursor = mActivity.getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, column}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) + "," + cursor.getString(1) : "";
        } finally {
            cursor.close();
        }
    }
}
