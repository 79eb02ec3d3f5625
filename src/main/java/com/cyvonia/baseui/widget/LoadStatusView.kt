/*
 * Shows one of three phases of a load: an animation inside the view, a loading dialog with the
 * view hidden, or a result panel whose image, texts and action are chosen by a status code. The
 * flags statusShowing and statusShown, together with state, are shared by every method.
 * showLoading or showDialog begins a load, showStatus ends it once, and reset undoes whatever is
 * up and hides the view. showStatusView forces a panel without a prior load. Attaching to a window
 * subscribes to event bus channels that may call reset, and detaching dismisses any dialog.
 */
package com.cyvonia.baseui.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.databinding.ViewLoadStatusBinding
import dialog.LoadingDialogBuilder
import eventbus.EventBus
import ui.util.setSafeClickListener
import account.session.NetworkEvents.NetworkStatusEvent

class LoadStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "LoadStatusView"

        // Status code shown as no internet, with a network settings button.
        const val STATUS_NONE = "0"

        // Status code for no content; clicking the view tries again.
        const val STATUS_NO_CONTENT = "1"

        // Status code for a Wi-Fi that needs authentication.
        const val STATUS_NO_NETWORK = "2"

        // Status code shown as no internet, with a network settings button.
        const val STATUS_GENERIC = "3"

        // Status code for time inaccurate.
        const val STATUS_TIME_INACCURATE = "4"

        // Status code for network error; clicking the view tries again.
        const val STATUS_NETWORK_ERROR = "5"

        // Status code for certificate illegal.
        const val STATUS_CERT_ILLEGAL = "6"

        // Status code shown as no internet, with a network settings button.
        const val STATUS_DEFAULT = "7"

        // Status code for an unknown status; shown as a network error.
        const val STATUS_UNKNOWN = "-1"

        // Event key for try again.
        const val EVENT_TRY_AGAIN_KEY = "event_try_again"
    }

    /**
     * Read once from XML in init. onAttachedToWindow subscribes to the network channel only when
     * this is true, and hideAfterNetConnected decides whether a connected event calls reset.
     */
    private var observeNetStatus = false
    private var hideAfterNetConnected = false

    /**
     * Whether to listen for date, time or timezone changes.
     */
    private var observeTimezoneDateTimeChange = false
    /**
     * When true, every event on the date/time channel calls reset; it matters only if
     * observeTimezoneDateTimeChange is also set.
     */
    private var hideAfterTimezoneDateTimeChanged = false
    /**
     * True from the start of a load in showLoading or showDialog until showStatus or reset runs;
     * showStatus does nothing while it is false.
     */
    private var statusShowing = false
    /**
     * True once the result panel is filled in. It blocks a second showStatus until reset or
     * showStatusView clears it, and it tells reset to clear the panel's texts and listeners.
     */
    private var statusShown = false
    /**
     * The loading dialog from showDialog; dismissDialog always sets this to null, so at most one
     * dialog is held.
     */
    private var dialog: AlertDialog? = null
    /**
     * Wall-clock time of the last accepted try-again click; it stays 0 until a click is accepted.
     */
    private var lastTryAgainClickTime = 0L
    private var binding: ViewLoadStatusBinding
    /**
     * Which loading form is active, so that showStatus and reset know whether to stop the
     * animation or dismiss the dialog.
     */
    private var state: ViewState = ViewState.None

    /**
     * Click listeners are built lazily on first use and then reused by every panel that needs
     * them.
     */
    private val netSettingClickListener: (View) -> Unit by lazy {
        createNetSettingsListener(context)
    }
    private val netAuthClickListener: (View) -> Unit by lazy {
        createNetAuthListener(context)
    }
    private val tryAgainClickListener: (View) -> Unit by lazy {
        createTryAgainListener(this)
    }
    private val dateTimeSettingClickListener: (View) -> Unit by lazy {
        createDateTimeSettingsListener(context)
    }

    /**
     * Inflates the layout attached to this view, starts it hidden and reads the four boolean
     * attributes, each of which defaults to false.
     */
    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewLoadStatusBinding.inflate(inflater, this, true)
        visibility = GONE

        val arr = context.obtainStyledAttributes(
            attrs,
            BaseRes.styleable.LoadStatusView, 0, 0
        )
        observeNetStatus = arr.getBoolean(BaseRes.styleable.LoadStatusView_observeNetStatus, false)
        hideAfterNetConnected =
            arr.getBoolean(BaseRes.styleable.LoadStatusView_hideAfterNetConnected, false)
        observeTimezoneDateTimeChange = arr.getBoolean(
            BaseRes.styleable.LoadStatusView_observeTimezoneDateTimeChange, false
        )
        hideAfterTimezoneDateTimeChanged = arr.getBoolean(
            BaseRes.styleable.LoadStatusView_hideAfterTimezoneDateTimeChanged, false
        )
        // The typed array has to be recycled once its values are read.
        arr.recycle()
    }

    /**
     * Starts a load shown as a dialog. It clears earlier state, marks the load as in progress in
     * dialog form, then shows the dialog while this view stays hidden. The flags are set before
     * the finishing check, so a later showStatus still brings up the result panel even if no
     * dialog appeared.
     */
    @MainThread
    fun showDialog(
        activity: Activity,
        title: String = context.getString(BaseRes.string.comm_loading),
        cancelable: Boolean = false,
        canceledOnTouchOutside: Boolean = false,
        block: ((dialog: DialogInterface) -> Unit)? = null
    ) {
        reset()
        statusShowing = true
        state = ViewState.DlgLoading
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Drops any dialog left over from an earlier call, so that only one is referenced.
        dismissDialog()
        val dialog = LoadingDialogBuilder(activity, title).show()
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // Only a cancel runs block, that is a back press or an outside touch when these are
        // allowed; any exception block throws is swallowed.
        dialog.setOnCancelListener {
            block?.let { cancel ->
                try {
                    cancel(it)
                } catch (e: Exception) {
                }
            }
        }
        this.dialog = dialog
        visibility = GONE
    }

    /**
     * Starts a load shown inside the view with the animation and its text. A call made while a
     * load is already showing and the view is visible returns early, so the animation is not
     * restarted; otherwise reset first clears an earlier panel or dialog.
     */
    @MainThread
    fun showLoading() {
        if (statusShowing && visibility == VISIBLE) {
            return
        }
        reset()
        statusShowing = true
        state = ViewState.ViewLoading
        with(binding) {
            eavLoading.playAnimation()
            eavLoading.visibility = VISIBLE
            tvLoading.visibility = VISIBLE
        }
        visibility = VISIBLE
    }

    /**
     * Shows the status only while loading is showing and no status is shown yet.
     *
     * @param code one of the STATUS_ codes
     * @param msg not displayed
     * @param imgResId image drawable resource id, 0 for the status' default image
     * @param title title for [STATUS_NO_CONTENT], its default text when blank
     */
    fun showStatus(
        code: String,
        msg: String,
        @DrawableRes imgResId: Int = 0,
        title: String? = null
    ) {
        // Only the first result of each load is applied. For example, after showLoading,
        // showStatus(STATUS_NO_CONTENT, ...) fills the panel, and a second call returns here
        // because statusShown is now true.
        if (!statusShowing || statusShown) {
            return
        }
        statusShowing = false
        statusShown = true
        // Ends the loading form: the inline animation is hidden and stopped, or the dialog is
        // dismissed and the view made visible to hold the panel.
        when (state) {
            ViewState.ViewLoading -> {
                with(binding.eavLoading) {
                    visibility = View.GONE
                }
                with(binding.tvLoading) {
                    visibility = View.GONE
                }
                if (binding.eavLoading.isAnimating()) {
                    binding.eavLoading.cancelAnimation()
                }
            }
            ViewState.DlgLoading -> {
                dismissDialog()
                visibility = VISIBLE
            }
            else -> {}
        }
        state = ViewState.None

        // Every status starts from the same base (panel visible, button hidden, message visible,
        // no root click), so the branches below set only what differs.
        binding.gStatus.visibility = View.VISIBLE
        binding.btnOperation.visibility = View.GONE
        binding.tvStatus.visibility = View.VISIBLE
        binding.root.setOnClickListener(null)

        // A zero imgResId picks the branch's default image. Codes whose recovery step lies in
        // settings or a browser show the button; no-content, network-error and unlisted codes make
        // the whole view a try-again target instead; the certificate code gets neither.
        when (code) {
            STATUS_TIME_INACCURATE -> {
                binding.ivStatus.setImageResource(
                    if (imgResId == 0) {
                        BaseRes.drawable.pic_date_time_inaccurate
                    } else {
                        imgResId
                    }
                )
                binding.tvTitle.text = context.getString(BaseRes.string.status_title_time_inaccurate)
                binding.tvStatus.text = context.getString(BaseRes.string.status_msg_time_inaccurate)
                binding.btnOperation.apply {
                    visibility = View.VISIBLE
                    text = context.getString(BaseRes.string.comm_settings)
                }
                binding.btnOperation.setSafeClickListener(dateTimeSettingClickListener)
            }

            STATUS_NO_NETWORK -> {
                binding.ivStatus.setImageResource(
                    if (imgResId == 0) BaseRes.drawable.ic_no_network
                    else imgResId
                )
                binding.tvTitle.text = context.getString(BaseRes.string.offline_no_internet_title)
                binding.tvStatus.text =
                    context.getString(BaseRes.string.comm_your_wifi_needs_authentication)
                binding.btnOperation.apply {
                    visibility = View.VISIBLE
                    text = context.getString(BaseRes.string.comm_authenticate)
                }
                binding.btnOperation.setSafeClickListener(netAuthClickListener)
            }

            STATUS_NO_CONTENT -> {
                binding.ivStatus.setImageResource(
                    if (imgResId == 0) BaseRes.drawable.ic_no_content
                    else imgResId
                )
                // A null or blank title falls back to the default no-content text; for example,
                // title = " " shows the default.
                binding.tvTitle.text =
                    if (title.isNullOrBlank()) {
                        context.getString(BaseRes.string.comm_no_content)
                    } else {
                        title
                    }
                binding.tvStatus.visibility = GONE
                binding.root.setSafeClickListener(tryAgainClickListener)
            }

            STATUS_CERT_ILLEGAL -> {
                binding.ivStatus.setImageResource(
                    if (imgResId == 0) BaseRes.drawable.pic_website_certificate_illegal
                    else imgResId
                )
                binding.tvTitle.text =
                    context.getString(BaseRes.string.comm_website_certificate_illegal)
                binding.tvStatus.visibility = GONE
            }

            STATUS_NETWORK_ERROR -> {
                binding.ivStatus.setImageResource(
                    if (imgResId == 0) BaseRes.drawable.ic_no_network
                    else imgResId
                )
                binding.tvTitle.text =
                    context.getString(BaseRes.string.comm_error_tips_network_error)
                binding.tvStatus.text =
                    context.getString(BaseRes.string.status_title_loading_failed2)
                binding.root.setSafeClickListener(tryAgainClickListener)
            }

            STATUS_NONE, STATUS_GENERIC, STATUS_DEFAULT -> {
                binding.ivStatus.setImageResource(
                    if (imgResId == 0) BaseRes.drawable.ic_no_network
                    else imgResId
                )
                binding.tvTitle.text = context.getString(BaseRes.string.offline_no_internet_title)
                binding.tvStatus.text =
                    context.getString(BaseRes.string.offline_no_internet_message2)
                binding.btnOperation.apply {
                    visibility = View.VISIBLE
                    text = context.getString(BaseRes.string.comm_settings)
                }
                binding.btnOperation.setSafeClickListener(netSettingClickListener)
            }

            else -> {
                binding.ivStatus.setImageResource(
                    if (imgResId == 0) BaseRes.drawable.ic_no_network
                    else imgResId
                )
                binding.tvTitle.text =
                    context.getString(BaseRes.string.comm_error_tips_network_error)
                binding.tvStatus.text =
                    context.getString(BaseRes.string.status_title_loading_failed2)
                binding.root.setSafeClickListener(tryAgainClickListener)
            }
        }
    }

    /**
     * Subscriptions need the view tree's lifecycle owner, which is looked up through the attached
     * hierarchy, so they are made here rather than in init; if no owner is found, nothing is
     * observed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (observeNetStatus || observeTimezoneDateTimeChange) {
            val lifecycleOwner = findViewTreeLifecycleOwner()
            if (lifecycleOwner != null) {
                if (observeNetStatus) {
                    EventBus.get().channel<NetworkStatusEvent>("event_net_dorraro")
                        .observe(lifecycleOwner) { event ->
                            if (event.connected && hideAfterNetConnected) {
                                reset()
                            }
                        }
                }

                if (observeTimezoneDateTimeChange) {
                    EventBus.get().channel<Unit>("event_timezone_date_time_changed")
                        .observe(lifecycleOwner) {
                            if (hideAfterTimezoneDateTimeChanged) {
                                reset()
                            }
                        }
                }
            }
        }
    }

    /**
     * Dismisses the loading dialog so that it does not outlive the view; the flags and state are
     * left unchanged.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissDialog()
    }

    /**
     * Shows a result panel whatever the current phase. It sets statusShowing, makes the view
     * visible and clears statusShown so that the guard in showStatus passes. If a loading
     * animation is running, showStatus still stops it; after an earlier panel, state is already
     * None, so only the panel's content is rewritten.
     */
    fun showStatusView(
        code: String,
        msg: String,
        @DrawableRes imgResId: Int = 0,
        title: String? = null,
    ) {
        if (!statusShowing) {
            statusShowing = true
        }
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
        if (statusShown) {
            statusShown = false
        }
        showStatus(
            code = code,
            title = title,
            msg = msg,
            imgResId = imgResId
        )
    }

    /**
     * Returns the view to its hidden, idle state. It stops whichever loading form is active, and
     * if a panel was shown it clears the image, texts and click listeners so that nothing from an
     * old status stays visible or clickable. It ends with both flags false and state None, so the
     * next showLoading, showDialog or showStatusView starts fresh.
     */
    fun reset() {
        visibility = GONE
        if (statusShowing) {
            when (state) {
                ViewState.ViewLoading -> {
                    with(binding.eavLoading) {
                        visibility = View.GONE
                        if (binding.eavLoading.isAnimating()) {
                            binding.eavLoading.cancelAnimation()
                        }
                    }
                    with(binding.tvLoading) {
                        visibility = View.GONE
                    }
                }
                ViewState.DlgLoading -> {
                    dismissDialog()
                }
                else -> {}
            }
        }
        if (statusShown) {
            binding.gStatus.visibility = View.GONE
            binding.ivStatus.setImageDrawable(null)
            binding.ivStatus.setOnClickListener(null)
            binding.tvTitle.text = null
            binding.tvStatus.text = null
            binding.tvStatus.setOnClickListener(null)
            binding.btnOperation.text = null
            binding.btnOperation.setOnClickListener(null)
            binding.root.setOnClickListener(null)
        }
        statusShowing = false
        statusShown = false
        state = ViewState.None
    }

    /**
     * Sets loading text.
     */
    fun setLoadingText(text: String) {
        binding.tvLoading.text = text
    }

    /**
     * Logs any exception thrown while dismissing, and always drops the reference so that a
     * dismissed or failed dialog is never reused.
     */
    fun dismissDialog() {
        try {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.d(TAG, "safeDismissDialog got error: ${e.message}")
        }
        dialog = null
    }

    /**
     * Records which loading form the current load uses; it is None between loads and after a
     * result is shown.
     */
    private sealed class ViewState {
        data object None : ViewState()

        data object ViewLoading : ViewState()

        data object DlgLoading : ViewState()
    }

    private fun createTryAgainListener(loadStatusView: LoadStatusView): (View) -> Unit = {
        onTryAgainClick(loadStatusView, it)
    }

    /**
     * Debounces clicks: after an accepted click at 4200 ms, a click at 5000 ms is ignored (800 <=
     * 1000) and one at 5200 ms is accepted. An accepted click hides the view through reset, then
     * posts on the EVENT_TRY_AGAIN_KEY channel, and whoever observes that channel starts the
     * retry.
     */
    private fun onTryAgainClick(loadStatusView: LoadStatusView, view: View) {
        val now = System.currentTimeMillis()
        // ignore clicks within a second of the last one
        if (now - loadStatusView.lastTryAgainClickTime <= 1000L) {
            return
        }
        loadStatusView.lastTryAgainClickTime = now
        loadStatusView.reset()
        EventBus.get().channel<Unit>(EVENT_TRY_AGAIN_KEY).post(Unit)
    }

    private fun createDateTimeSettingsListener(context: Context): (View) -> Unit = {
        openDateTimeSettings(context, it)
    }

    private fun openDateTimeSettings(context: Context, view: View) {
        val intent = Intent(Settings.ACTION_DATE_SETTINGS)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun createNetAuthListener(context: Context): (View) -> Unit = {
        openNetAuthPage(context, it)
    }

    /**
     * Opens a fixed web page, as a new task, in whichever app handles ACTION_VIEW.
     */
    private fun openNetAuthPage(context: Context, view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse("https://www.google.com")
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun createNetSettingsListener(context: Context): (View) -> Unit = {
        openWirelessSettings(context, it)
    }

    /**
     * Opens the system wireless settings screen in a new task.
     */
    private fun openWirelessSettings(context: Context, view: View) {
        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
