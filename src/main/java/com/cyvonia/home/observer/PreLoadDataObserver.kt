/*
 * Runs two background card-cache tasks for one sub type when the fragment is created. The first
 * clears the cache when the cached card types lack that sub type. The second refreshes the cache
 * when the repository reports it invalid. With autoCheck false, neither runs automatically, and
 * callers use the public start methods.
 */
package com.cyvonia.home.observer

import androidx.lifecycle.LifecycleOwner
import account.session.ServiceLocator
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.basic.thread.ThreadExecutor

class PreLoadDataObserver(
    frg: BaseFragment<*>,
    private val subTypeName: String,
    private val autoCheck: Boolean = true
) : BaseObserver() {

    init {
        frg.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Both tasks are submitted to the same executor, so their relative order depends on that
        // executor.
        if (autoCheck) {
            startPreload()
            startCacheCheck()
        }
    }

    fun startPreload() {
        ThreadExecutor.getExecutor().execute { preloadForSubType() }
    }

    private fun preloadForSubType() {
        val repo = ServiceLocator.getCardRepository()

        // 缓存的卡片类型中没有该子类型时清除卡片缓存
        val cardTypes = repo.getCommonCardTypes()
        // An empty type list also yields null and therefore also clears the cache.
        val card = if (cardTypes.isNotEmpty()) {
            cardTypes.firstOrNull { it.subTypeName == subTypeName }
        } else {
            null
        }
        if (card == null) {
            repo.clearCardCache()
        }
    }

    fun startCacheCheck() {
        ThreadExecutor.getExecutor().execute { ensureCached() }
    }

    private fun ensureCached() {
        val repo = ServiceLocator.getCardRepository()
        if(!repo.isCardCacheValid()){
            repo.refreshCardCache()
        }
    }
}
