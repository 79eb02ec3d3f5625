/*
 * Keeps a fragment's toolbar title and action menu in step with the top-menu card published by
 * HomeViewModel. In onCreate it gets the view model scoped to the fragment, sets the default
 * app-name title and starts observing. Each emission rebuilds the menu from scratch, adding one
 * always-shown action view per visible item. Each action view gets icon loading, red dot setup and
 * a throttled click that opens the item's link and records a click event.
 */
package com.cyvonia.home.observer

import android.view.MenuItem
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.card2.CardEvents
import app.card4.CardIconMapper
import app.ui.DarkModeUtil
import app.util6.Logger
import card.router.CardNavigator
import com.coui.appcompat.reddot.COUIHintRedDot
import com.coui.appcompat.toolbar.COUIToolbar
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.widget.NetworkImageView
import com.cyvonia.home.R
import com.cyvonia.home.viewmodel.HomeViewModel
import ui.util.setRippleBackground
import ui.util.setThrottledClickListener as setThrottleClickListener

class ToolbarObserver(
    private val frg: BaseFragment<*>,
    private val mToolbar: COUIToolbar?,
    private val pageId: String,
) : BaseObserver() {

    private val tag = "ToolbarObserver"

    /**
     * Assigned only in onCreate, and it must be set before observeCards reads it.
     */
    lateinit var viewModel: HomeViewModel

    private fun observeCards() {
        // Delivery follows the fragment's own lifecycle, passed as the owner.
        viewModel.topMenuLiveData.observe(frg) { cardVo ->
            updateTopMenu(cardVo)
        }
    }

    /**
     * Holds the title last chosen. It is set in setupToolbar even when mToolbar is null.
     */
    var toolbarTitle: String? = null

    private fun updateTopMenu(cardVo: CardVo?) {
        Logger.debug(tag, "update topMenu")
        // With no toolbar the whole update is skipped, including toolbarTitle and page-view
        // tracking.
        mToolbar?.let { mToolbar ->
            mToolbar.menu.clear()
            // Clearing first means each emission replaces the menu, so stale items and listeners
            // do not pile up.
            if (cardVo == null) {
                toolbarTitle = frg.getString(BaseRes.string.cyvonia_app_name)
                mToolbar.title = toolbarTitle
            } else {
                toolbarTitle = cardVo.displayTitle
                mToolbar.title = toolbarTitle
                CardEvents.trackPageView(pageId, cardVo.displayType)
                cardVo.itemVoList?.forEach { cardItemVo ->
                    if ("true" == cardItemVo.otherMap?.get("hide") as? String) {
                        return@forEach
                    }
                    val menuItem = mToolbar.menu.add(cardItemVo.displayTitle)
                    menuItem.setActionView(R.layout.item_top_menu)
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    val redDot = menuItem.actionView?.findViewById<COUIHintRedDot>(R.id.redDot)
                    redDot?.setPointMode(1)
                    menuItem.actionView?.setRippleBackground()

                    val iconView = menuItem.actionView?.findViewById<NetworkImageView>(R.id.ivMenuItem)
                    // 优先使用支持深色模式的URL
                    val url = DarkModeUtil.pickIcon(cardItemVo.picUrl, cardItemVo.nightPicUrl)
                    // Without a URL, the icon falls back to an Int resource id stored under
                    // "picUrl" in otherMap. If that is missing or not an Int, the icon stays as
                    // inflated.
                    if (url == null) {
                        // 当URL为null时，使用本地资源
                        val id = cardItemVo.otherMap?.get("picUrl") as? Int
                        if (id != null) {
                            iconView?.setImageResource(id)
                        }
                    } else {
                        // The route-based icon is used as both the placeholder and the error image
                        // of the network load.
                        val defaultResId = CardIconMapper.findIconForRoute(cardItemVo.linkUrl)
                        iconView?.loadUrlSized(url, defaultResId, defaultResId)
                    }
                    menuItem.actionView?.setThrottleClickListener {
                        onMenuItemClick(cardItemVo, cardVo, it)
                    }
                }
            }
        }
    }

    private fun onMenuItemClick(cardItemVo: CardItemVo, cardVo: CardVo, view: View) {
        CardNavigator.open(frg.context, cardItemVo.linkUrl)
        // A null displayType is sent as an empty string.
        CardEvents.trackClick(pageId, cardVo.displayType ?: "", cardItemVo.displayTitle)
    }

    private fun setupToolbar() {
        toolbarTitle = frg.getString(BaseRes.string.cyvonia_app_name)
        mToolbar?.let { mToolbar ->
            mToolbar.setTitleMarginStart(0)
            mToolbar.setIsTitleCenterStyle(false)
            mToolbar.title = toolbarTitle
            mToolbar.setTitleTextSize(18f)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // NewInstanceFactory builds HomeViewModel with its no-argument constructor. The provider
        // keeps one instance per fragment.
        viewModel = ViewModelProvider(
            frg,
            ViewModelProvider.NewInstanceFactory()
        ).get(HomeViewModel::class.java)
        setupToolbar()
        observeCards()
    }

    /**
     * Placed after the property initializers. addObserver can dispatch onCreate at once if the
     * fragment is already created, and the properties must be set by then.
     */
    init {
        frg.lifecycle.addObserver(this)
    }
}
