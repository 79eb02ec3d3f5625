/*
 * Hosts the card pack screen. On creation it shows CardPackFragment in R.id.commFlContainer at
 * once if the session service's CTA check passes; otherwise it opens the CTA dialog and waits for
 * a true result on the event bus before showing it. The screen-off receiver is tied to this
 * activity's lifecycle and calls back into handleScreenOff. That method finishes the activity when
 * the fragment is the visible root page, and clears show-when-locked when a deeper page is on top.
 * onResume turns show-when-locked back on in that deeper case, and new intents are passed to both
 * the fragment and the receiver.
 */
package com.cyvonia.cardpack.ui

import app.analytics3.EventTracker
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.util2.AppUtils
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.cardpack.databinding.ActCardPackBinding
import com.cyvonia.cardpack.receiver.ScreenOffBroadcastReceiver
import app.event.ComponentRouter
import eventbus.EventBus
import account.session.ServiceLocator
import app.util6.Logger

@Router(scheme = ".*", host = ".*", path = "/cardPack/main")
class CardPackActivity : BaseActivity<ActCardPackBinding>() {

    companion object {
        const val OPEN_ACTION = "heytap.wallet.intent.action.OPEN"
        const val OPEN_SYSSETTING_ACTION = "heytap.wallet.intent.action.syssetting.OPEN"
    }

    /**
     * Set by showCardPack and cleared in onDestroy; onNewIntent forwards through it, so an intent
     * that arrives before the fragment exists is not passed to any fragment.
     */
    private var fragment: CardPackFragment? = null

    private var ctaPassed = false
    /**
     * Built with this activity as its owner; it is added as a lifecycle observer in onCreate and
     * given each new intent's action in onNewIntent.
     */
    private val screenOffReceiver = ScreenOffBroadcastReceiver(this)

    override fun isBaseLayoutEnabled() = ctaPassed

    override fun canJumpToCardPage() = false

    /**
     * Both active branches need ComponentRouter to report this activity as the top one, and they
     * differ only by whether the card pack is the root page; in any other state the call just
     * logs.
     */
    fun handleScreenOff() {
        when {
            // CardPackActivity 的首层页启动状态.
            (ComponentRouter.getTopActivity() is CardPackActivity && isCardPackShowing()) -> {
                Log.e(TAG, "handleScreenOffReceiver ShowCardPack")
                finish()
            }
            // CardPackActivity 的非首层状态.
            ComponentRouter.getTopActivity() is CardPackActivity && !isCardPackShowing() -> {
                setShowWhenLocked(false)
            }

            else -> {
                Log.e(TAG, "handleScreenOffReceiver do nothing")
            }
        }
    }

    /**
     * Replaces whatever the container holds with a new fragment tagged with its simple class name,
     * without adding a back stack entry, so isCardPackShowing sees it as the root page; the CTA
     * observer calls this again for each true result.
     */
    fun showCardPack() {
        val cardPackFragment = CardPackFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.commFlContainer, cardPackFragment, CardPackFragment::class.java.simpleName)
            .commit()
        fragment = cardPackFragment
    }

    override fun inflateBinding(): ActCardPackBinding {
        return ActCardPackBinding.inflate(layoutInflater)
    }

    /**
     * True only when the back stack is empty and the container holds a CardPackFragment; any
     * pushed entry makes it false, which is how a deeper page is detected.
     */
    fun isCardPackShowing(): Boolean {
        if (supportFragmentManager.backStackEntryCount == 0) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.commFlContainer)
            return currentFragment is CardPackFragment
        }
        return false
    }

    fun setVerifyIdentityVisible(isVisible: Boolean) {
        binding.flVerifyIdentity.externalVisible = isVisible
    }

    /**
     * The default back handling runs first, then both page exit events are reported with exit type
     * 2.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventTracker.trackOther("902000",
            "pageExit_quickCardPack",
            mapOf("exittype" to "2"))
        EventTracker.trackOther("901000",
            "pageExit_doubleTapCardSelectPage",
            mapOf("exittype" to "2"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        // 首先检查CTA功能协议是否已同意
        val ctaPass = ServiceLocator.getEService().isCtaShowing()
        Log.d(TAG, "CardPackActivity ctaPass: $ctaPass")
        // 同意后
        if (ctaPass) {
            AppUtils.setDebuggable(true)
            showCardPack()
        } else {
            Log.d(TAG, "CardPackActivity showCtaDialog")
            ServiceLocator.getEService().showCtaDialog(this, true)
            // The observer is bound to this activity's lifecycle; a false result leaves the
            // container empty.
            EventBus.get().with<Boolean>("event_cta_result_0617").observe(this) { agreed ->
                if (agreed) showCardPack()
            }
        }
        lifecycle.addObserver(screenOffReceiver)
        // A true value from the verify-identity view posts Unit on event_try_again; false values
        // are only logged.
        binding.flVerifyIdentity.getVerifyState().observe(this) { verifyLv ->
            Logger.d(TAG, "verifyLv: $verifyLv")
            if (verifyLv) EventBus.get().with("event_try_again").post(Unit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the fragment reference, so a later onNewIntent forwards nothing to it.
        fragment = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent calls return this launch and not the first
        // one.
        setIntent(intent)
        fragment?.handleNewIntent(intent)
        //获取action
        screenOffReceiver.onNewIntent(intent?.action)
    }

    override fun onResume() {
        super.onResume()
        // Matches the second branch of handleScreenOff: when a deeper page is on top, resuming
        // lets it show over the lock screen again.
        if (ComponentRouter.getTopActivity() is CardPackActivity && !isCardPackShowing()) {
            setShowWhenLocked(true)
        }
    }
}
