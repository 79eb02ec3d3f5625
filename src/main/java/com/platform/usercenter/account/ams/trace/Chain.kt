/*
 * Chain gathers the log entries of one trace in order and turns itself into JSON for upload. Each
 * add numbers the entry and stamps the caller's map with its span id, the parent id, timing,
 * method, versions and an optional result. The fields marked @Transient (logParentId, curLogId,
 * curLogSpanId) are skipped by Gson, so the JSON carries only the ids, the entry list, the
 * timestamp and the terminal.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context
import androidx.annotation.Keep
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.GsonUtil
import com.platform.usercenter.common.util.SdkVersionUtil

//拼接所有日志信息
@Keep
class Chain(val traceId: String, val businessId: String, @Transient val logParentId: String = "0") {

    companion object {
        //成功
        private const val RESULT_SUCCESS = "SUCCESS"

        //失败
        private const val RESULT_FAIL = "FAIL"

        //账号sdk服务端标识
        private const val TERMINAL_SDK = "ACCOUNT_SDK"
    }

    // 当前链条内日志的自增id
    @Transient
    var curLogId = 0

    /**
     * Holds the callers' own map objects, so later changes to those maps show up in the serialized
     * output.
     */
    val list: ArrayList<Map<String, Any>> = ArrayList()

    //获取当前时间
    val timestamp: Long = System.currentTimeMillis()

    //账号sdk端标识
    private val terminal = TERMINAL_SDK

    @Transient
    var curLogSpanId = ""

    /**
     * 添加链条信息
     */
    fun add(
        context: Context, map: MutableMap<String, Any>, startMillis: Long, endMillis: Long,
        methodId: String, eventId: String?, requestBody: String?, responseBody: String?, result: Boolean? = null
    ) {
        curLogId++
        val spanId = if (logParentId == "0") "$curLogId" else "$logParentId.$curLogId"
        curLogSpanId = spanId
        map["logSpanId"] = spanId
        map["logParentId"] = logParentId
        map["startMillis"] = "${startMillis}"
        map["endMillis"] = "${endMillis}"
        map["methodId"] = methodId
        eventId?.let {
            map["eventId"] = it
        }
        requestBody?.let {
            map["requestBody"] = it
        }
        responseBody?.let {
            map["responseBody"] = it
        }
        map["appVersion"] = AcEnvUtil.getAppVersion(context)
        map["sdkVersion"] = SdkVersionUtil.getSdkVersionName()
        // A null result leaves _result out of the entry entirely.
        result?.let {
            map["_result"] = if (it) RESULT_SUCCESS else RESULT_FAIL
        }
        list.add(map)
    }

    /**
     * 将对象转为json后返回
     */
    override fun toString() = GsonUtil.toJson(this)

}
