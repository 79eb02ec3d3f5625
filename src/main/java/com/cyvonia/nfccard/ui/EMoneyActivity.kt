/*
 * Hosts the e-money detect or detail fragment in one container, chosen by the "type" extra, and
 * routes later NFC intents to whichever fragment is showing. It can be reached through the router
 * path /emoney/page with any scheme and host, and EMoneyServiceImpl opens it in detect mode. The
 * root view's bottom padding follows the navigation bar inset.
 */
package com.cyvonia.nfccard.ui

import android.content.Intent
import android.graphics.Insets
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import app.util6.Logger
import app.util2.AppUtils

@Router(scheme = ".*", host = ".*", path = "/emoney/page")
class EMoneyActivity : BaseActivity<CommContainerFlBinding>() {

    private var pendingDetect = false

    override fun isBaseLayoutEnabled(): Boolean {
        return pendingDetect
    }

    override fun canJumpToCardPage(): Boolean {
        return false
    }

    override fun inflateBinding(): CommContainerFlBinding {
        return CommContainerFlBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent?.getStringExtra("type")
        // A missing or unknown type adds no fragment and leaves the container empty.
        // savedInstanceState is not checked, so the fragment is replaced on every create,
        // including recreation.
        when(type) {
            TYPE_DETECT -> {
                val ft = supportFragmentManager.beginTransaction()
                val detectFragment = EMoneyDetectFragment()
                ft.replace(R.id.commFlContainer, detectFragment)
                ft.commit()
            }

            TYPE_DETAIL -> {
                val ft = supportFragmentManager.beginTransaction()
                val detailFragment = EMoneyDetailFragment()
                ft.replace(R.id.commFlContainer, detailFragment)
                ft.commit()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val fragment = supportFragmentManager.findFragmentById(R.id.commFlContainer)
        val isDebugApp = AppUtils.isDebuggable()
        // Forwarding needs a tag, a debuggable app and a non-null intent. The detect fragment
        // receives it as a new intent, the detail fragment reads the card in the background, and
        // any other fragment gets nothing.
        if (hasNfcTag(intent) && isDebugApp && intent != null) {
            Logger.debug(TAG, "jump to card detected page")
            if(fragment is EMoneyDetectFragment) {
                fragment.onNewIntent(intent)
            } else if (fragment is EMoneyDetailFragment) {
                fragment.readCardInBackground(intent)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onNavigationBarInsetsChanged(navigationBars: Insets) {
        // Only the bottom padding changes; the other sides keep their current values.
        val actBottomPad = navigationBars.bottom
        val originLayout = binding.root
        originLayout.setPadding(originLayout.paddingLeft, originLayout.paddingTop, originLayout.paddingRight, actBottomPad)
    }

    companion object {
        const val TYPE_DETECT = "detect"
        const val TYPE_DETAIL = "detail"
        const val KEY_PARAM_CARD = "KEY_E_MONEY_PARAM_CARD"
    }

}
