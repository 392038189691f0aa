/*
 * Starts the AppsFlyer SDK with a conversion listener and reports store purchases as af_purchase
 * events. setupAppsFlyer has to run before the static fields hold anything: the listener fills
 * them when the install's conversion data arrives, and they stay null until then or after a
 * failure.
 */
package jp.evrabex.marena.utils;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.utils.ExceptionTracking;

/**
 * Attribution through AppsFlyer: the install's media source and campaign, and purchase events.
 */
public class AppsflyerTracking {
    /** The app's AppsFlyer dev key, from the AppsFlyer account; none is had here. */
    private static final String AF_DEV_KEY = "";

    /**
     * Both come from the conversion data map and are null when the map lacks the key.
     */
    public static String sMediaSource;
    public static String sCampaign;

    public static void setupAppsFlyer(Activity activity) {
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                sMediaSource = conversionData.get("media_source");
                sCampaign = conversionData.get("campaign");
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.e("AppsFlyer conversion: " + errorMessage);
            }
        }, activity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        // Hands the activity to the SDK for its deep-link data.
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }

    /** @param receipt the purchase data of the store's purchase */
    public static void logBuycoinAppsFlyer(Context context, String receipt) {
        try {
            // A receipt without productId or orderId throws JSONException, and then no event is
            // sent; only the stack trace is reported.
            JSONObject purchase = new JSONObject(receipt);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_id", purchase.getString("productId"));
            eventValue.put("af_order_id", purchase.getString("orderId"));
            AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
        } catch (JSONException e) {
            ExceptionTracking.trackException("Appsflyer logBuycoinAppsFlyer: ", e.getStackTrace());
        }
    }
}
