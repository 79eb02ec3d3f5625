/*
 * Base for POST requests, built like the GET base: area code, result DTO class and public key come
 * from the same sources, and getHeader supplies base parameters for NetTransaction.execute. It
 * differs in choosing the AES encryption key at call time and returning a null response DTO class.
 * AutoDealCallback members call that interface's defaults.
 */
package com.cyvonia.network.core

import account.session.ServiceLocator
import androidx.annotation.Keep
import app.net.header.BasicRequestUtil
import app.net.header.ResponseDtoConverter
import app.network4.NetworkConfigImpl
import app.network4.NetworkServices
import com.nearme.network.request.PostRequest
import com.cyvonia.basic.annotation.IOsKeep

/**
 * Base POST request, use this in all POST requests.
 */
@Keep
abstract class OsPostRequest : PostRequest(), IOsKeep, AutoDealCallback {
    override fun getAreaCode(): String {
        return ServiceLocator.getConfigService().getLogUrl()
    }

    override fun getResultDtoClass(): Class<*> {
        return ResponseDtoConverter.getResultDtoClass(this::class.java);
    }

    override fun needEncrypt(): Boolean {
        return true
    }

    override fun getEncryptKey(): String {
        // Checked on every call, so the key follows the current NetworkServices.isEnabled state
        // rather than the one at construction.
        return if (NetworkServices.isEnabled()) {
            NetworkConfigImpl.getAesKeyV2();
        } else {
            NetworkConfigImpl.getAesKey();
        }
    }

    override fun getPublicKey(): String {
        return ServiceLocator.getConfigService().getPublicKey()
    }

    /**
     * Null here where the GET base returns String.
     */
    override fun getResponseDtoClass(): Class<*>? {
        return null
    }

    /**
     * 请求参数以`header`的形式传递
     */
    fun getHeader(): HashMap<String, String>? {
        // Built fresh on each call; execute may then add ticket entries to the returned map.
        return BasicRequestUtil.buildRequestParams()
    }


    override fun isAutoDealRetryLogin(): Boolean {
        return super<AutoDealCallback>.isAutoDealRetryLogin()
    }

    override fun needTicket(): Boolean {
        return super<AutoDealCallback>.needTicket()
    }

    override fun onAutoDealVerify(verified: Boolean) {
        super<AutoDealCallback>.onAutoDealVerify(verified)
    }

    override fun isAutoDealVerify(): Boolean {
        return super<AutoDealCallback>.isAutoDealVerify()
    }

    override fun isAutoDealWrap(): Boolean {
        return super<AutoDealCallback>.isAutoDealWrap()
    }
}
