/*
 * Main card pack page. init builds a ToolbarObserver and a CardSwitchObserver on the same toolbar
 * and binding, and the hosting activity selects a card through handleNewIntent. Back presses go to
 * binding.csl first; only when it declines is the toolbar observer told of an exit with type 2,
 * and the press is then let through.
 */
package com.cyvonia.cardpack.ui

import android.content.Intent
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.cardpack.databinding.FrgCardPackBinding
import com.cyvonia.cardpack.observer.CardSwitchObserver
import com.cyvonia.cardpack.observer.ToolbarObserver

/**
 * 卡包主页
 */
@Router(scheme = ".*", host = ".*", path = "/cardPack/home")
class CardPackFragment : BaseFragment<FrgCardPackBinding>() {

    /**
     * Both observers are lateinit and created in init, so handleNewIntent and interceptBackPress
     * must not run before init.
     */
    lateinit var mToolbarObserver: ToolbarObserver
    lateinit var mCardSwitchObserver: CardSwitchObserver
    private var isRefreshing = false
    private var isLoaded = false
    /**
     * Returning true stops the back press here, so the exit event fires only when csl has nothing
     * left to close.
     */
    override fun interceptBackPress(): Boolean {
        if (binding.csl.consumeBackPress()) {
            return true
        }
        mToolbarObserver.notifyCardPackExit("2")
        return false
    }

    fun getPageIndex() = getBackgroundColor()

    override fun isTitleEnabled(): Boolean = true

    override fun getTitleRes(): Int = R.string.cyvonia_app_name

    override fun createBinding(): FrgCardPackBinding {
        return FrgCardPackBinding.inflate(layoutInflater)
    }

    /**
     * Delegates to the card switch observer, which reads the card to select from the intent; a
     * null intent is passed on as is.
     */
    fun handleNewIntent(intent: Intent?) {
        mCardSwitchObserver.selectCardFromIntent(intent)
    }

    override fun isToolbarHeightIncluded(): Boolean {
        return isLoaded
    }

    override fun isBackNavigationEnabled(): Boolean {
        return isRefreshing
    }

    override fun init() {
        super.init()
        mToolbarObserver = ToolbarObserver(this, toolbar, binding)
        mCardSwitchObserver = CardSwitchObserver(this, toolbar, binding)
    }
}
