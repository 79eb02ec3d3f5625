/*
 * Keeps at most one DataObserver for the adapter; registering replaces any previous one, and
 * notifyDataChanged forwards to it or does nothing when none is registered.
 */
package com.cyvonia.basewallet.ui.widget.cardswitch

/**
 * 基于Fragment的适配器抽象类
 *
 */
abstract class CardSwitchAdapterBase : CardSwitchAdapter {
    private var observer: CardSwitchAdapter.DataObserver? = null


    /**
     * 注销观察者
     */
    override fun unregisterObserver() {
        this.observer = null
    }

    override fun registerObserver(observer: CardSwitchAdapter.DataObserver) {
        this.observer = observer
    }

    /**
     * 通知数据变更
     */
    fun notifyDataChanged() {
        observer?.onDataChanged()
    }
}
