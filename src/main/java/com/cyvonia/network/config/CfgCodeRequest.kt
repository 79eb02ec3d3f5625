/*
 * Defines a GET request to AppConfig.appId plus cfg/v1/vers, decoded as CfgCodeRsp.
 */
package com.cyvonia.network.config

import com.nearme.annotation.PbResult
import com.cyvonia.network.core.OsGetRequest
import app.event.AppConfig
import app.util6.Logger

@PbResult(rst = "CfgCodeRequest", rsp = "CfgCodeRsp", type = CfgCodeRsp::class)
class CfgCodeRequest : OsGetRequest() {
    override fun getUrl(): String {
            return AppConfig.appId + "cfg/v1/vers"
        }

    override fun getEncryptKey(): String {
            val key = super.getEncryptKey()
            Logger.debug("CfgCodeRequest", "key " + if (key.isNullOrEmpty()) "missing" else "present")
            // Logs only whether the key exists, never its value; a null key makes !! throw.
            return key!!
        }
}
