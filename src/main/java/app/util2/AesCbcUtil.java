/*
 * Wraps the shared AesCrypto encryptor and decryptor for AES in CBC mode with a 32-character key
 * whose first 16 characters also serve as the IV, and as the PBKDF2 salt when derivation is
 * requested. encrypt and decrypt are shortcuts that use the key bytes directly, and padKey
 * stretches or cuts any string to the required key length.
 */
package app.util2;

import android.text.TextUtils;

import com.pririvan.tool.AesMode;

public class AesCbcUtil {

    /**
     * aes解密，iv 取 aesKey 的前16位
     *
     * @param content   密文
     * @param aesKey    aesKey
     * @param isString  是否以 PBKDF2 加盐派生密钥
     * @return aes解密后的数据
     * @throws Exception Exception
     */
    public static String decryptWithIv(String content, String aesKey, boolean isString) throws Exception {
        // Rejects empty input and any key whose length is not exactly KEY_LENGTH (32), so the
        // substring below always has 16 characters to take.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(aesKey)
                || aesKey.length() != AesCrypto.KEY_LENGTH) {
            throw new IllegalArgumentException("content and aesKey must not be null, aesKeyLength must be " + AesCrypto.KEY_LENGTH);
        }
        String cbcEncrypt = AesCrypto.decryptor().decryptWithMode(content, aesKey, isString, AesMode.CBC, aesKey.substring(0, 16));
        return cbcEncrypt;
    }


    /**
     * Same as encryptWithIv with isString false, so the key's own bytes become the AES key without
     * PBKDF2.
     */
    public static String encrypt(String content, String aesKey) throws Exception {
        return encryptWithIv(content, aesKey, false);
    }


    /**
     * aes加密，iv 取 aesKey 的前16位
     *
     * @param content   数据
     * @param aesKey    aesKey
     * @param isString 是否以 PBKDF2 加盐派生密钥
     * @return aes加密后的数据
     * @throws Exception Exception
     */
    public static String encryptWithIv(String content, String aesKey, boolean isString) throws Exception {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(aesKey)
                || aesKey.length() != AesCrypto.KEY_LENGTH) {
            throw new IllegalArgumentException("content and aesKey must not be null, aesKeyLength must be " + AesCrypto.KEY_LENGTH);
        }
        String cbcEncrypt = AesCrypto.encryptor().encryptWithMode(content, aesKey, isString, AesMode.CBC, aesKey.substring(0, 16));
        return cbcEncrypt;
    }

    public static String decrypt(String content, String aesKey) throws Exception {
        return decryptWithIv(content, aesKey, false);
    }

    public static String padKey(String key) {
        StringBuilder builder = new StringBuilder(key);
        // Each pass appends "000" and then the builder's own contents; for "ab" the length goes 5,
        // 10, 13, 26, 29, 58. Keys of 32 or more characters skip the loop and are only truncated.
        while (builder.length() < AesCrypto.KEY_LENGTH) {
            builder.append("000");
            builder.append(builder);
        }
        // Cuts the result to at most KEY_LENGTH, so "ab" yields the first 32 of those 58
        // characters.
        builder.setLength(Math.min(builder.length(), AesCrypto.KEY_LENGTH));
        return builder.toString();
    }
}
