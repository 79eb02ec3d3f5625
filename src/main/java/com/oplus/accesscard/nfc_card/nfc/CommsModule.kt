/*
 * Lifecycle hooks that ComHelper discovers through ServiceLoader; it runs onInit and onExpand
 * across all modules sorted by order, highest first, and logs name with timings.
 */
package com.oplus.accesscard.nfc_card.nfc

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

interface CommsModule : TaggedService {
    /**
     * 组件初始化
     */
    fun onInit(base: Context, extras: Bundle?)

    /**
     * 配置改变
     */
    fun onConfigurationChanged(newConfig: Configuration)

    /**
     * 扩展接口
     */
    fun onExpand(context: Context, extras: Bundle?)

    /**
     * 组件初始化顺序
     */
    val order: Int

    /**
     * 组件名称
     */
    val name: String?
}
