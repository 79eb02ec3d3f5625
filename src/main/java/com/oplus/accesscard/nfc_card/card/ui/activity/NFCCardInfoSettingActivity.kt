/*
 * Hosts the card setup flow: it reads the CardInfo passed under "nfc_card_info", sets up the
 * toolbar and status bar, then shows either the settings fragment or the finish fragment in one
 * container. switchFragment is the single path for swapping them. showSettingCard and
 * showFinishCard are its entry points, and it records the chosen type in fragmentType. That field
 * is written into the saved state and read back in onCreate, so after recreation the same screen
 * is rebuilt, with the card taken again from the launching intent.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcCardCommonWithAppbarActivityBinding
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.card.ui.fragment.CardAddSuccessFragment
import com.oplus.accesscard.nfc_card.card.ui.fragment.CardSettingsFragment
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils
import app.util6.Logger as AppLogger
import app.analytics2.Analytics

class NFCCardInfoSettingActivity : BaseActivity() {

    /**
     * Filled from the launching intent in onCreate and handed to the settings fragment by
     * showSettingCard; showFinishCard passes its own argument instead and leaves this field
     * unchanged.
     */
    private var cardInfo: CardInfo? = null
    /**
     * Set to true by onNewIntent; nothing in this class resets it.
     */
    var hasNewIntent = false

    private lateinit var binding: NfcCardCommonWithAppbarActivityBinding
    private var toolbar: COUIToolbar? = null

    /**
     * Starts at TYPE_SETTINGS, so a fresh launch, or a saved state without the key, shows the
     * settings screen.
     */
    private var fragmentType = TYPE_SETTINGS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NfcCardCommonWithAppbarActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val intent = intent
        cardInfo = intent.getSerializableExtra(
            "nfc_card_info", CardInfo::class.java
        )

        toolbar = binding.toolbar.apply {
            setBackgroundColor(resources.getColor(R.color.translucent, null))
            this.setIsTitleCenterStyle(true)
            this.setTitle(R.string.nfc_ac_set_card_title)
            this.navigationIcon = null
            this.setNavigationContentDescription(R.string.nfc_default_setting_neg)
            this.setNavigationOnClickListener {
                // Exit type "1" marks leaving through the toolbar navigation, as opposed to "2" in
                // the back callback below.
                Analytics.trackPageExit("setCardInformation", hashMapOf(
                    "exittype" to "1"
                ))
                NfcCardNavigator.closeActivity(this@NFCCardInfoSettingActivity)
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        StatusBarUtils.setTransparentStatusBar(this)
        val statusBarView = createStatusBarView()
        // Index 0 puts the status bar view before every other child of rootView.
        binding.rootView.addView(statusBarView, 0, statusBarView.layoutParams)

        BackPressedCallbackObserver(this, true) {
            Analytics.trackPageExit("setCardInformation", hashMapOf(
                "exittype" to "2"
            ))
            finish()
        }

        // Only a recreated activity has a saved type; cardInfo is still taken from the intent, not
        // from the bundle.
        if (savedInstanceState != null) {
            fragmentType = savedInstanceState.getInt(CURRENT_EDIT_FRAGMENT_KEY, TYPE_SETTINGS)
        }
        switchFragment(fragmentType, cardInfo)

        Analytics.trackPageView(
            "setCardInformation",
            hashMapOf(
                "moduleType" to "nextButton",
                "cardName" to (cardInfo?.cardName ?: "")
            )
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent) // save the last intent.
        AppLogger.i(TAG, "onNewIntent ------$intent")
        hasNewIntent = true
    }

    /**
     * 切换到完成(使用说明)界面
     */
    fun showFinishCard(cardInfo: CardInfo) {
        Log.i(TAG, "finishCard")
        switchFragment(TYPE_FINISH, cardInfo)
    }

    /**
     * 切换到设置界面
     */
    fun showSettingCard() {
        Log.i(TAG, "settingCard")
        switchFragment(TYPE_SETTINGS, cardInfo)
    }

    /**
     * 切换fragment
     */
    fun switchFragment(type: Int, cardInfo: CardInfo?) {
        Log.d(TAG, "switchFragment : type: $type")
        AppLogger.d(TAG, "switchFragment noid=${cardInfo?.nonId}")
        // Recorded before the transaction, so onSaveInstanceState stores the screen last
        // requested, whatever type was passed.
        fragmentType = type
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        var fragment: Fragment? = null
        var tag: String? = null
        when (type) {
            TYPE_SETTINGS -> {
                tag = SETTINGS_FRAGMENT_TAG
                // Reusing a fragment already registered under this tag, such as one the fragment
                // manager restored after recreation, avoids building a second instance; the card
                // is set on it either way.
                fragment = fragmentManager.findFragmentByTag(SETTINGS_FRAGMENT_TAG)
                if (fragment == null) {
                    fragment = CardSettingsFragment()
                }
                (fragment as CardSettingsFragment).setCardInfo(cardInfo)
                toolbar?.setTitle(R.string.nfc_ac_set_card_title)
                toolbar?.visibility = View.VISIBLE
            }

            TYPE_FINISH -> {
                tag = FINISH_FRAGMENT_TAG
                fragment = fragmentManager.findFragmentByTag(FINISH_FRAGMENT_TAG)
                if (fragment == null) {
                    fragment = CardAddSuccessFragment()
                }
                (fragment as CardAddSuccessFragment).setCardInfo(cardInfo)
                // The finish screen shows no toolbar, so the title is cleared and the bar is taken
                // out of the layout with GONE.
                toolbar?.setTitle("")
                toolbar?.visibility = View.GONE
            }
        }
        // For a type other than TYPE_SETTINGS or TYPE_FINISH, fragment stays null and nothing is
        // replaced, but the transaction below is still committed with no operations.
        if (fragment != null) {
            tag?.let { fragmentTransaction.replace(R.id.fragment_container, fragment, it) }
        }
        // Allowing state loss lets the swap go through even when it is called after the state has
        // been saved, for example a late showFinishCard; such a commit may not survive recreation.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the read in onCreate under the same key.
        outState.putInt(CURRENT_EDIT_FRAGMENT_KEY, fragmentType)
    }

    companion object {
        const val TAG = "NFCCardInfoSettingActivity"
        const val TYPE_SETTINGS = 1
        const val SETTINGS_FRAGMENT_TAG = "SETTINGS_TAG"

        const val TYPE_FINISH = 2
        const val FINISH_FRAGMENT_TAG = "FINISH_TAG"

        const val CURRENT_EDIT_FRAGMENT_KEY = "CURRENT_Edit_FRAMENT"
    }
}
