/*
 * Wraps an account-info AcCallback so that each response is logged with its code and trace id,
 * then recorded through AppInitializer, then passed to onResult, in that order.
 */
package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo

internal class ProfileCallback(
    private val traceId: String,
    private val reporter: AppInitializer,
    private val apiPrefix: String,
    private val onResult: (AcApiResponse<AcAccountInfo>) -> Unit
) : AcCallback<AcApiResponse<AcAccountInfo>> {
    override fun call(response: AcApiResponse<AcAccountInfo>) {
        AppConfig.log(
            StringBuilder().append("requestBasicInfo response code: ").append(response.code)
                .append("，traceId: "),
            traceId,
            "AcGetProfileApi"
        )
        // For example, an apiPrefix of "x" records under the key "x_get_profile_api".
        reporter.record("${apiPrefix}_get_profile_api", response)
        onResult(response)
    }
}
