package jp.evrabex.marena.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;

/**
 * In-app purchases through the Play Store's billing service (version 3). A purchase reaches the
 * game as JSON {"inappOwnership": purchase data, "signData": its signature}; an error as the
 * store's response code.
 */
public class BillingHelper {
    private static final int API_VERSION = 3;
    private static final int RC_REQUEST = 288001;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Activity mActivity;
    private IInAppBillingService mService;
    private boolean mSetupDone;
    /** The game object and methods of the purchase in progress. */
    private String mGameObject;
    private String mMethodOk;
    private String mMethodError;

    public BillingHelper(Activity activity) {
        mActivity = activity;
    }

    /** Connects to the billing service; callback gets the service's response code ("0": ready). */
    public void startSetup(String gameObject, String callback) {
        mService = IInAppBillingService.connect(mActivity);
        int response = mService.isBillingSupported(API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP);
        mSetupDone = response == IInAppBillingService.RESULT_OK;
        UnityInterface.SendToUnity(gameObject, callback, String.valueOf(response), "startSetup");
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    /** Starts the store's purchase of itemID, carrying callbackID as the developer payload. */
    public void launchPurchaseFlow(String itemID, String callbackID, String gameObject,
                                   String methodCallbackOk, String methodCallbackError) {
        int response;
        try {
            Bundle buy = mService.getBuyIntent(API_VERSION, mActivity.getPackageName(), itemID,
                    ITEM_TYPE_INAPP, callbackID);
            response = buy.getInt("RESPONSE_CODE");
            if (response == IInAppBillingService.RESULT_OK) {
                mGameObject = gameObject;
                mMethodOk = methodCallbackOk;
                mMethodError = methodCallbackError;
                mActivity.startActivityForResult((Intent) buy.getParcelable("BUY_INTENT"), RC_REQUEST);
                return;
            }
        } catch (Exception e) {
            Logger.e(e);
            response = 6;
        }
        UnityInterface.SendToUnity(gameObject, methodCallbackError, String.valueOf(response), "launchPurchaseFlow");
    }

    /** Reads the store's answer to the purchase; other request codes are ignored. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_REQUEST) {
            return false;
        }
        int response = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode == Activity.RESULT_OK && response == IInAppBillingService.RESULT_OK) {
            UnityInterface.SendToUnity(mGameObject, mMethodOk, purchaseJson(
                    data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE")));
        } else {
            UnityInterface.SendToUnity(mGameObject, mMethodError, String.valueOf(response));
        }
        return true;
    }

    /** Sends each owned purchase not yet consumed to methodCallbackResult, then calls methodCallbackFinish. */
    public void getPendingPurchase(String gameObject, String methodCallbackResult, String methodCallbackFinish) {
        Bundle owned = mService.getPurchases(API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP, null);
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; data != null && i < data.size(); i++) {
            UnityInterface.SendToUnity(gameObject, methodCallbackResult, purchaseJson(data.get(i), signatures.get(i)));
        }
        UnityInterface.SendToUnity(gameObject, methodCallbackFinish, "");
    }

    /** Consumes the purchase; consumeSuccCallback gets its payload once the store confirms. */
    public void consumePurchase(String inappOwnership, String payload, String signData, String gameObject,
                                String consumeSuccCallback) {
        try {
            String token = new JSONObject(inappOwnership).getString("purchaseToken");
            int response = mService.consumePurchase(API_VERSION, mActivity.getPackageName(), token);
            if (response == IInAppBillingService.RESULT_OK) {
                UnityInterface.SendToUnity(gameObject, consumeSuccCallback, payload);
            } else {
                Logger.e("consumePurchase: response " + response);
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    /** The store's local price text of the product; "" when the store has no such product. */
    public String getLocalPrice(String productId) {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList(productId)));
        Bundle details = mService.getSkuDetails(API_VERSION, mActivity.getPackageName(), ITEM_TYPE_INAPP, query);
        try {
            for (String detail : details.getStringArrayList("DETAILS_LIST")) {
                return new JSONObject(detail).getString("price");
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
        return "";
    }

    /** Releases the connection to the billing service. */
    public void dispose() {
        mService = null;
        mSetupDone = false;
    }

    private static String purchaseJson(String purchaseData, String signature) {
        try {
            return new JSONObject().put("inappOwnership", purchaseData).put("signData", signature).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
