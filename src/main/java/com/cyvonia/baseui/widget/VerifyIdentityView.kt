/*
 * Shows a tappable prompt that is visible only while an internal flag, driven by the EventBus
 * channel under EVENT_KEY, and the parent-set externalVisible are both true. Each visibility
 * change is posted to visibleState and may send a page-view tracking event, which fires at most
 * once per resume of the hosting LifecycleOwner. A tap asks LoginFacade to verify the current
 * activity, and dealWithVerify passes the result to verifyState and the optional callback; on
 * success it also hides the view. Lifecycle and channel observation start on the first attach, and
 * only when the Context is a LifecycleOwner.
 */
package com.cyvonia.baseui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.card2.IdentityAuthEvents
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import eventbus.EventBus
import ui.util.setThrottledClickListener
import com.cyvonia.baseui.R
import account.session.AccountService.Response2
import observable.EventChannel
import app.event.ComponentRouter
import app.event.LoginFacade
import app.util6.DisplayUtil
import app.util6.Logger

/**
 * @Description: 可复用的视图，会自行入场主账号登录状态，可通知父元素是否可见，也可通过操作callback获取校验结果
 */
class VerifyIdentityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {
    /**
     * 主账号校验结果状态
     */
    private val verifyState = MutableLiveData<Boolean>()

    /**
     * 是否可见状态
     */
    private val visibleState = MutableLiveData<Boolean>()
    /**
     * Set through setVerifyCallback and invoked with each verification result; only the last
     * callback set is kept.
     */
    private var callback: Function1<in Boolean, Unit>? = null
    private var internalVisible = false
    /**
     * Changing it recomputes visibility together with the current internalVisible.
     */
    var externalVisible = true
        set(value) {
            field = value
            visibility = if (internalVisible && value) VISIBLE else GONE
            visibleState.postValue(visibility == VISIBLE)
            reportExposure()
        }
    /**
     * isResume follows onResume and onPause; beExposured is armed on each onResume and cleared
     * once a page view is tracked.
     */
    private var isResume = false
    private var beExposured = false
    private var mLifecycleOwner: LifecycleOwner? = null
    private var attached = false
    var contentColor = 0
    var buttonColor = 0
    var triggerPage: Int = 0

    init {
        // These defaults apply when the XML attributes are absent; the attribute values read below
        // override them.
        contentColor = context.getColor(R.color.color_verify_8A000000)
        buttonColor = context.getColor(R.color.color_card_0066FF)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VerifyIdentityView, 0, 0)
        triggerPage =
            typedArray.getInt(R.styleable.VerifyIdentityView_triggerPage, triggerPage)
        contentColor = typedArray.getColor(
            R.styleable.VerifyIdentityView_contentColor,
            contentColor
        )
        buttonColor = typedArray.getColor(R.styleable.VerifyIdentityView_buttonColor, buttonColor)

        // 确保 TypedArray 被回收
        typedArray.recycle()
        val hMargin = DisplayUtil.dpToPx(context, 16f)
        val vMarginBig = DisplayUtil.dpToPx(context, 12f)
        val vMarginSmall = DisplayUtil.dpToPx(context, 6f)
        Logger.debug(TAG, "mTriggerPage: $triggerPage")
        // MODE_ALL_CARDS selects a different layout and padding; any other triggerPage, including
        // the default 0, uses the standard layout.
        if (triggerPage == MODE_ALL_CARDS) {
            inflate(context, R.layout.view_verify_identity_all_cards, this)
            setPadding(vMarginBig, 0, vMarginSmall, 0)
        } else {
            inflate(
                context,
                R.layout.view_verify_identity,
                this
            )
            setPadding(hMargin, vMarginBig, hMargin, vMarginBig)
        }
        // Both layouts must provide tvHint and tvVerify. The colors are applied only here, so
        // changing contentColor or buttonColor later does not recolor the text.
        val tvHint: TextView = findViewById(R.id.tvHint)
        val tvVerify: TextView = findViewById(R.id.tvVerify)
        tvHint.setTextColor(contentColor)
        tvVerify.setTextColor(buttonColor)
        this.setThrottledClickListener {
            startVerify()
            IdentityAuthEvents.trackVerifyNowClick(triggerPage.toString())
        }

        // Seeds the internal flag from the channel's current value, or false when there is none,
        // before any observer is registered.
        val holder: EventChannel<Boolean>? =
            EventBus.instance().listener(EVENT_KEY)

        val value: Boolean = holder?.value ?: false
        Logger.debug(TAG, "init Observer: value:" + value)
        updateVisibility(value)
    }

    /**
     * Without a LifecycleOwner context there are no lifecycle callbacks or channel updates, so
     * isResume stays false and no page view is ever tracked.
     */
    private fun registerAccountObserver() {
        val ctx = context
        if (ctx is LifecycleOwner) {
            mLifecycleOwner = ctx
            Logger.debug(TAG, "ctx is LifecycleOwner")
            mLifecycleOwner!!.lifecycle.addObserver(this)

            // An observer already stored in the view tag is reused rather than replaced.
            var observer: Observer<Boolean>? = tag as? Observer<Boolean>
            if (observer == null) {
                observer = object : Observer<Boolean> {
                    override fun onChanged(value: Boolean) {
                        Logger.debug(TAG, "Observer: value:" + value)
                        updateVisibility(value)
                    }
                }
            }
            setTag(observer)

            var holder: EventChannel<Boolean> = EventBus.instance().listener(EVENT_KEY)
            // The observer is bound to the owner's lifecycle, so updates arrive only while the
            // owner is at least started.
            holder.observe(mLifecycleOwner!!, observer)
        } else {
            Logger.warn(TAG, "ctx !is LifecycleOwner")
        }
    }

    /**
     * Does nothing when no current activity is available.
     */
    private fun startVerify() {
        Logger.debug(TAG, "dealWithVerify")
        val topActivity: Activity? = ComponentRouter.getCurrentActivity()

        if (topActivity != null) {
            if (mLifecycleOwner == null) {
                Logger.verbose(TAG, "mLifecycleOwner is null")

                // Without a lifecycle owner, the observer removes itself on the first value it
                // receives, so each tap handles only one result.
                var data: LiveData<Response2<Boolean?>?> =
                    LoginFacade.observeActivityLogin(topActivity)
                data.observeForever(object : Observer<Response2<Boolean?>?> {
                    override fun onChanged(value: Response2<Boolean?>?) {
                        data.removeObserver(this)
                        this@VerifyIdentityView.dealWithVerify(value)
                    }
                })

            } else {
                // Each tap here adds another lifecycle-bound observer, and every value it receives
                // goes to dealWithVerify.
                var data: LiveData<Response2<Boolean?>?> =
                    LoginFacade.observeActivityLogin(topActivity)
                data.observe(mLifecycleOwner!!) { result: Response2<Boolean?>? ->
                    this@VerifyIdentityView.dealWithVerify(result)
                }
            }
        }
    }

    private fun dealWithVerify(result: Response2<Boolean?>?) {
        Logger.debug(TAG, "dealWithVerify result: $result")

        // Only a payload of true counts as success; a null result, a null payload or false all
        // take the failure branch.
        when (result?.payload) {
            true -> {
                // Clearing internalVisible hides the view and posts false to visibleState.
                updateVisibility(false)
                verifyState.postValue(true)
                callback?.invoke(true)
                IdentityAuthEvents.trackAuthSuccessToast(triggerPage.toString())
            }

            else -> {
                verifyState.postValue(false)
                callback?.invoke(false)
            }
        }
    }

    private fun reportExposure() {
        // Tracking needs the host resumed, the view visible and exposure armed by onResume; if any
        // of these is missing, the method only logs the state.
        if (!isResume || visibility != VISIBLE || !beExposured) {
            Logger.warn(
                TAG,
                "isResume:$isResume, isVisible:" + (visibility == VISIBLE) + ", internal:" + internalVisible + ", external:" + externalVisible
            )
        }else{
            Logger.debug(TAG, "onExposure")
            beExposured = false
            IdentityAuthEvents.trackAuthPageView(triggerPage.toString())
        }
    }

    private fun updateVisibility(value: Boolean) {
        internalVisible = value
        visibility = if (internalVisible && externalVisible) VISIBLE else GONE
        // postValue delivers on the main thread later, so when several values are posted before
        // delivery, observers see only the last one.
        visibleState.postValue(visibility == VISIBLE)
        reportExposure()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detach followed by a reattach does not register the lifecycle and channel observers a
        // second time.
        if (!attached) {
            attached = true
            registerAccountObserver()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        Logger.debug(TAG, "onPause")

        isResume = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Logger.debug(TAG, "onResume")
        isResume = true
        // Re-arms exposure so that a visible view is tracked again after each resume.
        beExposured = true
        reportExposure()
    }

    fun getVerifyState(): LiveData<Boolean> {
        return verifyState
    }

    fun getVisibleState(): LiveData<Boolean> {
        return visibleState
    }

    fun setVerifyCallback(callback: Function1<in Boolean, Unit>) {
        this.callback = callback
    }

    companion object {
        const val TAG = "VerifyIdentityView"
        const val EVENT_KEY = "EVENT_ACCOUNT_UNTRUSTED"
        const val MODE_SINGLE = 1
        const val MODE_DUAL = 2
        const val MODE_ALL_CARDS = 3
    }
}
