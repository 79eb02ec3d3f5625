/*
 * Base for GET requests: it supplies the area code, result DTO class, encryption settings and a
 * GET method marker, and getHeader builds the base parameters that NetTransaction.execute sends as
 * headers. Encryption is on with the config service public key, and the response DTO is String.
 * The AutoDealCallback members call that interface's defaults, so subclasses change retry, ticket
 * and verify behaviour by overriding them.
 */
package com.cyvonia.network.core

import account.session.ServiceLocator
import androidx.annotation.Keep
import app.net.header.BasicRequestUtil
import app.net.header.HeaderHelper
import app.net.header.ResponseDtoConverter
import com.nearme.network.request.GetRequest
import com.cyvonia.basic.annotation.IOsKeep

/**
 * Base GET request, use this in all GET requests.
 */
@Keep
abstract class OsGetRequest : GetRequest(), IOsKeep, AutoDealCallback {
    override fun getAreaCode(): String {
        return ServiceLocator.getConfigService().getLogUrl()
    }

    override fun getResultDtoClass(): Class<*> {
        // The result DTO class is derived from the concrete subclass, so each request type maps to
        // its own response class.
        return ResponseDtoConverter.getResultDtoClass(this::class.java);
    }

    override fun needEncrypt(): Boolean {
        return true
    }

    override fun getPublicKey(): String {
        return ServiceLocator.getConfigService().getPublicKey()
    }

    override fun getResponseDtoClass(): Class<*> {
        return String::class.java
    }

    /**
     * A new map each call, holding only the method-type entry from HeaderHelper.
     */
    override fun getExtraHeader(): HashMap<String, String> {
        val headerMap: HashMap<String, String> = HashMap<String, String>()
        headerMap.put(HeaderHelper.getTypeKey(), HeaderHelper.getMethodGet())
        return headerMap
    }

    fun getHeader(): HashMap<String, String>? {
        // Built fresh on each call; execute may then add ticket entries to the returned map.
        return BasicRequestUtil.buildRequestParams()
    }


    /******  region AutoDealCallback  */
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
