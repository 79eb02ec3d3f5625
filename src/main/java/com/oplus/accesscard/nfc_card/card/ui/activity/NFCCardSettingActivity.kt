/*
 * Hosts the card settings fragment under a toolbar with a back arrow. On create it inflates the
 * shared app-bar layout, makes the status bar transparent, inserts a status bar view at the top of
 * the root, then places the fragment in the container. The toolbar arrow closes through the
 * navigator, while a back press calls finish directly.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Intent
import android.os.Bundle
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcCardCommonWithAppbarActivityBinding
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.card.ui.fragment.NFCCardSettingFragment
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils

class NFCCardSettingActivity : BaseActivity() {

    private lateinit var mBinding: NfcCardCommonWithAppbarActivityBinding
    private var settingFragment: NFCCardSettingFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = NfcCardCommonWithAppbarActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        mBinding.toolbar.apply {
            setTitle(R.string.nfc_ac_menu_settings_title)
            setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
            setNavigationOnClickListener {
                NfcCardNavigator.closeActivity(this@NFCCardSettingActivity)
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        StatusBarUtils.setTransparentStatusBar(this)
        val statusBar = createStatusBarView()
        // Index 0 places the status bar view before every other child of the root.
        mBinding.rootView.addView(statusBar, 0, statusBar.layoutParams)
        BackPressedCallbackObserver(this, true) {
            finish()
        }

        val fragment = NFCCardSettingFragment()
        settingFragment = fragment
        // Replace rather than add keeps one settings fragment in the container; after recreation
        // the restored one is swapped for this new instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, NFCCardSettingFragment::class.java.simpleName).commit()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls see it instead of the launching one.
        setIntent(intent)
    }
}
