/*
 * Reads device identifiers and display properties as strings through static methods that query
 * platform services via CommonConfig's application or context. Each method starts from a default
 * and overwrites it with the platform value. On an exception it logs through Logger and returns
 * the default, so callers get "" or a fixed fallback instead of an exception. getUUID chains two
 * of these methods: it prefers the IMEI and falls back to the Android ID.
 */
package jp.evrabex.nativegame.core.adr.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

public class Device {
    /**
     * UserAgent
     */
    public static String getUserAgent() {
        // Stays empty if the WebView cannot be created or its settings cannot be read.
        String userAgent = "";
        try {
            // A temporary WebView is built only to read its default user-agent string, then
            // destroyed at once to release its resources.
            final WebView webView = new WebView(CommonConfig.getApplicationContext());
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return userAgent;
    }

    /**
     * IMEI
     */
    public static String getIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) CommonConfig.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // The platform value is assigned as is, so a null from it reaches the caller; ""
            // results only from an exception.
            imei = tm.getDeviceId();
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return imei;
    }

    /**
     * AndroidID
     */
    public static String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    CommonConfig.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return androidId;
    }

    /**
     * UUID
     */
    public static String getUUID() {
        // The IMEI counts as absent when it is null, empty, or the literal text "unknown" or
        // "null". For example, a failed telephony lookup yields "" here, so the Android ID is
        // returned instead.
        String uuid = getIMEI();
        if (uuid == null || uuid.length() <= 0 || "unknown".equals(uuid) || "null".equals(uuid)) {
            uuid = getAndroidId();
        }
        return uuid;
    }

    /**
     * SIM serial number
     */
    public static String getSimSerialNumber() {
        String sim = "";
        try {
            TelephonyManager manager = (TelephonyManager) CommonConfig.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sim = manager.getSimSerialNumber();
        } catch (Exception ex) {
            Logger.e(ex);
        }

        return sim;
    }

    /**
     * IMSI
     */
    public static String getSubscriberId() {
        String subscriberId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) CommonConfig.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return subscriberId;
    }

    /**
     * MacAddressWifi
     */
    public static String getMacAddressWifi() {
        String macAddressWifi = "";
        try {
            WifiManager wm = (WifiManager) CommonConfig.getApplication().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // The MAC comes from the current connection info; "" is returned if either lookup
            // throws.
            macAddressWifi = info.getMacAddress();
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return macAddressWifi;
    }

    /**
     * DensityDpi
     */
    public static String getDensityDpi() {
        // Defaults to "1.0" on failure. The code reads the DisplayMetrics scale factor rather than
        // a dpi count, so a screen with density 2.0 returns "2.0".
        String density = "1.0";
        try {
            float d = CommonConfig.getApplicationContext().getResources().getDisplayMetrics().density;
            density = Float.toString(d);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return density;
    }

    /**
     * Serial Android >= 2.3
     */
    @SuppressLint("NewApi")
    public static String getSerialNumber() {
        String serialId = "";

        try {
            // Build.SERIAL is read only from API 9 upward; older devices get "".
            if (Build.VERSION.SDK_INT >= 9) {
                serialId = Build.SERIAL;
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return serialId;
    }

    /**
     * ldpi 120, mdpi 160, hdpi 240, xhdpi 320, xxhdpi 480.
     */
    public static String getDensity() {
        try {
            int dens = CommonConfig.getApplication().getResources().getDisplayMetrics().densityDpi;
            // Only these five exact dpi values map to names. Any other value, such as 213 or 640,
            // and any failure fall through to "xhdpi".
            switch (dens) {
                case 120:
                    return "ldpi";
                case 160:
                    return "mdpi";
                case 240:
                    return "hdpi";
                case 320:
                    return "xhdpi";
                case 480:
                    return "xxhdpi";
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return "xhdpi";
    }
}
