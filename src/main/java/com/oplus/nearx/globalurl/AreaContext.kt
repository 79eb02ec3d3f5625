/*
 * Wraps one CloudConfigCtrl to look up area host entries and pass them to a callback. The
 * constructor registers a network-availability hook that defers to AreaManager's flag, and
 * checkUpdate forwards to the controller. hostObservable resolves the country code, builds the
 * host observable and subscribes to it, either with subscribe or with subscribeOnce. Each delivery
 * fills a Response that is then handed to the callback.
 */
package com.oplus.nearx.globalurl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.globalurl.entity.AreaHostEntity
import com.oplus.nearx.globalurl.entity.Response
import com.oplus.nearx.net.ListenerHolder

class AreaContext {
    @Volatile
    private var cloudConfigCtrl: CloudConfigCtrl
    constructor(cloudConfig: CloudConfigCtrl) {
        cloudConfigCtrl = cloudConfig
        // The hook reads the flag on every call, so AreaManager.setNetRequestEnable also affects
        // contexts built earlier.
        cloudConfigCtrl.regComponent(ListenerHolder::class.java, object : ListenerHolder {
            override fun isNetworkAvailable(): Boolean = AreaManager.isNetRequestEnable
        })
    }

    fun checkUpdate() {
        cloudConfigCtrl.checkUpdate()
    }

    fun hostObservable(
        configCode: String,
        countryCode: String? = "",
        isLongLink: Boolean,
        callBack: CallBack
    ) {
        // The lock is on the class, so setup in every AreaContext instance is serialised.
        synchronized(AreaContext::class.java) {
            // One Response is shared by every delivery of this subscription, and an error keeps
            // any areaEntity set by an earlier success.
            val response = Response()
            // A null or empty countryCode, such as the default "", falls back to the controller's
            // regionCode().
            val target =
                if (countryCode.isNullOrEmpty()) cloudConfigCtrl.regionCode() else countryCode
            val hostObservable = cloudConfigCtrl.create(AreaHostService::class.java, configCode, 1)
                .observeHost(mapOf("countryCode" to target as (kotlin.Any)))
                .subscribeOn(Scheduler.io())
            // Both branches fill the same fields; only the subscription call differs.
            if (isLongLink) {
                hostObservable
                    .subscribe(
                        {
                            response.areaEntity = it
                            response.errorMessage = "配置项数据读取成功"
                            callBack.invoke(response)
                        },
                        {
                            response.errorMessage = it.message.toString()
                            callBack.invoke(response)
                        }
                    )
            } else {
                hostObservable
                    .subscribeOnce(
                        {
                            response.areaEntity = it
                            response.errorMessage = "配置项数据读取成功"
                            callBack.invoke(response)
                        },
                        {
                            response.errorMessage = it.message.toString()
                            callBack.invoke(response)
                        }
                    )
            }
        }
    }
}
