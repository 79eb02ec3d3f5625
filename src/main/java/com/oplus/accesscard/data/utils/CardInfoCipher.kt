/*
 * Keeps a card's UID out of plain storage by encrypting it with a KeyStore key whose alias is
 * generated once and saved in shared preferences. encryptCardInfo gets the alias through
 * getKeyAlias and writes the alias, ciphertext and IV onto the record. It then returns a
 * JSON-copied record with the plain uid blanked. decryptUid reverses this with the alias stored on
 * the record itself, and encrypt and decrypt only forward to KeystoreUtil.
 */
package com.oplus.accesscard.data.utils

import android.content.Context
import android.text.TextUtils
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.db.CardInfo
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils
import crypto.keystore.KeystoreUtil
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Encrypts and decrypts the card UID with a key from the Android KeyStore.
 */
object CardInfoCipher {
    const val TAG = "CardInfoCipherUtil"
    const val UID_PREFIX = "AccessCardUid"
    const val KEY_ALIAS_PREF = "keystore_accesscard_alias_key"
    const val ENCRYPTION_ENABLED = true
    const val CLEAR_PLAIN_UID = false

    fun isEncryptionEnabled(): Boolean = ENCRYPTION_ENABLED

    fun isPlainUidCleared(): Boolean = CLEAR_PLAIN_UID

    /**
     * Mutates the passed record by setting keyAlias, uidSecure and uidIv. When encryption
     * succeeded it returns a separate copy whose uid is empty, while the passed record keeps its
     * plain uid; otherwise it returns the passed record itself. A null or empty uid returns the
     * record untouched.
     */
    fun encryptCardInfo(cardInfo: CardInfo): CardInfo {
        if (!ENCRYPTION_ENABLED) return cardInfo
        var sanitized = cardInfo
        val plainUid = cardInfo.uid
        if (!plainUid.isNullOrEmpty()) {
            val keyAlias = getKeyAlias()
            cardInfo.keyAlias = keyAlias
            // Any failure is logged and swallowed. Older ciphertext is cleared, so the check below
            // keeps the plain uid.
            try {
                val result = encrypt(keyAlias, plainUid)
                cardInfo.uidSecure = result.first
                cardInfo.uidIv = result.second
            } catch (e: Throwable) {
                e.printStackTrace()
                AppLogger.debug(TAG, "encrypt error")
                cardInfo.uidSecure = ""
                cardInfo.uidIv = ""
            }
            if (!CLEAR_PLAIN_UID && !cardInfo.uidSecure.isNullOrEmpty()) {
                // The JSON round trip produces an independent object, so blanking uid on it leaves
                // the caller's instance intact.
                val json = cardInfo.toJson()
                sanitized = JsonUtils.fromJson(json, CardInfo::class.java)
                sanitized.uid = ""
                AppLogger.debug(TAG, "uid set empty")
            }
        }
        return sanitized
    }

    /**
     * Fills uid in place and leaves records missing either the ciphertext or the IV as they are. A
     * null keyAlias sets uid to null, and any decryption failure is swallowed, leaving the
     * previous uid.
     */
    fun decryptUid(cardInfo: CardInfo) {
        val uidSecure: String? = cardInfo.uidSecure
        val uidIv: String? = cardInfo.uidIv
        if (uidSecure.isNullOrEmpty() || uidIv.isNullOrEmpty()) return
        try {
            val keyAlias = cardInfo.keyAlias
            val uid = keyAlias?.let { decrypt(it, uidSecure, uidIv) }
            // Logs only when a uid was already present and equals the decrypted one.
            if (!TextUtils.isEmpty(cardInfo.uid) && uid == cardInfo.uid) {
                AppLogger.info(TAG, "decryptUid success")
            }
            cardInfo.uid = uid
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Each call resolves the saved alias and hands it to KeystoreUtil.ensureKey before the alias
     * is used for encryption.
     */
    fun getKeyAlias(): String {
        val applicationContext = AppContextHolder.getAppContext()
        val keyAlias = loadOrCreateKeyAlias(applicationContext)
        KeystoreUtil.ensureKey(applicationContext, keyAlias)
        return keyAlias
    }

    @Throws(
        IOException::class, InvalidKeyException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, UnrecoverableKeyException::class, CertificateException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    fun encrypt(keyAlias: String, plainText: String): Pair<String, String> {
        return KeystoreUtil.encrypt(keyAlias, plainText)
    }

    @Throws(
        IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableKeyException::class,
        CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(keyAlias: String, encryptedText: String, ivString: String): String {
        return KeystoreUtil.decrypt(keyAlias, encryptedText, ivString)
    }

    /**
     * The first call builds UID_PREFIX followed by the current epoch milliseconds and stores it;
     * later calls return the saved string. Records encrypted earlier carry their own keyAlias,
     * which decryptUid uses.
     */
    fun loadOrCreateKeyAlias(context: Context): String {
        val stored = SpUtils.getString(context, KEY_ALIAS_PREF, "")
        if (!TextUtils.isEmpty(stored)) {
            return stored!!
        }
        val generated = UID_PREFIX + System.currentTimeMillis()
        SpUtils.putString(context, KEY_ALIAS_PREF, generated)
        return generated
    }
}
