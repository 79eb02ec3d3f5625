/*
 * Describes a GET with no body to the os-api/config/version path, parsed into AppUpgradeRspDto.
 * The URL is rebuilt from ServiceLocator on every call.
 */
package com.cyvonia.home.data.request

import account.session.ServiceLocator
import com.nearme.annotation.PbResult
import com.cyvonia.home.data.dto.AppUpgradeRspDto
import com.cyvonia.network.core.OsGetRequest

@PbResult(
    rst = "AppUpgradeRequest",
    rsp = "AppUpgradeRspDto",
    type = AppUpgradeRspDto::class
)
class AppUpgradeRequest : OsGetRequest() {


    override fun getUrl(): String {
        return ServiceLocator.m2Service.getServerUrl() + "os-api/config/version"
    }


    override fun getResponseDtoClass(): Class<AppUpgradeRspDto> {
        return AppUpgradeRspDto::class.java
    }


    override fun getCacheType(): Int = 0

    /**
     * No separator comes before the timestamp, so the key reads like AppUpgradeRequest12345.
     */
    override fun getCacheKey(): String = "AppUpgradeRequest" + System.currentTimeMillis()
}
