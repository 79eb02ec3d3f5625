/*
 * Encrypts and decrypts strings with an AES-256 GCM key kept in the Android Keystore under a
 * caller-given alias. Both encrypt and decrypt get the key through getSecretKey. That method
 * checks an in-memory map first, then loads the keystore and either reads the stored entry or
 * calls generateKey, and caches what it got. encrypt returns Base64 ciphertext, the separator,
 * then the Base64 IV, and decrypt splits on that separator to rebuild the GCM parameters. Failures
 * are logged and returned as null or an empty string, except in generateKey, which declares its
 * exceptions.
 */
package com.oplus.accesscard.utils

import app.util6.Logger as AppLogger
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.ArrayMap
import android.util.Base64
import androidx.annotation.WorkerThread
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlin.jvm.JvmStatic

@WorkerThread
object AES256Utils {

    private val TAG = "AC_NFC_AES256Util"

    private val ANDROID_KEY_STORE = "AndroidKeyStore"
    private val TRANSFORMATION = "AES/GCM/NoPadding"
    private val KEY_SIZE: Int = 256
    /**
     * Base64 output contains no '%', so this marker cannot occur inside either the ciphertext or
     * the IV part, and a single split recovers both.
     */
    private val IV_SEPARATOR1: String = "%IV1%"

    /**
     * Keyed by alias. A failed lookup stores null here, and getSecretKey treats null as a miss, so
     * it retries the keystore on the next call.
     */
    val secretKeys by lazy { ArrayMap<String, SecretKey>() }

    @JvmStatic
    fun getSecretKey(alias: String?): SecretKey? {
        if (alias.isNullOrEmpty()) return null
        var secretKey: SecretKey? = secretKeys[alias]
        if (secretKey != null) {
            return secretKey
        }
        try {
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
            // AndroidKeyStore has to be loaded before it can be queried. It takes no stream or
            // password, hence null.
            keyStore.load(null)
            // Reusing a stored alias keeps earlier ciphertext decryptable. If the entry under the
            // alias is not a secret key, the cast throws, and the method caches and returns null.
            secretKey = if (containsAlias(alias, keyStore)) {
                val secretKeyEntry = keyStore
                    .getEntry(alias, null) as KeyStore.SecretKeyEntry
                secretKeyEntry.secretKey
            } else {
                generateKey(alias)
            }
        } catch (t: Throwable) {
            AppLogger.log(TAG, "getSecretKey err ${t.message}")
            secretKey = null
        }
        secretKeys.put(alias, secretKey)
        return secretKey
    }

    @JvmStatic
    fun encrypt(alias: String?, content: String?): String {
        if (alias.isNullOrEmpty() || content.isNullOrEmpty()) return ""
        var cipherTextBase64 = ""
        try {
            val skey = getSecretKey(alias) ?: return ""
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // No IV is passed, so the provider generates a fresh random one for each call, which
            // is read back on the next line.
            cipher.init(Cipher.ENCRYPT_MODE, skey)
            val iv = cipher.iv
            if (iv == null) {
                AppLogger.log(TAG, "encrypt error iv is null")
                return ""
            }
            val ivBase64 = Base64.encodeToString(iv, Base64.DEFAULT)
            // In GCM mode, doFinal appends the authentication tag to the ciphertext, so the tag
            // travels inside the first Base64 part.
            val cipherText = cipher.doFinal(content.toByteArray(StandardCharsets.UTF_8))
            // Produces "<ciphertext+tag base64>%IV1%<iv base64>". Base64.DEFAULT may add newlines,
            // which Base64.decode accepts.
            cipherTextBase64 = (Base64.encodeToString(cipherText, Base64.DEFAULT)
                    + IV_SEPARATOR1
                    + ivBase64)
        } catch (t: Throwable) {
            AppLogger.log(TAG, "encrypt error ${t.message}")
        }
        return cipherTextBase64
    }

    @JvmStatic
    fun decrypt(alias: String?, content: String?): String {
        if (alias.isNullOrEmpty() || content.isNullOrEmpty()) return ""
        var decryptedStr = ""
        try {
            // If the separator is missing, texts[1] throws an index exception. The catch turns
            // that into an empty result.
            val texts: Array<String> = content.split(IV_SEPARATOR1).toTypedArray()
            val cipherText = Base64.decode(texts[0], Base64.DEFAULT)
            val iVBytes = Base64.decode(texts[1], Base64.DEFAULT)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // 128 is the tag length in bits. It must equal the tag length used when encrypting, or
            // doFinal fails authentication.
            val spec = GCMParameterSpec(128, iVBytes)
            // If the alias had no key, getSecretKey creates a new one here, so decryption fails
            // authentication and yields "". A null key makes init throw, which is also caught.
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), spec)
            // A tampered ciphertext or IV throws an authentication error and produces "".
            val decryptedCipherText = cipher.doFinal(cipherText)
            decryptedStr = String(decryptedCipherText, StandardCharsets.UTF_8)
        } catch (t: Throwable) {
            AppLogger.log(TAG, "decrypt error ${t.message}")
        }
        return decryptedStr
    }

    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class
    )
    fun generateKey(alias: String?): SecretKey? {
        if (alias.isNullOrEmpty()) return null
        val keyGen =
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        // Purposes, GCM, no padding and 256 bits must match TRANSFORMATION, or Cipher.init rejects
        // the key.
        keyGen.init(
            KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(KEY_SIZE)
                .build()
        )
        return keyGen.generateKey()
    }

    @JvmStatic
    fun containsAlias(alias: String?, keyStore: KeyStore?): Boolean {
        return if (alias.isNullOrEmpty() || keyStore == null) {
            AppLogger.log(TAG, "containsAlias null params")
            false
        } else {
            var result = false
            try {
                result = keyStore.containsAlias(alias)
            } catch (t: Throwable) {
                AppLogger.log(TAG, "containsAlias err ${t.message}")
            }
            AppLogger.log(TAG, "containsAlias: $result")
            result
        }
    }
}
