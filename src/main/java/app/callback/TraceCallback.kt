package app.callback

import com.platform.usercenter.account.ams.apis.AcCallback

/**
 * One caller waiting on a merged account request, with the trace id of its call.
 */
class TraceCallback(val traceId: String, val callback: AcCallback<Any>)
