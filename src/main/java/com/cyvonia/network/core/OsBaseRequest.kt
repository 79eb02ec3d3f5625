/*
 * Base for requests that chooses the area code on each call. It uses the China code when
 * EnvDelegate is enabled, the Indonesia code when the provided region already equals it, and the
 * SEA code for any other region.
 */
package com.cyvonia.network.core

import account.session.RegionConfig
import com.nearme.network.internal.BaseRequest
import app.util6.EnvDelegate
import app.util6.RegionUtil

abstract class OsBaseRequest<T>: BaseRequest<T> {
    constructor(url: String?)
            : super(url)
    constructor(method: Int, url: String?)
            : super(method, url)
    override fun getAreaCode(): String {
        return if (EnvDelegate.instance.isEnabled()) {
            RegionConfig.getChinaCode()
        } else if (RegionUtil.providedRegion == RegionConfig.getIndonesiaCode()) {
            RegionConfig.getIndonesiaCode()
        } else {
            RegionConfig.getSeaCode()
        }
    }

}
