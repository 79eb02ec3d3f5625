/*
 * Returns the host parsed by java.net.URI, or "" when parsing throws.
 */
package urlutil

import java.net.URI

/**
 * 提取url的host（不含端口号），解析失败时返回空字符串
 */
object UrlHostExtractor {
    fun extractHost(urlString: String): String {
        try {
            val url = URI(urlString)
            return url.host

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""

    }
}
