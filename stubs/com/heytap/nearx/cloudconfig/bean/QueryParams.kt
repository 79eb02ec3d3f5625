// Stand-in for the cloud-config SDK's QueryParams bean (closed SDK, not in the tree): one query on a config, with the
// types its answer is shaped to (return type first) and the default answer a parameter handler may set.
package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type

class QueryParams(
    val configId: String = "",
    val queryHandlerType: List<Type?> = emptyList()
) {
    var defaultValue: Any? = null

    val returnType: Type?
        get() = queryHandlerType.firstOrNull()
}
