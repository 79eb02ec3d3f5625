/*
 * Produces unpadded URL-safe Base64 random strings from one lazily created SecureRandom shared
 * through getSecureRandom. newSecureRandom, by contrast, returns a fresh instance on each call.
 */
package app.util6

import java.security.SecureRandom
import java.util.Base64

object SecureRandomUtils {
    /**
     * 生成 URL 安全的 Base64 随机字符串，无 padding。
     * 例如 size = 32 -> 大约 43 个字符。
     */
    fun randomUrlSafeString(size: Int): String {
        val buf = ByteArray(size)
        getSecureRandom().nextBytes(buf)
        // The output is ceil(4·size/3) chars drawn from letters, digits, - and _. A size of 0
        // gives "".
        return Base64.getUrlEncoder()
            .withoutPadding()
            .encodeToString(buf)
    }
    private val lazySecureRandom = lazy {
        newSecureRandom()
    }

    fun newSecureRandom(): SecureRandom {
        return SecureRandom()
    }

    fun getSecureRandom(): SecureRandom {
        return lazySecureRandom.value
    }
}
