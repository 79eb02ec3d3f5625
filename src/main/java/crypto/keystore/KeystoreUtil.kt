/*
 * Encrypts and decrypts strings with an AES-GCM key that the Android keystore holds under an alias
 * the caller picks. ensureKey, or the two-argument generateKey, has to run first so that getKey
 * can find the key. encrypt returns the Base64 ciphertext and the Base64 IV, and decrypt needs
 * both back together with the same alias.
 */
package crypto.keystore

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.util6.Logger as AppLogger
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class KeystoreUtil {
    companion object {
        const val TAG = "KeystoreUtil"
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding"

        fun decrypt(
            keyAlias: String,
            encryptedText: String,
            ivString: String,
        ): String {
            val cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION)
            // 128 is the GCM tag length in bits, and this IV must be the one encrypt returned with
            // this ciphertext, or doFinal throws when tag verification fails.
            val spec = GCMParameterSpec(128, Base64.decode(ivString, Base64.DEFAULT))
            cipher.init(Cipher.DECRYPT_MODE, getKey(keyAlias), spec)
            val decrypted = cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT))
            return String(decrypted, Charsets.UTF_8)
        }

        fun encrypt(keyAlias: String, plainText: String): Pair<String, String> {
            val cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION)
            // No IV is passed in, because the key requires randomized encryption; the cipher makes
            // a fresh IV on each call, and the next line reads it back.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(keyAlias))
            val iv = cipher.iv
            val result = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
            return Pair(Base64.encodeToString(result, Base64.DEFAULT), Base64.encodeToString(iv, Base64.DEFAULT))
        }

        fun generateKey(keyAlias: String) {
            val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
            val keyGenParams = KeyGenParameterSpec.Builder(
                keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build()
            keyGen.init(keyGenParams)
            keyGen.generateKey()
            AppLogger.d(TAG, "generateKey")
        }

        /** Creates the key under the given alias unless the keystore already holds it. */
        @Synchronized
        fun ensureKey(context: Context?, KEY_ALIAS: String) {
            // Synchronization on the companion stops two threads from both finding the key missing
            // and each generating it.
            try {
                // A missing alias makes getKey throw, since its cast fails on the null, so the
                // catch leads to generateKey.
                if (getKey(KEY_ALIAS) != null) return
            } catch (ex: Exception) {
                AppLogger.error(TAG, ex)
            }
            generateKey(KEY_ALIAS)
        }

        /** The form StorageSecurityManager calls: like ensureKey, an existing key is kept. */
        fun generateKey(context: Context?, keyAlias: String) = ensureKey(context, keyAlias)

        fun getKey(KEY_ALIAS: String): SecretKey {
            val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
            // The AndroidKeyStore provider needs load(null) before use because it has no file or
            // password.
            keyStore.load(null)
            return keyStore.getKey(KEY_ALIAS, null) as SecretKey
        }
    }
}
