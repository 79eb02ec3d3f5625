package app.util6

import com.cyvonia.basic.util.JsonUtil

/**
 * Callable on a null receiver; the receiver goes to JsonUtil.toJson as is.
 */
fun Any?.toJsonString(): String {
    return JsonUtil.toJson(this)
}
