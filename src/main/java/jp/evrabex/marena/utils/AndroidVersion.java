package jp.evrabex.marena.utils;

import android.os.Build;

public class AndroidVersion {
    /** The Android release of the device, such as "14". */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
