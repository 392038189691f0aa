package jp.evrabex.nativegame.core.adr.common;

import android.app.Application;
import android.content.Context;

/**
 * The application that the native layer runs in, set by CommonUtils.onCreateApp.
 */
public class CommonConfig {
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication.getApplicationContext();
    }
}
