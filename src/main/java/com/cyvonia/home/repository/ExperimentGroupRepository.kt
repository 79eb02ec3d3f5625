/*
 * Fetches the AB-test group for the fixed experiment "member-card-analysis" and caches it in
 * shared preferences under a key scoped to the given ssoId. On success the group id and the style
 * parsed from the detail JSON are serialized as an ExperimentGroupDto; on failure only the error
 * is logged.
 */
package com.cyvonia.home.repository

import androidx.annotation.WorkerThread
import app.network4.NetworkApi
import app.storage.SharedPrefsHelper
import app.util6.Logger
import app.util6.toJsonString
import com.cyvonia.api.wallet.ExperimentGroupDto
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.data.dto.ABTestGroupInfoReqDto
import com.cyvonia.home.data.dto.ABTestGroupInfoRspDto
import com.cyvonia.home.data.request.ABTestGroupInfoRequest
import kotlinx.coroutines.runBlocking

class ExperimentGroupRepository {

    companion object {
        const val TAG = "ExperimentGroupRepository"
    }

    /**
     * Must run off the main thread because runBlocking below blocks the caller until the network
     * call finishes.
     */
    @WorkerThread
    fun cacheExperimentGroup(ssoId: String) {
        val request = ABTestGroupInfoRequest(
            ABTestGroupInfoReqDto("member-card-analysis")
        )

        // runBlocking bridges the suspend request into this synchronous method, so the method
        // returns only after the response has arrived.
        val response = runBlocking {
            NetworkApi.requestSuspend<ABTestGroupInfoRspDto>(request)
        }

        if (response.isSuccess) {
            Logger.debug(TAG, "getExperimentGroupData success response: ${response.toJsonString()}")
            response.getData()?.let {
                // A null groupId, or a null parse result or style from the detail JSON, is stored
                // as an empty string rather than skipping the write.
                val experimentGroupDto = ExperimentGroupDto(
                    it.groupId ?: "",
                    JsonUtil.fromJson<ABTestGroupInfoRspDto.Style>(it.detail)?.style ?: "",
                )
                // The key includes ssoId, so each account has its own cached group and one account
                // never reads another's entry.
                val key = "WALLET_MEMBER_CARD_EXPERIMENT_GROUP_CACHE_0309_${ssoId}_member-card-analysis"
                // 存到缓存中
                SharedPrefsHelper.setValue(key, experimentGroupDto.toJsonString())
            }
        } else {
            // Nothing is written on failure, so any value cached by an earlier success stays in
            // place.
            Logger.debug(
                TAG,
                "getExperimentGroupData got errorCode: ${response.errorResp?.code}, errorMsg: ${response.errorResp?.msg}"
            )
        }
    }
}
