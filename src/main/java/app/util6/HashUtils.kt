package app.util6

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object HashUtils {
    fun encryptPassword(psw: String?): String {
        // A null or empty password, and a null or empty encryption result, all become an empty
        // string.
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
            // BigInteger(1, ...) keeps the digest positive, and %064x pads leading zeros. The
            // result is always 64 lowercase hex characters.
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
            // SHA-256 is required on every Java platform, so this is rethrown unchecked rather
            // than declared.
            throw RuntimeException(e)
        }
    }
}
