/*
 * Shows one access card in AccessCardFragment under a toolbar with FAQ and detail actions. start()
 * packs the card DTO and a from-new-create flag into the intent. onCreate reads the card, builds
 * the fragment and toolbar, saves the card's nonId to shared preferences, and observes card info
 * so the page closes when its card changes. Exits through back, navigation and menu clicks are
 * reported to EventTracker, and navigation can first open card management.
 */
package com.cyvonia.nfccard.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import com.coui.appcompat.toolbar.COUIToolbar
import com.cyvonia.api.INfcCardService.NfcCardInfoDto
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import app.util6.Logger
import accesscard.ux.CardUxDelegate
import account.session.ServiceLocator
import app.storage.SharedPrefsHelper
import app.analytics3.EventTracker

class AccessCardUsePageAct : BaseActivity<CommContainerFlBinding>() {

    private val KEY_LAST_SELECTED_CARD_ID = "last_selected_card_id"

    companion object {
        fun getFromNewCreateKey(): String = KEY_IS_FROM_NEW_CREATE

        /**
         * With a null act the intent is built but nothing starts. isFromNewCreate decides whether
         * the navigation button also opens card management.
         */
        fun start(act: Activity?, cardData: NfcCardInfoDto?, isFromNewCreate: Boolean = false) {
            val intent = Intent(act, AccessCardUsePageAct::class.java).apply {
                putExtra(AccessCardFragment.KEY_NFC_CARD_DATA, cardData)
                putExtra(getFromNewCreateKey(), isFromNewCreate)
            }
            act?.startActivity(intent)
        }

        private val KEY_IS_FROM_NEW_CREATE = "is_from_new_create"
    }

    /**
     * Read once in onCreate. It is null when the extra is absent or unreadable, and then the
     * fragment, the menu stats and the close check all see null.
     */
    private var cardData: NfcCardInfoDto? = null

    /**
     * 初始化绑定对象（由子类提供）
     */
    override fun inflateBinding(): CommContainerFlBinding = CommContainerFlBinding.inflate(layoutInflater)

    /**
     * Must run after cardData is set, because the fragment is created from it. The top-margin
     * change is deferred with post so it reads the toolbar height later; with no toolbar, nothing
     * is posted.
     */
    private fun initView() {
        val fragment = AccessCardFragment.newInstance(cardData)

        // 启动新fragment
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.commFlContainer, fragment)
        transaction.commit()

        fragment.setStatEventIds("pageView_accessCardDisplay", "pageClick_accessCardDisplay")

        // 设置容器左右内边距
        val flContainer = binding.commFlContainer
        val lenNormal =
            flContainer.resources.getDimensionPixelSize(R.dimen.len_16)
        flContainer.setPadding(
            lenNormal,
            flContainer.paddingTop,
            lenNormal,
            flContainer.paddingBottom
        )

        // 调整 comm_fl_container 的 top margin 为负的 toolbar 高度
        toolbar?.post {
            adjustContainerTopMargin(this)
        }
    }

    fun setupToolbar() {
        // The flag is read once from the launch intent and captured by the navigation listener.
        val isFromNewCreate = intent.getBooleanExtra(KEY_IS_FROM_NEW_CREATE, false)
        toolbar?.apply {
            setNavigationOnClickListener {
                onNavigationClick(isFromNewCreate, this@AccessCardUsePageAct, it)
            }
            inflateMenu(com.cyvonia.nfccard.R.menu.toobar_menu_access_card)
            setOnMenuItemClickListener { item ->
                onToolbarMenuItemClick(this, this@AccessCardUsePageAct, item)
            }
        }
    }

    /**
     * Runs on every onResume, so this view event is sent each time the page comes back to the
     * foreground.
     */
    fun reportPageBackground() {
        val params = HashMap<String, String>()
        params["pageId"] = "11002"
        EventTracker.trackPageView("902000", "backgroundView_accessCardDisplay", params)
    }

    /**
     * A back press reports exittype 2, while the toolbar navigation button reports 1.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val map = HashMap<String, String>()
        map["exittype"] = "2"
        EventTracker.trackOther("902000", "pageExit_accessCardDisplay", map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = AccessCardFragment.KEY_NFC_CARD_DATA
        cardData = try {
            // API 33 and above use the typed getSerializableExtra, and older versions cast with
            // as?, which yields null on a type mismatch. Any exception is logged and treated as no
            // card.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(key, NfcCardInfoDto::class.java)
            } else {
                intent.getSerializableExtra(key) as? NfcCardInfoDto
            }
        } catch (e: Exception) {
            Log.w("BundleCompat", "Exception getting serializable for key '$key': ${e.message}")
            null
        }
        initView()
        setupToolbar()
        // Only a non-null nonId is saved under last_selected_card_id.
        cardData?.nonId?.let {
            SharedPrefsHelper.setValue(KEY_LAST_SELECTED_CARD_ID, it)
        }
        // Observed with this activity as lifecycle owner, so the observer is removed when the
        // activity is destroyed.
        ServiceLocator.nfcCardService?.observeCardInfo()?.observe(this) { value ->
            finishIfSameCard(this, value)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume")
        reportPageBackground()
    }

    private fun onNavigationClick(isFromNewCreate: Boolean, act: AccessCardUsePageAct, view: View) {
        val map = HashMap<String, String>()
        map["exittype"] = "1"
        EventTracker.trackOther("902000", "pageExit_accessCardDisplay", map)
        if (isFromNewCreate) {
            ServiceLocator.deepLinkOpener.openDeepLink(act, "/card/manage")
        }
        act.finish()
    }

    /**
     * Returns false for both known and unknown items. cardName becomes the string "null" when the
     * card or its name is missing.
     */
    private fun onToolbarMenuItemClick(toolbar: COUIToolbar, act: AccessCardUsePageAct, item: MenuItem): Boolean {
        when (item.itemId) {
            com.cyvonia.nfccard.R.id.faq -> {
                CardUxDelegate.hideTip(toolbar.context)
                val map = HashMap<String, String>()
                map["moduleType"] = "more"
                map["buttonType"] = "faq"
                map["cardName"] = act.cardData?.cardName.toString()
                EventTracker.trackClick("902000", "pageClick_accessCardDisplay", map)
            }

            com.cyvonia.nfccard.R.id.detail -> {
                ServiceLocator.nfcCardService?.startCardPayment(act, act.cardData)
                val map = HashMap<String, String>()
                map["moduleType"] = "more"
                map["buttonType"] = "details"
                map["cardName"] = act.cardData?.cardName.toString()
                EventTracker.trackClick("902000", "pageClick_accessCardDisplay", map)
            }
        }
        return false
    }

    /**
     * Shifts the container up by the toolbar height; a 168px toolbar gives topMargin -168, and a
     * missing toolbar gives 0.
     */
    private fun adjustContainerTopMargin(act: AccessCardUsePageAct) {
        val toolbarHeight = act.toolbar?.height ?: 0
        val flContainer = act.binding.commFlContainer
        val params = flContainer.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = -toolbarHeight
        flContainer.layoutParams = params
    }

    // 当前展示的卡发生数据变化时关闭页面
    private fun finishIfSameCard(act: AccessCardUsePageAct, value: NfcCardInfoDto?) {
        // Needs a non-null update whose nonId equals the shown card's. If both nonIds are null,
        // they also count as equal.
        if (value != null && act.cardData?.nonId == value.nonId) {
            act.finish()
        }
    }

}
