/*
 * Shows one access card in a detail fragment under a toolbar whose menu offers removal. The card
 * comes from the "nfc_card_info" intent extra, or from saved state when the intent lacks it, and
 * is then passed to the fragment. A new intent reloads the card without closing the page. Toolbar
 * back and system back each record a page-exit event with their own exit type before the page
 * closes.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import app.analytics2.Analytics
import card.nfc.ActivityLauncher
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcCardCommonWithAppbarActivityBinding
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.card.ui.fragment.NFCCardDetailFragment
import com.oplus.accesscard.nfc_card.settings.ui.AccessCardSettingPageActivity
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils

class NFCCardDetailActivity : BaseActivity() {

    private var detailFragment: NFCCardDetailFragment? = null
    private lateinit var mBinding: NfcCardCommonWithAppbarActivityBinding
    private var cardInfo: CardInfo? = null


    companion object {
        const val TAG = "NFCCardListActivity"
        const val REQUEST_CODE = 10001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = NfcCardCommonWithAppbarActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // 设置 Toolbar
        val toolbar = mBinding.toolbar
        toolbar.setTitle(R.string.nc_card_detail_v2)
        // 设置返回图标
        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
        // 设置返回按钮点击事件
        toolbar.setNavigationOnClickListener {
            val map = HashMap<String, String>()
            map["exittype"] = "1"
            Analytics.trackPageExit("accessCardDetails", map)
            // 关闭当前 Activity
            NfcCardNavigator.closeActivity(this)
        }
        // The toolbar menu is inflated directly, and its item clicks go to the listener below.
        toolbar.inflateMenu(R.menu.toobar_menu_card_details)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.remove -> {
                    val map = HashMap<String, String>()
                    map["moduleType"] = "more"
                    map["buttonType"] = "remove"
                    map["displayName"] = "\u79fb\u9664"
                    // Falls back to an empty string when the fragment, its card or the card name
                    // is missing.
                    map["showName"] = detailFragment?.cardInfo?.showCardName?.toString() ?: ""
                    Analytics.trackPageClick("accessCardDetails", map)
                    detailFragment?.showDeleteDialog()
                }
            }
            // Returns false for every item, remove included.
            false
        }


        // 获取 Toolbar 关联的 ActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        StatusBarUtils.setTransparentStatusBar(this)
        //添加状态栏区域
        // 设置状态栏
        val statusBarView = createStatusBarView()
        mBinding.rootView.addView(statusBarView, 0, statusBarView.layoutParams)
        // System back records exit type "2", while toolbar back records "1".
        BackPressedCallbackObserver(this, true) {
            val map = HashMap<String, String>()
            map["exittype"] = "2"
            Analytics.trackPageExit("accessCardDetails", map)
            finish()
        }

        // The fragment is set up before loadCardInfo, so updateCardInfo has a fragment to call.
        detailFragment = NFCCardDetailFragment()
        detailFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, it, NFCCardDetailFragment::class.java.simpleName)
                .commit()
        }
        loadCardInfo(savedInstanceState)
    }


    /**
     * Inflates the same card-details menu into the options menu as well.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toobar_menu_card_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A null bundle means only the new intent is read. Passing false keeps the page open when
        // that intent has no card, and the fragment then keeps showing the previous card.
        loadCardInfo(null, false)
    }

    private fun loadCardInfo(savedInstanceState: Bundle?, isOnCreate: Boolean = true) {
        // The intent extra takes priority, and saved state is used only when the extra is absent
        // and a bundle exists.
        cardInfo = intent.getSerializableExtra<CardInfo>("nfc_card_info", CardInfo::class.java)
        if (cardInfo == null && savedInstanceState != null) {
            cardInfo =
                savedInstanceState.getSerializable<CardInfo>("nfc_card_info", CardInfo::class.java)
        }
        // With no card on first creation there is nothing to show, so the activity finishes.
        if (cardInfo == null) {
            if (isOnCreate) {
                // 如果是首次创建，没有获取到卡片信息，则关闭当前 Activity
                finish()
            }
            return
        }
        cardInfo?.let { it ->
            detailFragment?.updateCardInfo(it)
        }
    }

    /**
     * Opens the access card settings page through ActivityLauncher, which shows the
     * activity_not_found toast if the launch fails.
     */
    private fun openSettingPage() {
        val intent = Intent(this, AccessCardSettingPageActivity::class.java)
        ActivityLauncher.startActivitySafely(
            context = this,
            intent = intent,
            gotoActivityFailToastString = R.string.activity_not_found
        )
    }


}
