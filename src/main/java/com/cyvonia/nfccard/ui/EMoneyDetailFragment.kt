/*
 * Shows an e-money card's number, balance and transaction list, and reacts to card-read outcomes
 * and back presses. On init it builds the record list and fills it from the activity-scoped view
 * model, or from the launching intent when the model has no result yet. It then subscribes to the
 * model's status and registers the back callback. Status 0 rebinds the card, and codes 1 to 5
 * reuse one lazily built failure dialog. On the first back press it shows a tap-guide dialog and
 * stores a flag, so later presses leave at once; page views, dialog views and exits are reported
 * to analytics.
 */
package com.cyvonia.nfccard.ui

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.nfccard.R
import com.cyvonia.nfccard.apapter.PrivetecRecordAdapter
import com.cyvonia.nfccard.data.dto.PrivetecCardDto
import com.cyvonia.nfccard.databinding.FrgEMoneyDetailBinding
import com.cyvonia.nfccard.viewmodel.EMoneyViewModel
import app.storage.SharedPrefsHelper
import app.util6.Logger
import app.analytics3.EventTracker
import app.util6.DarkModeUtil
import com.oplus.accesscard.nfc_card.utils.LottieAnimUtils

@Router(path = "/emoney/detail")
class EMoneyDetailFragment : BaseFragment<FrgEMoneyDetailBinding>() {
    companion object {
        /**
         * Preference key read with a default of true, so the back-tip dialog appears until
         * handleOnBackPressed stores false.
         */
        const val FIRST_READ_CARD_KEY = "KEY_FIRST_READ_CARD"
    }

    /**
     * Shared with the host activity; readCardInBackground writes into it, and its status drives
     * handleReadState.
     */
    private val viewModel: EMoneyViewModel by activityViewModels()
    override fun getTitleRes(): Int = R.string.e_money_home_detail_title

    override fun createBinding(): FrgEMoneyDetailBinding {
        return FrgEMoneyDetailBinding.inflate(layoutInflater)
    }

    private lateinit var adapter: PrivetecRecordAdapter
    private var alertDialog: AlertDialog? = null
    private var messageView: TextView? = null
    /**
     * True only when the positive button closed the error dialog, and reset on each show, so the
     * dismiss event reports exittype 1 for the button and 2 for any other dismissal.
     */
    private var errorDialogClicked = false
    /**
     * Kept in a field because the dismiss listener is created once; reading the field there gives
     * the message shown most recently, not the one from the first call.
     */
    private var errorDialogMsgResId = 0
    /**
     * Set in loadCardFromIntent and sent with every onResume page view.
     */
    private var utmFrom: String = ""

    /**
     * setupRecyclerView must run first because loadCardFromIntent writes to the lateinit adapter.
     */
    override fun init() {
        super.init()
        setupRecyclerView()
        loadCardFromIntent()
        setUpListeners()
    }

    private fun setupRecyclerView() {
        adapter = PrivetecRecordAdapter()
        // The layout manager is set only when a context is attached, but the adapter is always
        // set.
        context?.let {
            binding.rv.layoutManager = LinearLayoutManager(it)
        }
        binding.rv.adapter = adapter
    }

    private fun loadCardFromIntent() {
        val type = activity?.intent?.getStringExtra("type")
        // For example, type "detect" gives "14000"; a missing or unknown type gives an empty
        // string.
        utmFrom = when (type) {
            "detect" -> "14000"
            "detail" -> "10007"
            else -> ""
        }
        // The view model is activity-scoped, so a result read earlier survives recreating this
        // fragment. The intent extra is only used when no result exists yet. If the extra is
        // missing or not a PrivetecCardDto, result stays null and no card is shown.
        if (viewModel.result == null) {
            activity?.let {
                val privetecCardDto = it.intent.getSerializableExtra("KEY_E_MONEY_PARAM_CARD") as? PrivetecCardDto
                privetecCardDto?.let {
                    viewModel.result = viewModel.buildResult(privetecCardDto.cardNumber, privetecCardDto.balance, privetecCardDto.mutationRaw)
                }
                Logger.debug(TAG, "privetecCardDto=$privetecCardDto")
            }
        }
        viewModel.result?.let { result ->
            binding.privetecCardView.bindCard(result.cardNumber, result.balance)
            // totalCount is fixed at 10 whatever the size of mutations, and the read time shown is
            // the current clock.
            adapter.totalCount = 10
            adapter.readTime = getString(R.string.e_money_home_detail_time, viewModel.formatTimestamp(System.currentTimeMillis()))
            adapter.setCards(result.mutations)
        }
    }

    private fun setUpListeners() {
        // Every status change is routed to handleReadState; values not handled there are ignored.
        viewModel.status.observe(this) { state ->
            handleReadState(state)
        }
        toolbar?.setNavigationOnClickListener {
            EventTracker.trackOther("902000", "pageExit_emoneyCardDetailsPage", mapOf("exittype" to "1"))
            // The callback is disabled first so that the re-dispatched back press skips
            // mOnBackPressedCallback and leaves without the tip dialog.
            mOnBackPressedCallback.isEnabled = false
            requireActivity().onBackPressed()
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, mOnBackPressedCallback)
    }

    private fun handleReadState(state: Int?) {
        Logger.debug(TAG, "readLiveData: $state")
        // 0 shows the card that was read; the other codes show a failure dialog
        when (state) {
            // Same binding as in loadCardFromIntent; nothing changes if result is null. Null and
            // codes outside 0 to 5 fall through with no action.
            0 -> {
                viewModel.result?.let { result ->
                    binding.privetecCardView.bindCard(result.cardNumber, result.balance)
                    adapter.totalCount = 10
                    adapter.readTime = getString(R.string.e_money_home_detail_time, viewModel.formatTimestamp(System.currentTimeMillis()))
                    adapter.setCards(result.mutations)
                }
            }

            1 -> showErrorDialog(R.string.e_money_home_detail_fail_msg)
            2 -> showErrorDialog(R.string.e_money_wallet_detect_fail_unsupported)
            3 -> showErrorDialog(R.string.e_money_wallet_detect_fail_unsupported)
            4 -> showErrorDialog(R.string.e_money_home_detail_fail_msg)
            5 -> showErrorDialog(R.string.e_money_home_detail_fail_msg)
        }
    }

    private fun showErrorDialog(msgResId: Int) {
        // Returns without showing anything when the fragment is detached.
        val context = context ?: return
        errorDialogMsgResId = msgResId

        // The dialog and its message view are built only once. For example, state 1 then state 2
        // shows the same dialog with the text switched to the unsupported message.
        if (alertDialog == null) {
            messageView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_privetec_read_fail, null) as? TextView
            messageView?.setText(msgResId)

            alertDialog = COUIAlertDialogBuilder(context)
                .setCustomTitle(TextView(context))
                .setView(messageView)
                .setPositiveButton(context.getString(R.string.e_money_home_detail_dialog_btn)) { dialog, _ ->
                    errorDialogClicked = true
                    dialog.dismiss()
                }
                .setOnDismissListener {
                    val pageName = when (errorDialogMsgResId) {
                        R.string.e_money_home_detail_fail_msg -> "pageExit_popupEmoneyRecognitionFailed"
                        R.string.e_money_wallet_detect_fail_unsupported -> "pageExit_popupEmoneyOnlySupportsFlazzy"
                        else -> ""
                    }
                    EventTracker.trackOther(
                        "902000",
                        pageName, mapOf("exittype" to if (errorDialogClicked) "1" else "2")
                    )
                }
                .create()
        }
        messageView?.setText(msgResId)
        // Registered on every call so a click from an earlier showing is not counted for this one.
        alertDialog?.setOnShowListener { errorDialogClicked = false }
        alertDialog?.show()
        // Only these two ids are passed from handleReadState; any other id would send an empty
        // page id.
        val pageId = when (msgResId) {
            R.string.e_money_home_detail_fail_msg -> "pageView_popupEmoneyRecognitionFailed"
            R.string.e_money_wallet_detect_fail_unsupported -> "pageView_popupEmoneyOnlySupportsFlazzy"
            else -> ""
        }
        val map = hashMapOf(
            "moduleType" to when (msgResId) {
                R.string.e_money_home_detail_fail_msg -> "emoneyRecognitionFailed"
                R.string.e_money_wallet_detect_fail_unsupported -> "emoneyOnlySupportsFlazzy"
                else -> ""
            },
        )
        EventTracker.trackPageView("902000", pageId, map)
    }

    fun readCardInBackground(intent: Intent){
        // resolveIntent runs on the executor, not on the caller's thread; this fragment's UI
        // responds only through the status observer.
        ThreadExecutor.getPrimaryExecutor().execute {
            viewModel.resolveIntent(intent)
        }
    }

    private fun showBackTipsDialog() {
        val context = context ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_privetec_back_tips, null)
        // Captured by both listeners: set by the button and read on dismiss to report exittype 1
        // or 2.
        var clickDialog = false
        val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.animationView)
        val dialog = COUIAlertDialogBuilder(context)
            .setTitle(getString(R.string.e_money_home_detail_dialog_title))
            .setView(view)
            .setPositiveButton(getString(R.string.e_money_home_detail_dialog_btn)) { dialog, _ ->
                clickDialog = true
                dialog.dismiss()
            }
            .setOnDismissListener {
                EventTracker.trackOther(
                    "902000",
                    "pageExit_popupEmoneyCardTapGuide",
                    mapOf("exittype" to if (clickDialog) "1" else "2")
                )
            }
            .create()
        // The animation and page-view event start on show rather than at creation, and the dark or
        // light file follows the system theme at that moment.
        dialog.setOnShowListener {
            val darkMode = DarkModeUtil.isSystemDarkMode(context)
            val animFileName: String
            if (darkMode) {
                animFileName = "entrance_identifying_black.json"
            } else {
                animFileName = "entrance_identifying_light.json"
            }
            LottieAnimUtils.playLottieAnimation(
                lottieAnimationView, animFileName, "images", -1, -1, true
            )
            val map = hashMapOf(
                "moduleType" to "emoneyCardTapGuide",
            )
            EventTracker.trackPageView("902000", "pageView_popupEmoneyCardTapGuide", map)
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Sent on each resume, including returns from the background, together with utmFrom.
        val params = hashMapOf("pageId" to "14001", "utm_from" to utmFrom)
        EventTracker.trackPageView("902000", "backgroundView_emoneyCardDetailsPage", params)
    }

    private val mOnBackPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Defaults to true when the key has never been written.
            val firstRead = SharedPrefsHelper.getBooleanWithDefault(requireContext(), FIRST_READ_CARD_KEY, true)
            if(firstRead){
                showBackTipsDialog()
                // Stored right after showing the dialog; this press stays on the page, and the
                // next one exits.
                SharedPrefsHelper.putBoolean(requireContext(), FIRST_READ_CARD_KEY, false)
            }
            // Checks the local value, not the stored one, so the press that showed the tip does
            // not also exit.
            if (!firstRead) {
                EventTracker.trackOther(
                    "902000",
                    "pageExit_emoneyCardDetailsPage",
                    mapOf("exittype" to "2")
                )
                // Disabled before re-dispatching so the activity's default back handling runs
                // instead of this callback again.
                isEnabled = false
                requireActivity().onBackPressed()
            }
        }
    }
}
