/*
 * Shows the card list once the user has accepted the user statement; otherwise it asks first and
 * closes the activity on one of the dialog's answers. A click interceptor registered on the layout
 * checks whether the keyguard is locked and, if it is, asks to dismiss it and reports the outcome
 * to the waiting click. The screen-off receiver is bound to this activity's lifecycle and calls
 * back into onFinish, which closes the list only when this activity is on top.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.Menu
import com.coui.appcompat.statement.COUIUserStatementDialog
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcCardCommonWithAppbarActivityBinding
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.receiver.ScreenOffBroadcastReceiver
import com.oplus.accesscard.nfc_card.utils.ActivityStack
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils
import com.oplus.accesscard.nfc_card.widget.ClickInterceptor
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.KeyguardHelper
import com.oplus.nfc_card.card.ui.fragment.NFCCardListFragment

class NFCCardListActivity : BaseActivity(), ScreenOffBroadcastReceiver.FinishCallback {
	/**
	 * Built with this activity as its FinishCallback, so the receiver's callback lands in
	 * onFinish.
	 */
	private val screenOffReceiver = ScreenOffBroadcastReceiver(this)
	private lateinit var binding: NfcCardCommonWithAppbarActivityBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppLogger.d(TAG, "onCreate")
		binding = NfcCardCommonWithAppbarActivityBinding.inflate(layoutInflater)
		setContentView(binding.root)

		binding.ciCtl.addInterceptor(1, object : ClickInterceptor {
			override fun shouldIntercept(): Boolean =
				KeyguardHelper.isKeyguardLocked(AppContextHolder.getAppContext())

			override fun intercept(callback: (Boolean) -> Unit) {
				// The outcome of the dismiss request is passed on unchanged to the caller's
				// callback.
				KeyguardHelper.dismissKeyguard(this@NFCCardListActivity) { callback(it) }
			}
		})

		binding.toolbar.apply {
			setTitle(R.string.nc_app_name)
			setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
			setNavigationOnClickListener { finish() }
			inflateMenu(R.menu.toobar_menu_card_list)
			setOnMenuItemClickListener {
				when (it.itemId) {
					R.id.add -> NfcCardNavigator.openAddCard(context)
					R.id.setting -> NfcCardNavigator.openSettings(context)
				}
				// Returns false for every item, including add and setting after they have opened
				// their screens.
				false
			}
		}
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		StatusBarUtils.setTransparentStatusBar(this)
		val statusBarView = createStatusBarView()
		binding.rootView.addView(statusBarView, 0, statusBarView.layoutParams)

		checkUserAgreement(this)

		// Launch statistics are counted only for intents carrying LAUNCH_ACTION.
		if (intent?.action == LAUNCH_ACTION) {
			UserActionStatistics.countAppStart("app_event_from_3")
		}

		lifecycle.addObserver(screenOffReceiver)
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.toobar_menu_card_list, menu)
		return super.onCreateOptionsMenu(menu)
	}

	fun checkUserAgreement(context: Context) {
		// When the stored agreement is already present, the list is shown at once and no dialog is
		// built.
		if (refreshUserAgreeState(context)) {
			initFragment()
			AppLogger.i(TAG, "User statement agreed")
			return
		}

		// 显示用户声明
		noticeUserAgree(object : COUIUserStatementDialog.g {
			// a() closes the dialog and finishes the activity without saving any agreement state.
			override fun a() {
				bottomSheetDialog?.dismiss()
				finish()
			}

			// b() saves the agreed state as true, then shows the list.
			override fun b() {
				bottomSheetDialog?.dismiss()
				saveUserAgreeState(context, true)
				initFragment()
			}
		})
	}

	private fun initFragment() {
		// Adding only when the container is empty keeps a fragment restored after recreation, or
		// one added by an earlier call, from being replaced.
		if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
			supportFragmentManager.beginTransaction().apply {
				replace(R.id.fragment_container, NFCCardListFragment())
				commitAllowingStateLoss()
			}
			// Runs the commit at once, so the list fragment exists when this method returns.
			supportFragmentManager.executePendingTransactions()
		}
	}

	override fun onFinish() {
		// A screen-off callback closes the list only when it is topmost in ActivityStack, leaving
		// it open beneath other activities.
		if (ActivityStack.getTop() is NFCCardListActivity) {
			AppLogger.w(TAG, "handleScreenOffReceiver")
			finish()
		}
	}

	override fun shouldJumpOnNfc(): Boolean = true

	companion object {
		const val TAG: String = "NFCCardListActivity"
		const val LAUNCH_ACTION: String = "oplus.intent.action.nfc_card.LAUNCH"
	}
}
