/*
 * Drives in-app billing, local prices, RSA decryption and keystore-derived values through the
 * activity's short-named entry points. Each result is checked against the UnitySendMessage lines
 * it prints. The purchase test depends on call order: setup first, then a buy, then listing and
 * consuming the pending purchase.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Set;

import javax.crypto.Cipher;

public class BillingAndKeysTest extends GameTest {
    private static final String COIN = "jp.evrabex.marena.coin2";

    /** Plays the store's purchase screen: it returns the answer that its Intent carries. */
    private String buy(String callbackId) {
        activity.jvl(COIN, callbackId, "Shop", "OnBought", "OnBuyError");
        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        boolean paid = buy.getIntExtra("RESPONSE_CODE", -1) == 0;
        shadowOf(activity).receiveResult(buy, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, buy);
        return sent();
    }

    @Test
    public void purchase() throws Exception {
        assertFalse(activity.isIADone());
        activity.sUIB("Shop", "OnSetup");
        assertTrue(activity.isIADone());
        assertEquals("UnitySendMessage Shop OnSetup 0\n", sent());
        // With sPaid empty, the buy is refused and the error callback gets 1.
        assertEquals("UnitySendMessage Shop OnBuyError 1\n", buy("cb-1"));

        // Adding COIN to the billing service's static sPaid set is what lets the next buy succeed.
        // The finally block clears the set so no other test starts with COIN already paid.
        Set<String> paid = ReflectionHelpers.getStaticField(IInAppBillingService.class, "sPaid");
        paid.add(COIN);
        try {
            String bought = buy("cb-2");
            assertTrue(bought.startsWith("UnitySendMessage Shop OnBought {"));
            // The JSON starts at the first brace. inappOwnership is itself a JSON string, and its
            // developerPayload echoes the callback id given to jvl.
            JSONObject purchase = new JSONObject(bought.substring(bought.indexOf('{')));
            JSONObject data = new JSONObject(purchase.getString("inappOwnership"));
            assertEquals(COIN, data.getString("productId"));
            assertEquals("cb-2", data.getString("developerPayload"));
            assertFalse(purchase.getString("signData").isEmpty());

            activity.gAPP("Shop", "OnPending", "OnPendingDone");
            // Before consumption, gAPP reports the purchase and then the done callback with an
            // empty argument; after cPPI, only the done line remains.
            assertEquals("UnitySendMessage Shop OnPending " + purchase + "\nUnitySendMessage Shop OnPendingDone \n", sent());
            activity.cPPI(purchase.getString("inappOwnership"), "cb-2", purchase.getString("signData"), "Shop", "OnConsumed");
            assertEquals("UnitySendMessage Shop OnConsumed cb-2\n", sent());
            activity.gAPP("Shop", "OnPending", "OnPendingDone");
            assertEquals("UnitySendMessage Shop OnPendingDone \n", sent());
        } finally {
            paid.clear();
        }
    }

    @Test
    public void localPrice() {
        activity.sUIB("Shop", "OnSetup");
        assertEquals("¥610", activity.getLocalPrice(COIN));
        assertEquals("", activity.getLocalPrice("jp.evrabex.marena.unknown"));
    }

    @Test
    public void decryptsWithThePublicKeyThatSetPubSet() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // Encrypting with the private key makes blocks that the public key passed to setPub can
        // open. With a 1024-bit key, each PKCS#1 block is 128 bytes and carries at most 117 bytes
        // of text.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        String block1 = Base64.encodeToString(cipher.doFinal("Hello, ".getBytes()), Base64.NO_WRAP);
        String block2 = Base64.encodeToString(cipher.doFinal("world".getBytes()), Base64.NO_WRAP);
        activity.setPub(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        sent();
        activity.de("[\"" + block1 + "\",\"" + block2 + "\"]", "Net", "OnPlain", "OnBad");
        assertEquals("UnitySendMessage Net OnPlain Hello, world\n", sent());
        // Dropping four Base64 characters removes three bytes, so the block no longer matches the
        // 128-byte key size and the error callback is expected.
        activity.de("[\"" + block1.substring(4) + "\"]", "Net", "OnPlain", "OnBad");
        assertTrue(sent().startsWith("UnitySendMessage Net OnBad "));

        activity.sKS("");
        assertEquals("", activity.gSCK());
        activity.sKS("keystore-hash-1");
        String rear = activity.gSCK();
        // An empty keystore string is expected to give an empty result. A non-empty one gives 32
        // lowercase hex digits, which change when the input changes.
        assertTrue(rear.matches("[0-9a-f]{32}"));
        activity.sKS("keystore-hash-2");
        assertFalse(rear.equals(activity.gSCK()));
    }
}
