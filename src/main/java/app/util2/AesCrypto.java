/*
 * Implements AES encryption and decryption over javax.crypto in ECB, CBC and CTR modes. Output
 * goes through Codec's encoder, and input is read back through its decoder. Each entry point turns
 * the string key into a SecretKey via deriveKey and builds a transformation such as
 * "AES/CBC/PKCS5Padding". It then takes the ECB path with no IV, or the IV path, where the salt
 * bytes are the IV. Most overloads only fill in defaults: ECB mode, PKCS5 padding, UTF-8 text, or
 * NoPadding for CTR. One stateless encryptor and decryptor are shared through CryptoHolder, and
 * each call builds a fresh Cipher.
 */
package app.util2;

import android.text.TextUtils;

import com.pririvan.tool.AesMode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static final String ALGORITHM = "AES";
    public static final String PADDING_PKCS5 = "PKCS5Padding";
    public static final String PADDING_NONE = "NoPadding";
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    /**
     * Used by the overloads that take no mode; those also pass a null salt, which ECB does not
     * need.
     */
    public static final AesMode DEFAULT_MODE = AesMode.ECB;
    /**
     * Checked as a character count; with one byte per character and no derivation this gives 32
     * key bytes, i.e. AES-256.
     */
    public static final int KEY_LENGTH = 32;

    public static SecretKey deriveKey(String key, String salt, boolean useSalt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Without salt, the key's bytes in the platform default charset are the AES key directly,
        // so their count must be a valid AES key size (16, 24 or 32) or Cipher.init rejects it.
        if (!useSalt) {
            return new SecretKeySpec(key.getBytes(), ALGORITHM);
        }

        // With salt, PBKDF2 with HMAC-SHA1 runs 1024 iterations and yields 256 bits, always a
        // 32-byte AES key whatever the input length; salt must then be non-null or getBytes throws
        // NullPointerException.
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        final SecretKey tmp = keyFactory.generateSecret(
                new PBEKeySpec(key.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1024, 256)
        );
        return new SecretKeySpec(tmp.getEncoded(), ALGORITHM);
    }

    public static AesEncryptor encryptor() {
        return CryptoHolder.getEncryptor();
    }

    public static AesDecryptor decryptor() {
        return CryptoHolder.getDecryptor();
    }

    /**
     * Holds one encryptor and one decryptor, created when this class is first initialized; neither
     * class has fields, so sharing them across threads shares no cipher state.
     */
    public static class CryptoHolder {
        public static final AesEncryptor ENCRYPTOR = new AesEncryptor();
        public static final AesDecryptor DECRYPTOR = new AesDecryptor();

        public static AesEncryptor getEncryptor() {
            return ENCRYPTOR;
        }

        public static AesDecryptor getDecryptor() {
            return DECRYPTOR;
        }
    }

    public static class AesEncryptor {

        /**
         * Passes a null salt, so useSalt must be false here or deriveKey throws.
         */
        public String encrypt(String content, String key, boolean useSalt) throws Exception {
            return encryptWithModeAndCharset(content, key, useSalt, DEFAULT_MODE, null, CHARSET);
        }

        public String encryptWithMode(String content, String key, boolean useSalt, AesMode mode, String salt) throws Exception {
            return encryptWithModeAndCharset(content, key, useSalt, mode, salt, CHARSET);
        }

        /**
         * AES encrypt
         *
         * @param content  origin data
         * @param key      aes key
         * @param useSalt  use salt
         * @param mode     aes mode
         * @param salt     salt, also used as iv
         * @param padding  Padding
         * @param charset  Charset
         * @return aes encrypted data
         * @throws Exception may NoSuchAlgorithmException or InvalidKeyException or IllegalBlockSizeException
         *                   or  and so on
         */
        public String encryptWithPadding(String content, String key, boolean useSalt, AesMode mode,
                                         String salt, String padding, Charset charset) throws Exception {
            // The same salt string feeds PBKDF2 (when useSalt is true) and the IV below, so
            // encryption and decryption must agree on it.
            final SecretKey secretKey = deriveKey(key, salt, useSalt);
            final String transformation = String.format("%s/%s/%s", ALGORITHM, mode.name(), padding);
            if (AesMode.ECB.equals(mode)) {
                return encryptEcbToString(content.getBytes(charset), secretKey, transformation);
            } else {
                // Only null is rejected here; an empty or wrongly sized salt reaches
                // IvParameterSpec and is refused by Cipher.init, which needs a 16-byte IV for CBC
                // and CTR.
                if (salt == null) {
                    throw new IllegalArgumentException(String.format("%s encrypt model iv can not be null!!", mode.name()));
                }
                // Used for every non-ECB mode, CTR included, since the mode travels in the
                // transformation string.
                return encryptCbcToString(content.getBytes(charset), secretKey, transformation, salt);
            }
        }

        public String encryptWithModeAndCharset(String content, String key, boolean useSalt, AesMode mode, String salt,
                                                Charset charset) throws Exception {
            return encryptWithPadding(content, key, useSalt, mode, salt, PADDING_PKCS5, charset);
        }

        public String encryptWithCharset(String content, String key, boolean useSalt, Charset charset) throws Exception {
            return encryptWithModeAndCharset(content, key, useSalt, DEFAULT_MODE, null, charset);
        }

        /**
         * Returns the encoded ciphertext as bytes rather than the raw cipher output, which is what
         * decryptBytes expects back.
         */
        public byte[] encryptBytes(byte[] content, String key, boolean useSalt, AesMode mode,
                                   String salt, String padding) throws Exception {
            final SecretKey secretKey = deriveKey(key, salt, useSalt);
            final String transformation = String.format("%s/%s/%s", ALGORITHM, mode.name(), padding);
            if (AesMode.ECB.equals(mode)) {
                return encryptEcbBytes(content, secretKey, transformation);
            } else {
                // Unlike the String variant, this check also rejects an empty salt.
                if (TextUtils.isEmpty(salt)) {
                    throw new IllegalArgumentException(String.format("%s encrypt model iv can not be null!!", mode.name()));
                }
                return encryptCbcBytes(content, secretKey, transformation, salt);
            }
        }

        /**
         * CTR acts as a stream mode, so NoPadding is used and the ciphertext has the same byte
         * length as the input.
         */
        public String encryptCtr(String content, String key, boolean useSalt, String iv) throws Exception {
            return encryptWithPadding(content, key, useSalt, AesMode.CTR, iv, PADDING_NONE, CHARSET);
        }

        public String encryptCtrNoPadding(String content, String key, String iv) throws Exception {
            // Checks the character count only on this path and encryptBytesCtr, both of which
            // always use the raw key without derivation.
            if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH) {
                throw new IllegalArgumentException("Wrong key length: must be 32 bytes long");
            }
            return encryptWithPadding(content, key, false, AesMode.CTR, iv, PADDING_NONE, CHARSET);
        }

        public byte[] encryptBytesCtr(byte[] content, String key, String iv) throws Exception {
            if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH) {
                throw new IllegalArgumentException("Wrong key length: must be 32 bytes long");
            }
            return encryptBytes(content, key, false, AesMode.CTR, iv, PADDING_NONE);
        }

        public final String encryptEcbToString(byte[] content, SecretKey secretKey, String transformation)
                throws Exception {
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            final byte[] encrypted = cipher.doFinal(content);
            return Codec.encoder().encodeToString(encrypted);
        }

        public final byte[] encryptEcbBytes(byte[] content, SecretKey secretKey, String transformation)
                throws Exception {
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            final byte[] encrypted = cipher.doFinal(content);
            return Codec.encoder().encode(encrypted);
        }

        public final String encryptCbcToString(byte[] content, SecretKey secretKey, String transformation, String salt)
                throws Exception {
            // salt.getBytes() uses the platform default charset; a 16-character ASCII salt gives
            // the 16-byte IV AES requires.
            final IvParameterSpec iv = new IvParameterSpec(salt.getBytes());
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            final byte[] encryptedData = cipher.doFinal(content);
            return Codec.encoder().encodeToString(encryptedData);
        }

        public final byte[] encryptCbcBytes(byte[] content, SecretKey secretKey, String transformation, String salt)
                throws Exception {
            final IvParameterSpec iv = new IvParameterSpec(salt.getBytes());
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            final byte[] encryptedData = cipher.doFinal(content);
            return Codec.encoder().encode(encryptedData);
        }

    }

    public static class AesDecryptor {

        /**
         * Mirror of encrypt: content must be the encoded text that encrypt produced with the same
         * key, useSalt, mode and salt.
         */
        public String decrypt(String content, String key, boolean useSalt) throws Exception {
            return decryptWithModeAndCharset(content, key, useSalt, DEFAULT_MODE, null, CHARSET);
        }

        public String decryptWithMode(String content, String key, boolean useSalt, AesMode mode, String salt) throws Exception {
            return decryptWithModeAndCharset(content, key, useSalt, mode, salt, CHARSET);
        }

        public String decryptWithPadding(String content, String key, boolean useSalt, AesMode mode, String salt,
                                         String padding, Charset charset) throws Exception {
            final SecretKey secretKey = deriveKey(key, salt, useSalt);
            final String transformation = String.format("%s/%s/%s", ALGORITHM, mode.name(), padding);
            if (AesMode.ECB.equals(mode)) {
                return decryptEcb(Codec.decoder().decode(content), secretKey, transformation, charset);
            } else {
                // As on the encrypt side, only null is refused; IV size is enforced later by
                // Cipher.init.
                if (salt == null) {
                    throw new IllegalArgumentException(String.format("%s decrypt model iv can not be null!!", mode.name()));
                }
                // Serves every non-ECB mode; with CTR and NoPadding there is no padding to verify,
                // so a wrong key or IV yields wrong text instead of an exception.
                return decryptCbc(Codec.decoder().decode(content), secretKey, transformation, salt, charset);
            }
        }

        public String decryptWithModeAndCharset(String content, String key, boolean useSalt, AesMode mode, String salt,
                                                Charset charset) throws Exception {
            return decryptWithPadding(content, key, useSalt, mode, salt, PADDING_PKCS5, charset);
        }

        public String decryptWithCharset(String content, String key, boolean useSalt, Charset charset) throws Exception {
            return decryptWithModeAndCharset(content, key, useSalt, DEFAULT_MODE, null, charset);
        }

        /**
         * Takes encoded ciphertext bytes, as produced by encryptBytes, and returns raw plaintext
         * bytes.
         */
        public byte[] decryptBytes(byte[] content, String key, boolean useSalt, AesMode mode,
                                   String salt, String padding, Charset charset) throws Exception {
            final SecretKey secretKey = deriveKey(key, salt, useSalt);
            final String transformation = String.format("%s/%s/%s", ALGORITHM, mode.name(), padding);
            if (AesMode.ECB.equals(mode)) {
                return decryptEcbBytes(Codec.decoder().decode(content), secretKey, transformation, charset);
            } else {
                // Empty salt is rejected here as well as null, matching encryptBytes.
                if (TextUtils.isEmpty(salt)) {
                    throw new IllegalArgumentException(String.format("%s decrypt model iv can not be null!!", mode.name()));
                }
                return decryptCbcBytes(Codec.decoder().decode(content), secretKey, transformation, salt, charset);
            }
        }

        public String decryptCtr(String content, String key, boolean useSalt, String iv) throws Exception {
            return decryptWithPadding(content, key, useSalt, AesMode.CTR, iv, PADDING_NONE, CHARSET);
        }

        public String decryptCtrNoPadding(String content, String key, String iv) throws Exception {
            if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH) {
                throw new IllegalArgumentException("Wrong key length: must be 32 bytes long");
            }
            return decryptWithPadding(content, key, false, AesMode.CTR, iv, PADDING_NONE, CHARSET);
        }

        /**
         * Requires exactly 32 characters and decrypts without key derivation, matching
         * encryptBytesCtr.
         */
        public byte[] decryptBytesCtr(byte[] content, String key, String iv) throws Exception {
            if (TextUtils.isEmpty(key) || key.length() != KEY_LENGTH) {
                throw new IllegalArgumentException("Wrong key length: must be 32 bytes long");
            }
            return decryptBytes(content, key, false, AesMode.CTR, iv, PADDING_NONE, CHARSET);
        }

        public final String decryptEcb(byte[] content, SecretKey secretKey, String transformation, Charset charset)
                throws Exception {
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Under PKCS5 padding, a wrong key or IV typically fails here with
            // BadPaddingException.
            final byte[] original = cipher.doFinal(content);
            // The caller's charset must match the one used at encryption, or the text decodes
            // wrongly.
            return new String(original, charset);
        }

        public final byte[] decryptEcbBytes(byte[] content, SecretKey secretKey, String transformation, Charset charset)
                throws Exception {
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(content);
        }

        public final String decryptCbc(byte[] content, SecretKey secretKey, String transformation, String salt, Charset charset)
                throws Exception {
            // The IV must be built from the same salt bytes used at encryption, read with the same
            // default charset.
            final IvParameterSpec iv = new IvParameterSpec(salt.getBytes());
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            final byte[] plainTextBytes = cipher.doFinal(content);
            return new String(plainTextBytes, charset);
        }

        public final byte[] decryptCbcBytes(byte[] content, SecretKey secretKey, String transformation, String salt, Charset charset)
                throws Exception {
            final IvParameterSpec iv = new IvParameterSpec(salt.getBytes());
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return cipher.doFinal(content);
        }
    }

}
