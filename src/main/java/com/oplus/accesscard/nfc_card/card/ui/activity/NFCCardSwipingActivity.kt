/*
 * Shows the card swiping screen and copes with the screen being off or the device locked. On
 * create it finishes at once if NFC payment is not ready. Otherwise it wakes the screen when it is
 * not interactive, lets content extend into short-edge cutouts, and routes clicks through keyguard
 * dismissal while locked. It then checks the user statement, resolves the card uid from saved
 * state or the intent, and passes it to a single tagged swiping fragment that is added hidden and
 * then shown. The screen-off receiver is tied to the lifecycle and calls onFinish, which closes
 * the screen only while it is on top.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.coui.appcompat.statement.COUIUserStatementDialog
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcCardSwipingActivityBinding
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.ui.fragment.CardSwipingFragment
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.oplus.accesscard.nfc_card.receiver.ScreenOffBroadcastReceiver
import com.oplus.accesscard.nfc_card.utils.ActivityStack
import com.oplus.accesscard.nfc_card.widget.ClickInterceptor
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.KeyguardHelper

class NFCCardSwipingActivity : BaseActivity(), ScreenOffBroadcastReceiver.FinishCallback {
    companion object {
        private const val logTag2 = "NFCCardDetailActivityTest"
        private const val swipingTag = "SWIPING_TAG"
    }

    private lateinit var mBinding: NfcCardSwipingActivityBinding
    private var swipingFragment: CardSwipingFragment? = null

    private var cardUid: String? = null
    private val screenOffReceiver = ScreenOffBroadcastReceiver(this)

    /**
     * Finishes only when this screen is the top entry of the activity stack, so a screen off while
     * another activity is in front leaves it in place.
     */
    override fun onFinish() {
        if (ActivityStack.getTop() is NFCCardSwipingActivity) {
            AppLogger.debug(TAG, "handleScreenOffReceiver")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.trace(TAG, "onCreate")
        if (!NfcBusinessUtil.isNfcPaymentReady(AppContextHolder.getAppContext())) {
            AppLogger.info(TAG, "isNfcAccessCardSupport false, return")
            finish()
            return
        }

        //screen on
        val powerManager = getSystemService(PowerManager::class.java)
        val wakeLock = powerManager?.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            TAG
        )
        if (null == powerManager || !powerManager.isInteractive) {
            // ACQUIRE_CAUSES_WAKEUP makes the acquire turn the screen on; the 60000 ms timeout
            // bounds the hold, and the lock is released on the next line. Without a power service,
            // wakeLock is null and both calls are skipped.
            wakeLock?.acquire(60000)
            wakeLock?.release()
        }

        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        mBinding = NfcCardSwipingActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // While the keyguard is locked, clicks go through dismissKeyguard first and the callback
        // receives its result.
        mBinding.ciCtl.addInterceptor(1, object : ClickInterceptor {
            override fun shouldIntercept(): Boolean {
                return KeyguardHelper.isKeyguardLocked(AppContextHolder.getAppContext())
            }

            // Forwards the dismissal result unchanged, so the interceptor's caller decides whether
            // the click proceeds.
            override fun intercept(callback: (Boolean) -> Unit) {
                KeyguardHelper.dismissKeyguard(this@NFCCardSwipingActivity) {
                    callback(it)
                }
            }
        })

        // Runs before the fragment is set up; if the dialog is declined later, the activity
        // finishes.
        checkUserStatement(this)

        cardUid = intent.getStringExtra("nfc_card_uid")
        // A saved uid replaces the intent's, so the uid from the last onNewIntent survives
        // recreation.
        if (null != savedInstanceState) {
            cardUid = savedInstanceState.getString("nfc_card_uid")
        }

        initFragment()
        swipingFragment?.setUidFromCallback(cardUid)
        showSwipingFragment()

        lifecycle.addObserver(screenOffReceiver)
    }

    /**
     * User statement check logic
     */
    private fun checkUserStatement(context: Context) {
        // Agreement is already recorded, so no dialog is shown.
        if (refreshUserAgreeState(context)) {
            AppLogger.info(TAG, "User statement agreed")
            return
        }

        noticeUserAgree(object : COUIUserStatementDialog.g {
            // Dismisses the dialog and closes the screen without saving any agreement state.
            override fun a() {
                bottomSheetDialog?.dismiss()
                AppLogger.info(TAG, "not agree User statement, just finish")
                finish()
            }

            override fun b() {
                bottomSheetDialog?.dismiss()
                // Records agreement; the screen stays open.
                saveUserAgreeState(context, true)
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the uid and pushes it to the existing fragment; getIntent is not updated, so
        // only cardUid carries the new value.
        cardUid = intent.getStringExtra("nfc_card_uid")
        swipingFragment?.setUidFromCallback(cardUid)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate, where it takes precedence over the intent extra.
        outState.putString("nfc_card_uid", cardUid)
        super.onSaveInstanceState(outState)
    }

    override fun isNavigationInsetsEnabled(): Boolean {
        return false
    }

    private fun initFragment() {
        val fm = supportFragmentManager.beginTransaction()

        // After recreation the fragment manager restores the tagged fragment, so it is reused
        // instead of being added a second time.
        val cardRefreshFragment: Fragment? = supportFragmentManager.findFragmentByTag(swipingTag)
        if (null == cardRefreshFragment) {
            val fragment = CardSwipingFragment()
            swipingFragment = fragment
            // Added hidden; showSwipingFragment reveals it in a later transaction after the uid
            // has been set.
            fm.add(R.id.rootView, fragment, swipingTag).hide(fragment)
        } else {
            swipingFragment = cardRefreshFragment as CardSwipingFragment
        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of the change being lost on restore.
        fm.commitAllowingStateLoss()
    }

    /**
     * Shows whichever fragment initFragment resolved; if none was resolved, the empty transaction
     * changes nothing.
     */
    fun showSwipingFragment() {
        val fm = supportFragmentManager.beginTransaction()
        swipingFragment?.let { fm.show(it) }
        fm.commitAllowingStateLoss()
    }
}
