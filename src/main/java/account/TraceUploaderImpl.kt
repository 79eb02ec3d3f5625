/*
 * Implements the account library's trace uploader by writing each call's arguments to the debug
 * log; upload sends nothing anywhere else.
 */
package account

import app.util6.Logger as Log2
import com.platform.usercenter.account.ams.ITraceUploader

class TraceUploaderImpl : ITraceUploader {
    private val tag = "User-TraceUploaderImpl"

    override fun init(appId: String?, appKey: String?, appSecret: String?) {
        // the secret itself is never written to the log
        val maskedSecret = if (appSecret.isNullOrEmpty()) appSecret else "***"
        Log2.debug(tag, "init: appId: $appId, appKey: $appKey, appSecret: $maskedSecret")
    }

    override fun upload(systemId: String?, logTag: String?, eventId: String?, data: MutableMap<String, String>?) {
        Log2.debug(tag, "upload: systemId: $systemId, logTag: $logTag, eventId: $eventId, data: $data")
    }
}
