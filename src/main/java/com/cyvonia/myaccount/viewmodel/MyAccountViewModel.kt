/*
 * Turns four account-related network calls into LiveData streams for the UI. Each public method
 * builds its request, subscribes a matching companion-object observer to
 * NetworkApi.requestLiveData with observeForever, and returns a new LiveData that the observer
 * posts into. The observers log the raw response under tag, then map success or error into a
 * Resource, or into a plain Boolean for signing. The calls share nothing but tag, so each
 * invocation gets its own LiveData and observer.
 */
package com.cyvonia.myaccount.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.cyvonia.api.core.Resource
import com.cyvonia.myaccount.data.dto.req.AgreementSignReq
import com.cyvonia.myaccount.data.dto.req.AuthenticationReq
import com.cyvonia.myaccount.data.dto.rsp.AgreementGetRsp
import com.cyvonia.myaccount.data.dto.rsp.AgreementSignRsp
import com.cyvonia.myaccount.data.dto.rsp.AuthenticationRsp
import com.cyvonia.myaccount.data.dto.rsp.TrustedDeviceRsp
import com.cyvonia.myaccount.data.request.AgreementGetRequest
import com.cyvonia.myaccount.data.request.AgreementSignRequest
import com.cyvonia.myaccount.data.request.AuthenticationRequest
import com.cyvonia.myaccount.data.request.TrustedDeviceRequest
import com.cyvonia.network.response.OsNetCommonResponse
import app.network4.NetworkApi
import app.util6.Logger

class MyAccountViewModel : ViewModel() {
    val tag = "MyAccountViewModel"

    /**
     * Posts one Resource per emitted response: success with the decoded body, which may be null,
     * or failure with the server's error message and code.
     */
    fun fetchAgreement(): LiveData<Resource<AgreementGetRsp>> {
        val liveData: MutableLiveData<Resource<AgreementGetRsp>> =
            MutableLiveData<Resource<AgreementGetRsp>>()
        val req = AgreementGetRequest()
        NetworkApi.requestLiveData<AgreementGetRsp>(req)
            .observeForever(onAgreementGetResponse(this, liveData))

        return liveData
    }

    /**
     * Posts true only when the request succeeds and the body's result is true; a null body, a null
     * result or any error all post false, so the caller cannot tell these cases apart.
     */
    fun signAgreement(currentVersion: String): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        val body = AgreementSignReq(currentVersion)
        val req = AgreementSignRequest(body)
        NetworkApi.requestLiveData<AgreementSignRsp>(req).observeForever(onAgreementSignResponse(this, liveData))
        return liveData
    }

    /**
     * The code goes into the request body unchanged, even when it is null; on success the posted
     * value is the response's wrapToken, which is null if either the body or the token is missing.
     */
    fun authenticate(oauthCode: String?): MutableLiveData<Resource<String?>> {
        val liveData = MutableLiveData<Resource<String?>>()
        val body = AuthenticationReq(oauthCode)
        val req = AuthenticationRequest(body)
        NetworkApi.requestLiveData<AuthenticationRsp>(req).observeForever(onAuthenticationResponse(this, liveData))

        return liveData
    }

    /**
     * Here a successful response alone is not enough: success(true) is posted only when result is
     * exactly true, and every other outcome posts a failure.
     */
    fun checkTrustedDevice(): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        val req = TrustedDeviceRequest()
        NetworkApi.requestLiveData<TrustedDeviceRsp>(req).observeForever(onTrustedDeviceResponse(this, liveData))
        return liveData
    }

    companion object {
        /**
         * The view model is passed in only for its log tag.
         */
        private fun onAgreementGetResponse(
            viewModel: MyAccountViewModel,
            liveData: MutableLiveData<Resource<AgreementGetRsp>>
        ): Observer<OsNetCommonResponse<AgreementGetRsp>> {
            return Observer { response ->
                Logger.debug(viewModel.tag, "agreementGet: $response")

                if (response.isSuccess) {
                    val rsp = response.getData() as AgreementGetRsp?
                    liveData.postValue(Resource.success<AgreementGetRsp?>(rsp) as Resource<AgreementGetRsp>)
                } else {
                    // If errorResp is null, the failure carries a null message and a null code.
                    liveData.postValue(
                        Resource.failure<AgreementGetRsp>(
                            response.errorResp?.msg, response.errorResp?.code
                        )
                    )
                }
            }
        }

        private fun onAgreementSignResponse(
            viewModel: MyAccountViewModel,
            liveData: MutableLiveData<Boolean>
        ): Observer<OsNetCommonResponse<AgreementSignRsp>> {
            return Observer { response ->
                Logger.debug(viewModel.tag, "agreementSign: $response")

                if (response.isSuccess) {
                    val rsp = response.getData() as AgreementSignRsp?
                    liveData.postValue(rsp?.result ?: false)
                } else {
                    liveData.postValue(false)
                }
            }
        }

        private fun onAuthenticationResponse(
            viewModel: MyAccountViewModel,
            liveData: MutableLiveData<Resource<String?>>
        ): Observer<OsNetCommonResponse<AuthenticationRsp>> {
            return Observer { response ->
                Logger.debug(viewModel.tag, "authentication: $response")

                if (response.isSuccess) {
                    val rsp = response.getData() as AuthenticationRsp?
                    liveData.postValue(Resource.success(rsp?.wrapToken))
                } else {
                    liveData.postValue(
                        Resource.failure<String?>(
                            response.errorResp?.msg,
                            response.errorResp?.code
                        )
                    )
                }
            }
        }

        private fun onTrustedDeviceResponse(
            viewModel: MyAccountViewModel,
            liveData: MutableLiveData<Resource<Boolean>>
        ): Observer<OsNetCommonResponse<TrustedDeviceRsp>> {
            return Observer { response ->
                Logger.debug(viewModel.tag, "trustedDevice: $response")

                if (response.isSuccess) {
                    val rsp = response.getData() as TrustedDeviceRsp?
                    if (rsp != null && rsp.result == true) {
                        liveData.postValue(Resource.success(true))
                        // Returning here stops the failure post below from also firing after a
                        // success.
                        return@Observer
                    }
                }

                // otherwise
                liveData.postValue(
                    Resource.failure<Boolean>(
                        response.errorResp?.msg,
                        response.errorResp?.code
                    )
                )
            }
        }
    }
}
