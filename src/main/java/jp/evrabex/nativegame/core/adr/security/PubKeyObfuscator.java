package jp.evrabex.nativegame.core.adr.security;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Holds the public key that the app checks the server's data with, as the game sets it (Base64 of
 * the X.509 encoding).
 */
public class PubKeyObfuscator {
    private static PubKeyObfuscator sInstance;
    private String mMidKey;

    public static synchronized PubKeyObfuscator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PubKeyObfuscator();
        }
        return sInstance;
    }

    public void setMidKey(String midKey) {
        mMidKey = midKey;
    }

    /** The key that setMidKey set; null while none is set. */
    public PublicKey getPublicKey() throws GeneralSecurityException {
        if (mMidKey == null) {
            return null;
        }
        byte[] encoded = Base64.decode(mMidKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
