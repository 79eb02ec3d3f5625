package app.util6

import com.cyvonia.basic.util.JsonUtil

/**
 * Callable on a null receiver; the receiver goes to JsonUtil.toJson3 as is.
 */
fun Any?.toJsonString(): String {
    return JsonUtil.toJson3(this)
}
