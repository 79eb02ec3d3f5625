/*
 * Builds a user agent by appending text and key/value pairs, with chained calls, to a starting
 * string.
 */
package urlutil

import android.content.Context

// 构建器类
class UserAgentBuilder(context: Context?, previousUa: String) {
    private val uaBuffer = StringBuilder()
    private var context: Context? = context

    init {
        uaBuffer.append(previousUa)
    }

    fun append(content: String?): UserAgentBuilder {
        uaBuffer.append(content)
        return this
    }

    fun appendParam(key: String?, value: String?): UserAgentBuilder {
        // Appends " key/value". For example, "Mozilla" plus ("App","2") gives "Mozilla App/2". A
        // null value gives " App/" and a null key prints "null".
        uaBuffer.append(" " + key + "/" + if (value == null) "" else value)
        return this
    }

    /**
     * Exposes the live buffer, so edits made through it appear in build().
     */
    fun getBuffer(): StringBuilder {
        return uaBuffer
    }

    fun build(): String {
        return uaBuffer.toString()
    }
}
