/*
 * Lets the user pick a cover for one card and saves it. The card arrives as a serializable intent
 * extra, and the cover picker fragment is placed in the container on create. The save button
 * copies the fragment's chosen background color type onto the card, then hands the card to the
 * view model. When the view model's update result emits, the activity returns the new color type
 * with RESULT_OK and closes. Analytics page view, click and exit events are recorded along the
 * way, with exit type "1" for the toolbar arrow and "2" for a back press.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.analytics2.Analytics
import com.oplus.access_card.R
import com.oplus.access_card.databinding.ActSelectCardCoverBinding
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.card.ui.fragment.SelectCardCoverFragment
import com.oplus.accesscard.nfc_card.card.ui.modle.CardSettingViewModel
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils
import ui.util.setSafeClickListener as bindClick
import com.coui.appcompat.toolbar.COUIToolbar

class NFCCardSelectCoverActivity : BaseActivity() {
    private lateinit var mBinding: ActSelectCardCoverBinding
    private var toolbar: COUIToolbar? = null
    private var cardInfo: CardInfo? = null
    /**
     * Obtained lazily through the activity's ViewModelProvider, so the same instance is returned
     * across configuration changes; it is first touched in initListeners.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CardSettingViewModel::class.java)
    }
    /**
     * Created with the activity instance; onCreate replaces the container with this instance, and
     * the save click and configuration handler call it directly.
     */
    private var coverFragment = SelectCardCoverFragment()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When this callback runs, the activity was not recreated, so the fragment's card list is
        // rebuilt here instead.
        coverFragment.setupCardList(false)
    }

    /**
     * The passed width is not used; the save button width comes only from the folding setting,
     * len_320 when it is on and len_296 otherwise.
     */
    override fun onCardWidthChanged(cardWidth: Int) {
        val isNfcFoldingModeOn = NfcFoldingSettings.isFoldingModeOn(this)
        mBinding.nextSave.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            if (isNfcFoldingModeOn) {
                params.width = this@NFCCardSelectCoverActivity.resources.getDimensionPixelSize(R.dimen.len_320)
            } else {
                params.width = this@NFCCardSelectCoverActivity.resources.getDimensionPixelSize(R.dimen.len_296)
            }
            // Reassigning layoutParams requests a new layout; changing the params object alone
            // would not.
            layoutParams = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActSelectCardCoverBinding.inflate(layoutInflater)
        // Null when the extra is missing; every later use goes through safe calls, so saving then
        // does nothing.
        cardInfo = intent.getSerializableExtra("nfc_card_info", CardInfo::class.java)
        setContentView(mBinding.root)
        initResponsiveLayout()
        initView()
        initListeners()
    }

    private fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, coverFragment, SelectCardCoverFragment::class.java.simpleName).commit()

        toolbar = mBinding.toolbar?.apply {
            setBackgroundColor(resources.getColor(R.color.translucent, null))
            setIsTitleCenterStyle(false)
            setTitle(R.string.nfc_ac_edit_card_cover)
            setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
            setNavigationContentDescription(R.string.nfc_default_setting_neg)
            setNavigationOnClickListener {
                val data: HashMap<String, String> = HashMap()
                data["exittype"] = "1"
                Analytics.trackPageExit(
                    "selectCardDesignPage", data)
                NfcCardNavigator.closeActivity(this@NFCCardSelectCoverActivity)
            }
        }
        StatusBarUtils.setTransparentStatusBar(this)
    }

    private fun initListeners() {
        // Runs after the view model reports an update; the result carries the color type that the
        // save click set, or null if no card was passed.
        viewModel.updateResult.observe(this) {
            val intent = Intent()
            intent.putExtra("result_bgColorType", cardInfo?.bgColorType)
            setResult(RESULT_OK, intent)
            NfcCardNavigator.closeActivity(this@NFCCardSelectCoverActivity)
        }

        mBinding.nextSave?.bindClick {
            // The fragment's selection is written onto the card before tracking and saving, so
            // both report the new value.
            cardInfo?.bgColorType = coverFragment.getCardBgColorType()
            Analytics.trackPageClick(
                "selectCardDesignPage", hashMapOf(
                    "moduleType" to "selectCardDesignPage",
                    "exittype" to "save",
                    "buttonType" to "\u4fdd\u5b58",
                    "accessCardDesign" to cardInfo?.bgColorType.toString(),
                    "cardName" to cardInfo?.cardName.toString()
                )
            )
            // Without a card no update is requested and the screen stays open.
            cardInfo?.let { viewModel.updateCard(this@NFCCardSelectCoverActivity, it) }
        }
        // Back presses are taken over by the observer and follow the same close path as the
        // toolbar arrow, tagged as exit type 2.
        BackPressedCallbackObserver(this, true) {
            val data: HashMap<String, String> = HashMap()
            data["exittype"] = "2"
            Analytics.trackPageExit(
                "selectCardDesignPage", data)
            NfcCardNavigator.closeActivity(this@NFCCardSelectCoverActivity)
        }
    }

    companion object {
        /**
         * Starts the screen without requesting a result; a null activity makes this a no-op.
         */
        fun start(act: Activity?, cardInfo: CardInfo?) {
            act?.startActivity(Intent(act, NFCCardSelectCoverActivity::class.java).apply {
                putExtra("nfc_card_info", cardInfo)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackPageView(
            "selectCardDesignPage", hashMapOf(
                "moduleType" to "selectCardDesignPage",
                "accessCardDesign" to cardInfo?.bgColorType.toString(),
                "cardName" to cardInfo?.cardName.toString()
            )
        )
    }
}
