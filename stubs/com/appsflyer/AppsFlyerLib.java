package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib (the attribution service can't be had here). It prints
 * each call with its values on one line, and gives conversion data computed from the link that
 * launched the app: its "pid" parameter is the media source and "c" the campaign; a launch with
 * no such link is organic.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private AppsFlyerConversionListener mListener;
    private String mCustomerUserId;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mListener = listener;
        log("init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        log("startTracking " + application.getPackageName() + " customer=" + mCustomerUserId);
    }

    public void sendDeepLinkData(Activity activity) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (mListener == null) {
            return;
        }
        if (link != null && link.isOpaque()) {
            mListener.onInstallConversionFailure("Unreadable link: " + link);
            return;
        }
        Map<String, String> data = new HashMap<>();
        String source = link == null ? null : link.getQueryParameter("pid");
        data.put("af_status", source == null ? "Organic" : "Non-organic");
        if (source != null) {
            data.put("media_source", source);
            data.put("campaign", link.getQueryParameter("c"));
        }
        log("conversion " + data);
        mListener.onInstallConversionDataLoaded(data);
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
        log("setCustomerUserId " + id);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("trackEvent " + eventName + " " + eventValues);
    }

    private static void log(String text) {
        System.out.println("AppsFlyer " + text);
    }
}
