/*
 * Shows the screen that appears once a card has been detected, with a placeholder card image and
 * one action button whose text and behaviour depend on the value observed from CardUxDelegate. A
 * stack in the companion object is shared by every instance: onCreate finishes the instances
 * already in it and pushes itself, and onDestroy pops it. Toolbar navigation, system back and
 * button clicks each report a page event to Analytics with a type field that tells them apart.
 * onNewIntent reruns the same UI refresh as onCreate.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcAccessCardDetectedBinding
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils
import app.util6.Logger as AppLogger
import accesscard.ux.CardUxDelegate
import app.analytics2.Analytics
import ui.util.setClickListener as setClickAction
import java.util.HashMap
import java.util.Stack

class CardDetectedActivity : BaseActivity() {

    private lateinit var mBinding: NfcAccessCardDetectedBinding


    companion object {
        /**
         * Shared across instances. It holds each activity that has passed onCreate and not yet
         * reached onDestroy.
         */
        val activityStack = Stack<Activity>()
    }


    // 设置卡片宽度
    override fun onCardWidthChanged(cardWidth: Int) {
        // Copies the current params, changes only the width, then assigns them back so the card
        // view is laid out again at the new width.
        val layoutParams = mBinding.detectCard.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = cardWidth
        mBinding.detectCard.layoutParams = layoutParams
    }

    /**
     * Asks each earlier instance to finish before registering this one. A failure on one instance
     * is logged, and the loop moves on to the rest.
     */
    private fun finishExistingActivities() {
        for (activity in activityStack) {
            try {
                AppLogger.log(TAG, "onCreate finish exist activity")
                activity.finish()
            } catch (e: Exception) {
                AppLogger.log(TAG, "onCreate finish exist activity error ${e.message}")
            }
        }
        activityStack.add(this)
    }


    private fun refreshUI(card: CardInfo?) {
        // Resets the card view to a fixed, unencrypted placeholder with an icon and empty text,
        // whatever is passed in.
        mBinding.detectCard.isEncrypted = false
        mBinding.detectCard.setCardBgColorType(204)
        mBinding.detectCard.bindCard(R.drawable.icon_loc_tip, "", 0)
        mBinding.detectCard.updateVisibility(false, 0)
        // The safe call means no observer is added when observeTip returns null. In that case the
        // text and button keep their layout defaults.
        CardUxDelegate.observeTip(this)?.observe(this) { supportAddToPhone ->
            if (!supportAddToPhone) {
                mBinding.cardDetectTx.text = getString(R.string.nfc_un_support_service)
                mBinding.copyCardToPhoneBtn.text = getString(R.string.nc_stick_known)
                // Reached only when supportAddToPhone is false, so the pagetype below always
                // evaluates to "0" here. The click also closes the page.
                mBinding.copyCardToPhoneBtn.setClickAction {
                    AppLogger.log(TAG, "stick_known")
                    val buttonPopKnownInfo: HashMap<String, String> = HashMap()
                    buttonPopKnownInfo["buttonType"] = "gotIt"
                    buttonPopKnownInfo["moduleType"] = "Button"
                    buttonPopKnownInfo["pagetype"] =
                        if (supportAddToPhone) "1" else "0"
                    Analytics.trackPageClick(
                        "cardAddedGuidePage",
                        buttonPopKnownInfo
                    )
                    finish()
                }
            } else {
                mBinding.cardDetectTx.text = getString(R.string.nfc_ac_add_card_summary)
                mBinding.copyCardToPhoneBtn.text = getString(R.string.nfc_ac_copy_card_phone)
                // Reached only when supportAddToPhone is true, so pagetype is "1". This click
                // hands off to CardUxDelegate.onPause and does not finish the page.
                mBinding.copyCardToPhoneBtn.setClickAction {
                    CardUxDelegate.onPause(this)
                    // 卡片添加界面 复制按钮点击事件
                    val buttonPopScanInfo: HashMap<String, String> = HashMap()
                    buttonPopScanInfo["buttonType"] = "copy"
                    buttonPopScanInfo["moduleType"] = "Button"
                    buttonPopScanInfo["pagetype"] =
                        if (supportAddToPhone) "1" else "0"
                    Analytics.trackPageClick(
                        "cardAddedGuidePage",
                        buttonPopScanInfo
                    )
                }
            }
            // 卡片添加界面 背景
            val backgroundView: HashMap<String, String> = HashMap()
            backgroundView["pageId"] = "11999"
            backgroundView["pagetype"] =
                if (supportAddToPhone) "1" else "0"
            // Logged on every emitted value, so a change from false to true records two page
            // views, with pagetype "0" and then "1".
            Analytics.trackPage("backgroundView_cardAddedGuidePage", backgroundView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log(TAG, "onCreate mActLists.size=" + activityStack.size)
        // Runs before inflation, so older instances are closed even if layout setup fails later.
        finishExistingActivities()
        // refreshUI and onCardWidthChanged read mBinding, and that lateinit access throws until
        // this assignment has run.
        mBinding = NfcAccessCardDetectedBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initResponsiveLayout()
        val toolbar: COUIToolbar = mBinding.toolbar
        toolbar.setTitle(R.string.nfc_ac_add_card_title)
        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
        toolbar.setNavigationOnClickListener {
            // Toolbar exit is reported with exittype "1", while system back below uses "2".
            NfcCardNavigator.closeActivity(this)
            val navigationClick: HashMap<String, String> = HashMap()
            navigationClick["exittype"] = "1"
            Analytics.trackPageExit("cardAddedGuidePage", navigationClick)
        }
        BackPressedCallbackObserver(
            this,
            true) {
            val backPressed: HashMap<String, String> = HashMap()
            backPressed["exittype"] = "2"
            Analytics.trackPageExit("cardAddedGuidePage", backPressed)
            finish()
        }
        CardUxDelegate.onDetailsCreated(this)
        StatusBarUtils.setTransparentStatusBar(this)
        refreshUI(null)
        UserActionStatistics.countAppStart("app_start_from_5")
        UserActionStatistics.countEvent("process_card_detect")

    }

    override fun onDestroy() {
        super.onDestroy()
        activityStack.remove(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return this new one and not the
        // intent that first started the activity.
        setIntent(intent)
        refreshUI(null)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.log(TAG, "onPause()")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(TAG, "onResume()")
    }
}
