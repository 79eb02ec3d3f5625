package com.cyvonia.webview.mgr

import androidx.annotation.Keep
import com.cyvonia.basic.util.JsonUtil

/**
 * Keep stops shrinking from renaming fields that toJson serializes by name.
 */
@Keep
class AjaxRsp {
    var headers: Map<String, String>? = null
    var netStatus = 0
    var statusCode = -1
    var body = ""
    override fun toString(): String {
        return JsonUtil.toJson(this)
    }
} // end class AjaxRsp
