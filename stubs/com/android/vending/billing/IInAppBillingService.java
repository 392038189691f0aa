package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Play Store's in-app billing service (version 3), with the calls that
 * BillingHelper makes; the store can't be had here. Nobody pays in it: no product is owned, and a
 * purchase ends in the store's "not paid" answer, RESPONSE_CODE 1 with RESULT_CANCELED. A product
 * counts as paid only once it is in {@link #sPaid}, which no code outside the tests touches.
 *
 * The store's purchase screen is not rebuilt: the Intent in BUY_INTENT carries, as its extras,
 * the answer that the screen returns to onActivityResult.
 */
public class IInAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** The store's product list: each product id with its local price. */
    private static final String[][] PRODUCTS = {
            {"jp.evrabex.marena.coin1", "¥120"},
            {"jp.evrabex.marena.coin2", "¥610"},
            {"jp.evrabex.marena.coin3", "¥1,220"},
    };
    private static final Set<String> sPaid = new HashSet<>();
    /** Owned purchases not yet consumed: purchase token to purchase data and signature. */
    private static final Map<String, String[]> sOwned = new LinkedHashMap<>();
    private static KeyPair sSigningKey;
    private static int sOrders;

    public static IInAppBillingService connect(Context context) {
        return new IInAppBillingService();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String price = priceOf(sku);
            if (price != null) {
                details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\",\"price\":"
                        + JSONObject.quote(price) + "}");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) throws JSONException, GeneralSecurityException {
        Bundle result = new Bundle();
        if (priceOf(sku) == null) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return result;
        }
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
        if (sPaid.contains(sku)) {
            String token = UUID.randomUUID().toString();
            String data = new JSONObject().put("orderId", "GPA.0000-" + (++sOrders))
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            String signature = sign(data);
            sOwned.put(token, new String[]{data, signature});
            buy.putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        } else {
            buy.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT", buy);
        return result;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : sOwned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return sOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static String priceOf(String sku) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(sku)) {
                return product[1];
            }
        }
        return null;
    }

    private static synchronized String sign(String data) throws GeneralSecurityException {
        if (sSigningKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sSigningKey = generator.generateKeyPair();
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(sSigningKey.getPrivate());
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
