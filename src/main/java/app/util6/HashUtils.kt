/*
 * Computes SHA-256 digests as raw bytes or as 64-character lowercase hex, and keeps an app-wide
 * salt. There are two hex paths: sha256Hex formats through BigInteger and %064x, while sha256,
 * sha256Utf8 and sha256WithSalt go through the private digest and bytesToHex helpers. Both give
 * the same text for the same bytes. saltedBase keeps its value in the salt field. It fills it once
 * from SharedPrefsHelper or, when nothing is stored there, from RandomUtils, and writes the new
 * value back under WALLET_SALT_KEY.
 */
package app.util6

import androidx.annotation.WorkerThread
import app.storage.SharedPrefsHelper
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.jvm.JvmStatic

/**
 * Marks these members as meant for background threads; saltedBase may read and write preferences.
 */
@WorkerThread
object HashUtils {
    /**
     * Null input, empty input or a failed digest all give "" instead of null. Any other text is
     * UTF-8 encoded, because Kotlin's toByteArray defaults to UTF-8, and hashed through sha256Hex.
     */
    fun encryptPassword(psw: String?): String {
        if (psw == null || psw.isEmpty()) return ""
        val res: String? = sha256Hex(psw.toByteArray())
        if (res == null || res.isEmpty()) return ""
        return res
    }
    fun sha256Hex(byte: ByteArray): String? {
        try {
            val crypt: MessageDigest = MessageDigest.getInstance("SHA-256")
            crypt.reset()
            crypt.update(byte)
            // BigInteger(1, ...) reads the 32 digest bytes as a positive number, and %064x pads it
            // with leading zeros. A digest starting with 0x00 therefore still yields 64 hex chars.
            return String.format("%064x", BigInteger(1, crypt.digest()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun sha256Bytes(contentByte: ByteArray?): ByteArray? {
        if (contentByte == null) return null
        try {
            // 创建一个提供信息摘要算法的对象，初始化为SHA-256算法的对象
            val sha = MessageDigest.getInstance("SHA-256")

            // 调用digest方法进行哈希算法的运算
            return sha.digest(contentByte)
        } catch (e: NoSuchAlgorithmException) {
            // A missing SHA-256 provider surfaces as an unchecked RuntimeException, unlike digest
            // below, which returns null.
            throw RuntimeException(e)
        }
    }

    private const val TAG = "HashUtils"
    private const val SALT_KEY_NAME = "WALLET_SALT_KEY"

    /**
     * Empty means not loaded yet; saltedBase fills it on first use.
     */
    private var salt: String = ""

    @JvmStatic
    private fun bytesToHex(src: ByteArray?): String? {
        // Null or empty input gives null, not "".
        if (src == null || src.isEmpty()) {
            return null
        }
        val stringBuilder = StringBuilder()
        for (value in src) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes ff rather than ffffffff.
            // A single digit gets a leading 0, so each byte always takes two lowercase chars.
            val hv = Integer.toHexString(value.toInt() and 0xFF)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }


    @JvmStatic
    private fun digest(bytes: ByteArray?, algorithm: String): String? {
        if (bytes == null) {
            return null
        }
        try {
            val digest = MessageDigest.getInstance(algorithm)
            digest.update(bytes)
            return bytesToHex(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            // An unknown algorithm name yields null instead of throwing.
            return null
        }
    }


    @JvmStatic
    fun sha256Utf8(src: String?): String? {
        // Null and empty both return null, so "" is never hashed on this path.
        if (src == null || src.isEmpty()) {
            return null
        }
        return sha256(src.toByteArray(StandardCharsets.UTF_8))
    }

    @JvmStatic
    fun sha256WithSalt(scr: String?, salt: String?): String? {
        // Kotlin turns a null scr into the text "null" here, so the hash is never null. For
        // example, (null, "x") hashes "nullx". A null salt adds nothing.
        return sha256Utf8(scr + (salt ?: ""))
    }

    @JvmStatic
    fun sha256(bytes: ByteArray?): String? {
        return digest(bytes, "SHA-256")
    }

    // Cached salt; loaded from preferences or generated and stored on first use.
    val saltedBase: String
        get() {
            if (salt.isNotEmpty()) {
                return salt
            }
            val preferences = SharedPrefsHelper
            val prefStrWithDefault = preferences.getStringWithDefault(
                AppContextProvider.context,
                SALT_KEY_NAME,
                ""
            )
            // A stored non-empty value wins and is cached, so a new random salt is only made when
            // nothing is stored.
            if (prefStrWithDefault.isNullOrEmpty().not()) {
                salt = prefStrWithDefault!!
                Logger.debug(TAG, "salt loaded")
                return salt
            }
            // This local val shadows the field, so this.salt on the next line sets the in-memory
            // cache before the value is written to preferences.
            val salt = RandomUtils.randomString(64)
            this.salt = salt
            preferences.putString(AppContextProvider.context, SALT_KEY_NAME, salt)
            return salt
        }
}
