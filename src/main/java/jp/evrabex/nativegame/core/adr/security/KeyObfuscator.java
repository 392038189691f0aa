package jp.evrabex.nativegame.core.adr.security;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the hash of the key store that the game sets, and derives from it the rear part of the
 * database (SQLCipher) key.
 */
public class KeyObfuscator {
    private static KeyObfuscator sInstance;
    private String mHashKeyStore;

    public static synchronized KeyObfuscator getInstance() {
        if (sInstance == null) {
            sInstance = new KeyObfuscator();
        }
        return sInstance;
    }

    public void setHashKeyStore(String hashKeyStore) {
        mHashKeyStore = hashKeyStore;
    }

    /**
     * The second half of the hex SHA-256 of the key store's hash; empty while none is set.
     */
    public String getRearKey() {
        if (mHashKeyStore == null || mHashKeyStore.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(mHashKeyStore.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest)).substring(32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
