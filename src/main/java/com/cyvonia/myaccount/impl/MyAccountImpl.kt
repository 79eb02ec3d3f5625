/*
 * Runs the account authorization flow and keeps the wrap token it produces. fetchAgreement asks
 * the view model for the agreement. If the agreement says to pop, the icon is preloaded and a
 * non-cancelable dialog is shown. Agreeing signs the current version and calls requestWrapToken,
 * while declining posts a -1 response. requestWrapToken authenticates a LoginFacade payload, posts
 * the outcome to the caller's LiveData, and keeps a non-blank token in memory and in preferences
 * under WRAP_TOKEN_KEY, keyed by ssoid. oAuthDialog and lifecycleObserver are shared state, set
 * when the dialog shows and cleared when it closes.
 */
package com.cyvonia.myaccount.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import app.tracking.PopupPaymentTracker
import app.util2.AppUtils
import app.util5.toIntOrDefault
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.cyvonia.api.core.Resource
import com.cyvonia.avantaAccount.R
import com.cyvonia.baseui.dialog.FINUIAlertDialogBuilder
import com.cyvonia.myaccount.data.dto.rsp.AgreementGetRsp
import com.cyvonia.myaccount.viewmodel.MyAccountViewModel
import linktext.LinkMovementHelper
import com.bumptech.glide.request.target.Target
import kotlin.jvm.internal.FunctionAdapter
import org.json.JSONObject
import account.session.AccountService.Response2

object MyAccountImpl {

    /**
     * One view model serves every call on this object; the LiveData it returns is observed forever
     * and never unobserved here.
     */
    private val viewModel: MyAccountViewModel = MyAccountViewModel()
    /**
     * Holds the dialog currently on screen, or null. showOAuthDlg opens no second one while this
     * is showing, and the dismiss and cancel handlers reset it.
     */
    private var oAuthDialog: AlertDialog? = null
    /**
     * The preference value under this key is a JSON object mapping an ssoid to its token; an empty
     * string means nothing is stored.
     */
    const val WRAP_TOKEN_KEY = "wrapTk_0722"
    /**
     * In-memory copy of the token. It is set after a successful authentication and refilled from
     * preferences whenever it is blank.
     */
    private var wrapToken: String? = null
    /**
     * The observer added to the host activity for the last dialog shown, kept so it can be removed
     * when that dialog closes.
     */
    private var lifecycleObserver: LifecycleObserver? = null

    fun getAuthorizationStatus(): LiveData<Resource<Boolean>> {
        return viewModel.checkTrustedDevice()
    }

    fun getWrapToken(): String? {
        // A blank cached value triggers a reread. The result may therefore be null, or an empty
        // string when the stored object has no entry for this user.
        if (wrapToken.isNullOrBlank()) {
            wrapToken = readStoredWrapToken()
        }
        return wrapToken
    }

    fun clearWrapToken() {
        wrapToken = null
        // Writes an empty string instead of removing the key; readStoredWrapToken treats a blank
        // value as nothing stored.
        SharedPrefsHelper.instance.putString(AppUtils.getAppContext(), WRAP_TOKEN_KEY, "")
    }

    // The stored value is a JSON object keyed by the user's ssoid.
    private fun readStoredWrapToken(): String? {
        // The stored token is read only while LoginFacade.isLoginPending() is true; otherwise the
        // stored value is wiped and null is returned.
        if (LoginFacade.isLoginPending()) {
            val jsonStr = SharedPrefsHelper.instance.getStringWithDefault(
                AppUtils.getAppContext(),
                WRAP_TOKEN_KEY,
                ""
            )
            if (jsonStr.isNullOrBlank()) {
                return null
            }
            val ssoid = LoginFacade.getUserInfo()?.ssoid
            // optString yields an empty string when the object has no entry for this ssoid, for
            // example after another account saved its token.
            val token = JSONObject(jsonStr).optString(ssoid)
            if (token.isNullOrBlank()){
                // A missing entry clears the whole stored object, yet the blank token is still
                // returned to the caller.
                SharedPrefsHelper.instance.putString(AppUtils.getAppContext(), WRAP_TOKEN_KEY, "")
            }
            return token
        } else {
            SharedPrefsHelper.instance.putString(AppUtils.getAppContext(), WRAP_TOKEN_KEY, "")
        }
        return null
    }

    private fun saveWrapToken(token: String) {
        if (LoginFacade.isLoginPending()) {
            val ssoid = LoginFacade.getUserInfo()?.ssoid
            // A fresh object replaces whatever was stored, so at most one ssoid's token is kept.
            // With a null ssoid, the stored value becomes an empty object.
            val newJsonObj = JSONObject()
            if (ssoid != null) {
                newJsonObj.put(ssoid, token)
            }
            SharedPrefsHelper.instance.putString(AppUtils.getAppContext(), WRAP_TOKEN_KEY, newJsonObj.toString())
        }
    }

    private fun loadIcon(url: String?, callback: (Drawable?) -> Unit) {
        // preload only fills Glide's cache. The drawable reaches the caller through
        // DrawableLoadListener, or null arrives if loading fails.
        Glide.with(AppUtils.getAppContext())
            .load(url)
            .listener(DrawableLoadListener(callback))
            .preload()
    }

    private fun onAgreeButtonClicked(
        callback: (Boolean) -> Unit,
        di: DialogInterface,
        i: Int
    ) {
        di.dismiss()
        callback(true)
        PopupPaymentTracker.trackClick(
            "902000",
            "pageClick_popupPaymentAuthorization",
            mapOf("moduleType" to "accountAuthorizationHeyTap", "buttonType" to "agree")
        )
    }

    private fun enableLinkMovement(textView: TextView) {
        // A TextView needs a movement method before the ClickableSpans built in showOAuthDlg
        // respond to taps.
        textView.movementMethod = LinkMovementHelper.getInstance()
    }

    private fun onUserLicenseSpanClicked(span: ClickableSpan) {
        PopupPaymentTracker.trackClick(
            "902000",
            "pageClick_popupPaymentAuthorization",
            mapOf("moduleType" to "accountAuthorizationHeyTap", "buttonType" to "userLicenseAgreement")
        )
    }

    private fun onCancelButtonClicked(
        callback: (Boolean) -> Unit,
        di: DialogInterface,
        i: Int
    ) {
        di.dismiss()
        // Passing false makes fetchAgreement post a -1 response that carries the cancel button's
        // text.
        callback(false)
        PopupPaymentTracker.trackOther(
            "902000",
            "pageExit_popupPaymentAuthorization",
            mapOf("exittype" to "1")
        )
    }

    /**
     * Cancel and dismiss run the same cleanup. If both fire, the second call finds
     * lifecycleObserver already null and removes nothing.
     */
    private fun onOAuthDialogCancelled(
        activity: Activity,
        di: DialogInterface
    ) {
        this.oAuthDialog = null
        removeLifecycleObserver(activity)
    }

    private fun onOAuthDialogDismissed(
        activity: Activity,
        di: DialogInterface
    ) {
        this.oAuthDialog = null
        removeLifecycleObserver(activity)
    }

    private fun removeLifecycleObserver(activity: Activity) {
        // showOAuthDlg adds an observer only for an AppCompatActivity, so other activities have
        // nothing to remove.
        if (activity is AppCompatActivity) {
            val observer = lifecycleObserver
            if (observer != null) {
                activity.lifecycle.removeObserver(observer)
                lifecycleObserver = null
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showOAuthDlg(
        activity: Activity,
        title: String?,
        content: String?,
        customDrawable: Drawable?,
        callback: (Boolean) -> Unit,
    ) {
        // These early returns never call the callback, so the LiveData from fetchAgreement gets no
        // value for this attempt.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // While an earlier dialog is showing, this request is dropped and only the earlier
        // dialog's callback can run.
        if (this.oAuthDialog?.isShowing == true) {
            return
        }
        val builder = FINUIAlertDialogBuilder(activity, com.support.dialog.R.style.COUIAlertDialog_Custom)
        builder.setTitle(title)
        builder.setCustomIcon(customDrawable)
        builder.setCustomMessage(
            LinkMovementHelper.buildLinkText(
                content,
                onClick = this::onUserLicenseSpanClicked
            )
        )
        builder.setUpdateCustomMsgRelatedAfterShown(this::enableLinkMovement)
        builder.setPositiveButton(
            R.string.dlg_bt_oauth,
            { di, i -> onAgreeButtonClicked(callback, di, i) },
            true
        )
        builder.setNegativeButton(
            R.string.dlg_bt_cancel,
            { di, i -> onCancelButtonClicked(callback, di, i) }
        )
        builder.setOnDismissListener { di -> onOAuthDialogDismissed(activity, di) }
        builder.setOnCancelListener { di -> onOAuthDialogCancelled(activity, di) }

        this.oAuthDialog = builder.show()
        // With cancelable and touch-outside both off, the back key and outside taps do not close
        // the dialog; the two buttons are the way to answer it.
        oAuthDialog?.apply {
            setCancelable(false)
        }
        oAuthDialog?.setCanceledOnTouchOutside(false)
        if (activity is AppCompatActivity) {
            val observer = object : DefaultLifecycleObserver{
                // Logs a page view each time the host resumes while the dialog is still showing.
                override fun onResume(owner: LifecycleOwner) {
                    val oAuthDialog = MyAccountImpl.oAuthDialog
                    if (oAuthDialog?.isShowing == true) {
                        PopupPaymentTracker.trackPageView(
                            "902000",
                            "pageView_popupPaymentAuthorization",
                            mapOf("moduleType" to "accountAuthorizationHeyTap")
                        )
                    }
                }

                // On destroy the observer removes itself. It clears the shared field only if the
                // field still holds this observer, so a newer dialog's observer stays in place.
                override fun onDestroy(owner: LifecycleOwner) {
                    activity.lifecycle.removeObserver(this)
                    if (lifecycleObserver === this) {
                        lifecycleObserver = null
                    }
                }
            }
            activity.lifecycle.addObserver(observer)
            lifecycleObserver = observer
        }
    }

    /**
     * The view model's agreement LiveData is observed forever, so each emission runs this handler
     * again. The returned LiveData receives one of three outcomes: the fetch error code and
     * message, a -1 decline, or whatever requestWrapToken posts.
     */
    fun fetchAgreement(activity: Activity): LiveData<Response2<String>> {
        val result = MutableLiveData<Response2<String>>()
        viewModel.fetchAgreement()
            .observeForever(ObserverWrapper { agRsp: Resource<AgreementGetRsp> ->
                if (agRsp.isSuccess && agRsp.data != null) {
                    // The dialog needs pop == true; false or null skips it and goes straight to
                    // requesting the token.
                    agRsp.data?.let { rsp ->
                        if(rsp.pop == true) {
                            // This bundled icon is used when the remote iconUrl fails to load and
                            // the listener passes null.
                            val drawable =
                                AppCompatResources.getDrawable(
                                    AppUtils.getAppContext(),
                                    R.drawable.icon_oauth_heytap
                                )
                            loadIcon(rsp.iconUrl) { icon: Drawable? ->
                                showOAuthDlg(
                                    activity,
                                    rsp.title,
                                    rsp.content,
                                    icon ?: drawable
                                ) { isAgree ->
                                    if (isAgree) {
                                        // The sign result is not observed, and the token request
                                        // starts at once instead of after signing; a null version
                                        // is sent as an empty string.
                                        viewModel.signAgreement(rsp.currentVersion ?: "")
                                        requestWrapToken(result)
                                    } else {
                                        result.postValue(
                                            Response2(
                                                -1,
                                                null,
                                                AppUtils.getAppContext()
                                                    .getString(R.string.dlg_bt_cancel)
                                            )
                                        )
                                    }
                                }
                            }
                        } else {
                            requestWrapToken(result)
                        }
                    }
                } else {
                    result.postValue(
                        Response2(
                            agRsp.errorCode.toIntOrDefault(0),
                            null,
                            agRsp.errorMsg
                        )
                    )
                }
            })
        return result
    }

    /**
     * A blank payload from LoginFacade is forwarded unchanged, including its code and message. Any
     * other payload is authenticated, and its code, data and message are posted. Both observers
     * are added forever, so later emissions post again.
     */
    @SuppressLint("RestrictedApi")
    fun requestWrapToken(result: MutableLiveData<Response2<String>>) {
        LoginFacade.onMessageLogin().observeForever(ObserverWrapper { tokenRsp ->
            if (tokenRsp.payload.isNullOrBlank()) {
                result.postValue(tokenRsp)
            } else {
                viewModel.authenticate(tokenRsp.payload)
                    .observeForever(ObserverWrapper { payIdRsp ->
                        result.postValue(Response2(payIdRsp.errorCode.toIntOrDefault(0), payIdRsp.data, payIdRsp.errorMsg))
                        // The result is posted before the token is cached. A blank data value is
                        // still posted but is not stored.
                        if(!payIdRsp.data.isNullOrBlank()){
                            wrapToken = payIdRsp.data
                            saveWrapToken(payIdRsp.data!!)
                        }
                    })
            }
        })
    }

    /**
     * Turns Glide's two outcomes into one callback: the drawable on success, null on failure.
     */
    class DrawableLoadListener(private val callback: (Drawable?) -> Unit) :
        RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            callback(resource)
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            callback(null)
            return false
        }
    }

    /**
     * Observer adapter for Kotlin lambdas whose equality and hash follow the wrapped function, so
     * two wrappers around the same function instance compare equal.
     */
    class ObserverWrapper<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            return if (other !is Observer<*> || other !is FunctionAdapter) false else getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(value: T) {
            function.invoke(value)
        }
    }
}
