package app.util2;

/**
 * Encrypts a short text (the request key sent as X-Key) under the client's cipher key with AES,
 * through AesCrypto; the result is Base64 text, or null when the key can't be used.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String encrypt(String content, String key) {
        try {
            return AesCrypto.encryptor().encrypt(content, key, false);
        } catch (Exception e) {
            return null;
        }
    }
}
