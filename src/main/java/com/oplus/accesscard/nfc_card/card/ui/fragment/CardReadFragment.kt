/*
 * Drives the NFC card-reading screen. It asks a view model to read or check a tag, turns the
 * reported progress into a percentage shown by a Lottie animation and a plural text, and reacts to
 * the results, for example by showing a dialog for a card that is already stored. A ProgressTimer,
 * which holds the fragment only through a weak reference, moves progress forward on its own while
 * real progress is pending. start resets the timer and complete stops it and pins the display at
 * 100. The isCompleted flag is shared by the timer listener, the progress observer and complete;
 * once it is set, later view-model progress no longer moves the display.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.nfc.Tag
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.card.ui.dialog.FINUINearAlertDialog
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.postToMainThreadDelayed
import app.util6.Logger as AppLogger
import com.oplus.nfc_card.card.ui.fragment.NFCCardMonitorFragment
import com.oplus.nfc_card.card.ui.modle.CardCheckViewModel
import com.oplus.nfc_card.card.ui.modle.ProgressBean
import app.accesscard.CardActionCallback
import app.analytics2.Analytics
import java.lang.ref.WeakReference
import java.util.Locale

class CardReadFragment : NFCCardMonitorFragment(), CompletableProgress {

    /**
     * Created on first access and scoped to this fragment. NewInstanceFactory builds it through a
     * no-argument constructor.
     */
    private val viewModel: CardCheckViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CardCheckViewModel::class.java]
    }

    private var progressTimer: ProgressTimer? = null

    /**
     * Once true, view-model progress is ignored and every timer tick shows 100. Only start clears
     * it.
     */
    var isCompleted = false

    private var animationView2: LottieAnimationView? = null
    private var progressText: TextView? = null

    /**
     * Makes the page analytics fire once per fragment instance, on the first showProgress call.
     */
    var isStatsReported: Boolean = false

    override fun getLogTag(): String = TAG

    private fun handleExistCard(cardInfo: CardInfo) {
        LogUtil.logWarning(TAG, "hasExistCard ==" + cardInfo)
        showExistCardDialog(cardInfo)
    }

    /**
     * The listener reaches the fragment only through a WeakReference, so the timer does not keep a
     * destroyed fragment alive.
     */
    private fun setupProgressTimer() {
        progressTimer = ProgressTimer().apply {
            schedule(10)
            schedule(30)
            schedule(60)
            setListener(ProgressTimer.ListenerHolder(WeakProgressListener(WeakReference(this@CardReadFragment))))
        }
    }


    /**
     * Does nothing once the fragment is collected. If the fragment is completed, it shows 100.
     * Otherwise it shows positive values minus one, so 60 shows 59, and 100 shows 99 and sets
     * isCompleted so the next tick shows 100. Zero or negative values are ignored.
     */
    internal class WeakProgressListener(private val fragmentRef: WeakReference<CardReadFragment>) :
        ProgressTimer.ProgressListener {
        override fun onAutoProgress(progressValue: Int) {
            if (fragmentRef.get() != null) {
                if (fragmentRef.get()?.isCompleted == true) {
                    fragmentRef.get()?.showProgress(100)
                } else {
                    if (progressValue > 0) {
                        AppLogger.logDebug(TAG, "onAutoProgress:" + progressValue)
                        fragmentRef.get()?.showProgress(progressValue - 1)
                        if (progressValue == 100) {
                            fragmentRef.get()?.isCompleted = true
                        }
                    }
                }
            }
        }
    }

    fun checkCard(ctx: Context?, cardInfo: CardInfo?, tag: Tag?) {
        LogUtil.logWarning(TAG, "nfcCheckCard ==" + cardInfo)
        // With a null context the check is skipped silently.
        if (ctx != null) {
            viewModel.checkCardData(ctx, cardInfo, tag)
        }
    }

    fun startCardRead(
        cardInfo: CardInfo? = null,
        tag: Tag? = null,
    ) {
        // Swaps the animation to the read asset with caching off before the read begins.
        animationView?.apply {
            setCacheComposition(false)
            imageAssetsFolder = "images"
            setAnimation("nfc_entrance_identify_entering_new.json")
        }
        // The read starts only while the fragment is attached, so requireContext does not throw
        // here.
        if (context != null) {
            viewModel.read(requireContext(), cardInfo, tag)
        }
    }

    override fun initView(v: View?) {
        super.initView(v)
        animationView2 = animationView
        progressText = progressView
        subTitleView?.text = getString(R.string.nc_check_sub)
        // Stays hidden until the first updateProgressView call makes it visible.
        animationView2?.visibility = View.INVISIBLE
        // This cast requires the animation view to sit in a ConstraintLayout.
        val animParams = animationView2?.layoutParams as ConstraintLayout.LayoutParams
        animParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        setupProgressTimer()

        // Forwards updated card data to the host activity, but only if the host implements
        // CardActionCallback.
        viewModel.cardInfo.observe(this) { cardInfo ->
            val callback = activity as? CardActionCallback
            callback?.onCardUpdated(cardInfo!!)
        }

        // A card that already exists in the database opens the exist-card dialog.
        viewModel.dbCardInfo.observe(
            this
        ) { cardInfo ->
            handleExistCard(cardInfo!!)
        }

        viewModel.invalidCard.observe(this) { }

        viewModel.progressData.observe(this) { progressBean: ProgressBean ->
            LogUtil.logWarning(TAG, "viewModel.progress.observe setProgress:" + progressBean + ".progress")
            // Reaching or passing the total completes first, so the isCompleted check below skips
            // the update for that emission. A total of 0 therefore never reaches the division in
            // updateProgress.
            if (progressBean.progress >= progressBean.total) {
                complete()
            }

            if (!isCompleted) {
                updateProgress(progressBean.progress, progressBean.total)
            }
        }

        // The host must be an NFCCardAddActivity. Card removal is reported one second later on the
        // main thread.
        viewModel.cardInfoData.observe(
            this
        ) { cardInfo: CardInfo? ->
            val act = activity as NFCCardAddActivity
            if (cardInfo != null) {
                postToMainThreadDelayed({
                    act.onCardRemoved(
                        cardInfo
                    )
                }, 1000L)
            }
        }

        UserActionStatistics.countEvent("process_card_read")
    }


    override fun start() {
        // Stops any running timer before the reset, so two countdowns never overlap. The timer
        // then restarts after 30000 ms.
        progressTimer?.stop()
        isCompleted = false
        showProgress(0)
        progressTimer?.startDelayed(30000L)
    }

    private fun updateProgress(progress: Float, total: Int) {
        // Converts to a whole percent with truncation, for example progress 2.5 of total 10 gives
        // 25.
        val calProgress: Int = (progress.toDouble() / total * 100).toInt()
        LogUtil.logWarning(TAG, "setProgress:" + calProgress)
        progressTimer?.updateProgress(calProgress)
        showProgress(calProgress)
    }

    /**
     * 完全显示
     */
    override fun complete() {
        // The flag is set before the timer stops, so any tick still in flight shows 100.
        isCompleted = true
        stopProgressTimer()
        showProgress(100)
    }

    /**
     * 创建弹框
     */
    fun createExistCardDialog(cardInfo: CardInfo): AlertDialog? {
        // The dialog is built once per card. Later calls with the same cardInfo return the
        // cached dialog.
        if ((dialog == null || existCardInfo != cardInfo) && activity != null) {
            val mActivity = requireActivity()
            val builder =
                FINUINearAlertDialog.Builder(mActivity)
            val viewContainer =
                mActivity.layoutInflater.inflate(
                    R.layout.dialog_exist_card, null,
                    false,
                )
            val nfcCardView: NFCCardView? = viewContainer.findViewById(R.id.dc_exist_card_iv)

            nfcCardView?.setCardName(cardInfo.cardName)
            nfcCardView?.updateVisibility(cardInfo.showCardName, cardInfo.encryptType)
            // encryptType 2 marks the card view as encrypted.
            nfcCardView?.setEncrypted(if (cardInfo.encryptType == 2) true else false)
            nfcCardView?.setCardBgColorType(cardInfo.bgColorType)
            builder.setView(viewContainer)

            // 返回查看
            var isCloseManually = false
            // Records that the user chose to view the existing card, so the dismiss listener can
            // tell this close from the others.
            builder.setPositiveButton(R.string.nc_exist_card_check) { dialog: DialogInterface, which: Int ->
                isCloseManually = true
                NfcCardNavigator.openCardDetail(mActivity, cardInfo)
                dialog.dismiss()
            }


            // After a manual close the host activity finishes, because the detail screen has been
            // opened. Any other dismissal asks NFCCardAddActivity to stickCard(true).
            builder.setOnDismissListener { dialog: DialogInterface ->
                if (isCloseManually) {
                    mActivity.finish()
                } else {
                    val activity = activity as? NFCCardAddActivity
                    activity?.stickCard(true)
                }
            }
            // The dialog and its card are cached together. A later call with an equal card reuses
            // this dialog instead of building a new one.
            dialog = builder.create()
            existCardInfo = cardInfo
        }
        return dialog
    }

    private var existCardInfo: CardInfo? = null
    var dialog: AlertDialog? = null
    /**
     * Returns early while the host activity is finishing. An already-visible dialog is not shown
     * again.
     */
    private fun showExistCardDialog(cardInfo: CardInfo) {
        val mActivity = activity
        if (mActivity != null && mActivity.isFinishing) {
            return
        }
        val alertDialog = createExistCardDialog(cardInfo)
        if (alertDialog != null && !alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    private fun showProgress(value: Int) {
        // The text and animation update only while the fragment is attached, but the analytics
        // below run either way. The plural form is chosen by value and the number is formatted in
        // the default locale.
        if (context != null) {
            val progress = String.format(Locale.getDefault(), "%d", value)
            progressText?.text = resources.getQuantityString(R.plurals.nc_read_title_new, value, progress)
            updateProgressView(value.toFloat(), 100f)
        }

        if (!isStatsReported) {
            val mapParams: HashMap<String, String> = HashMap()
            mapParams["pageId"] = "11007"
            Analytics.trackPage("backgroundView_addingAccessCard", mapParams)
            isStatsReported = true
        }
    }

    fun updateProgressView(current: Float, total: Float) {
        // A total of zero or less counts as 1. With the 0 to 100 values passed here, 40 becomes
        // Lottie progress 0.4.
        val progress = current / if (total <= 0f) 1f else total
        animationView2?.maxFrame
        animationView2?.progress = progress
        animationView2?.visibility = View.VISIBLE
    }


    override fun stopProgressTimer() {
        progressTimer?.stop()
    }


    override fun onLayoutUpdated() {
        // colCount is only logged. The width comes from the responsive model.
        val colCount = mResponsiveUIModel.columnCount()

        // 更新动画视图的宽高
        val animView = animationView
        val animViewParams = animView?.layoutParams as ViewGroup.LayoutParams

        // Keep the 328:202 aspect ratio of the animation
        animViewParams.width = mResponsiveUIModel.width(0, 3)
        // Integer math truncates, so a width of 656 gives a height of 404.
        animViewParams.height = animViewParams.width * 202 / 328
        animationView?.requestLayout()
        AppLogger.logDebug(
            "NFCCardMonitorFragment",
            "colCount: " + colCount + ", : " + animViewParams.width + ", height:  " + animViewParams.height
        )
    }

    companion object {
        /**
         * Log tag used by this fragment and its listener.
         */
        const val TAG = "AC_NFC_CardReadFragment"
    }
}
