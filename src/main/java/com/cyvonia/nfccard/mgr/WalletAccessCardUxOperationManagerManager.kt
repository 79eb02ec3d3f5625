/*
 * Implements the access-card UX hooks for the wallet app. It routes navigation to deep links or
 * activities and supplies the tip flag and server time as LiveData. observeTip and
 * observeRemainingTime each return a fresh LiveData: the first is fed from a support check and a
 * stored flag, the second from GetTimeRequest through handleTimeResponse. onResume looks up the
 * current swipe card and opens its page from an IO coroutine, while onPause replaces the screen
 * with NFCCardAddActivity.
 */
package com.cyvonia.nfccard.mgr

import wallet.OverseaWalletChecker
import eventbus.EventBus
import account.session.ServiceLocator
import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network4.NetworkApi
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider
import app.util6.Logger
import app.util6.SdkCompat
import app.util6.toJsonString
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.cyvonia.api.INfcCardService
import com.cyvonia.baseui.R
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.network.response.OsNetCommonResponse
import com.cyvonia.nfccard.data.dto.GetTimeRspDto
import com.cyvonia.nfccard.data.req.GetTimeRequest
import com.cyvonia.nfccard.ui.AccessCardFragment
import com.cyvonia.nfccard.ui.AccessCardUsePageAct
import accesscard.ux.AccessCardUxOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLEncoder
import card.router.CardNavigator

class WalletAccessCardUxOperationManagerManager : AccessCardUxOperation {
    val TAG = "WalletAccessCardUxOpera"

    override fun isEnabled(): Boolean = false

    override fun isAutoSwipeEnabled(): Boolean = false

    override fun shouldShowTip(context: Context?): Boolean {
        return true
    }

    override fun observeTip(context: Context?): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        val nfc = OverseaWalletChecker.isSupportAccessCard(AppContextProvider.context)
        // The flag defaults to true when it was never stored, so the tip then depends only on
        // device support.
        val accessCardState =
            SharedPrefsHelper.getValue(
                "sp_remote_nfc_access_card_add_state",
                true
            )
        Log.i(TAG, "isSupportAccessCard remoteNfcAccessCardState=$accessCardState supportAccessCard=$nfc")
        // postValue delivers on the main thread later, so observers see the value after this
        // method returns.
        liveData.postValue(nfc && accessCardState)
        return liveData
    }

    /**
     * Opens the access-card FAQ in the in-app web view; the FAQ URL is encoded because it travels
     * as the url query parameter.
     */
    override fun hideTip(context: Context?) {

        CardNavigator.open(
            context,
            "/webView/page?url=" + URLEncoder.encode(ServiceLocator.urlConfig.getServerUrl() + "wallet/faq/access-card")
        )
    }

    override fun goToSwipeCardButtonInCardDetailsAct(
        context: Context?,
        cardInfo: CardInfo?,
        arguments: android.os.Bundle?,
    ): Boolean {
        // With a null cardInfo or nonId, the path ends in cardId=null.
        val path = "/cardPack/main?cardId=" + cardInfo?.nonId
        ServiceLocator.deepLinkRouter.openDeepLink(context, path)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        return false
    }

    override fun onDetailsCreated(act: Activity?) {
        // The dialog is shown only when none is already showing and act is an AppCompatActivity. A
        // false result on the event channel then finishes the activity, and observe ties this
        // listener to the activity's lifecycle.
        if (!ServiceLocator.ctaManager.isCtaShowing()) {
            (act as? AppCompatActivity)?.let { activity ->
                ServiceLocator.ctaManager.showCtaDialog(act, true)
                EventBus.get().with("event_cta_result_0617").observe(activity) { isTrusted: Boolean ->
                    if (!isTrusted) {
                        activity.finish()
                    }
                }
            }
        }
    }

    override fun onResume(context: Context?) {
        Logger.debug(TAG, "openZenraLixForCardSwipe to start swipe page--")
        CoroutineScope(Dispatchers.Main).launch {
            // Picks the first saved card flagged as the current swipe card that has a non-blank
            // nonId. If none matches or the service is null, the link carries cardId=null.
            val cardInfo = ServiceLocator.nfcCardService?.loadSavedCards()?.firstOrNull {
                it.curSwipeCard && it.nonId?.isNotBlank() == true
            }
            val deepLink = "/cardPack/main?cardId=${cardInfo?.nonId}"
            val options = ActivityOptions.makeBasic()
            // From Android 14 onward, background activity starts are opted into through these
            // options; older versions lack this property.
            if (SdkCompat.isAndroidUpsideDownCakeOrLater()) {
                options.pendingIntentBackgroundActivityStartMode =
                    ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            }
            val optionsBundle = options.toBundle()
            // The NFC action is carried in the options bundle handed to the router.
            optionsBundle.putString(
                "nfc_action",
                "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED"
            )
            // NEW_TASK allows a start from a non-activity context, and SINGLE_TOP reuses the page
            // if it is already on top.
            CoroutineScope(Dispatchers.IO).launch {
                ServiceLocator.deepLinkRouter.openDeepLink(
                    context,
                    deepLink,
                    optionsBundle,
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            }
        }
    }

    override fun onCardListChanged(act: Activity?, cardListSize: Int) {
        NfcCardNavigator.closeActivity(act)
    }

    override fun onPause(act: Activity?) {
        startNfcCardAddActivity(act)
    }

    override fun observeRemainingTime(): LiveData<Long> {
        val data = MutableLiveData<Long>()
        // observeForever keeps this observer for as long as the request LiveData lives, and each
        // response posts one value.
        NetworkApi.requestLiveData<GetTimeRspDto>(GetTimeRequest()).observeForever { response ->
            handleTimeResponse(this, data, response)
        }
        return data
    }

    companion object {
        /**
         * Posts the server timestamp when the call succeeds and carries one. Otherwise it posts
         * the local time read at entry, so a failed call and a null timestamp both yield
         * System.currentTimeMillis().
         */
        private fun handleTimeResponse(
            manager: WalletAccessCardUxOperationManagerManager,
            data: MutableLiveData<Long>,
            response: OsNetCommonResponse<*>,
        ) {
            val localTime = System.currentTimeMillis()
            Logger.info(
                manager.TAG,
                "getAccessCardCreateTime=" + response.toJsonString() + " localTime=" + localTime
            )
            if (response.isSuccess) {
                val dto = response.getData() as GetTimeRspDto?
                if (dto?.timestamp == null) {
                    data.postValue(localTime)
                } else {
                    data.postValue((response.getData() as GetTimeRspDto?)?.timestamp ?: localTime)
                }
            } else {
                data.postValue(localTime)
            }
        }
    }

    override fun onCardSelected(act: Activity?, cardInfo: CardInfo?) {
        // The shared flag is set before the use page opens.
        AccessCardFragment.isNewAddAccessCard = true
        Logger.info(TAG, "goToActivityWhenAddFinishBtnClick noid=" + cardInfo?.nonId)
        // Converts CardInfo into NfcCardInfoDto by serializing it to JSON and parsing that text
        // back as the DTO type.
        val dto = JsonUtil.fromJsonType<INfcCardService.NfcCardInfoDto>(
            cardInfo.toJsonString(), INfcCardService.NfcCardInfoDto::class.java
        )

        AccessCardUsePageAct.start(act, dto, true)
        NfcCardNavigator.closeActivity(act)

    }

    /**
     * Starts NFCCardAddActivity and then finishes the caller. A null act starts nothing, and an
     * ActivityNotFoundException is logged instead of thrown.
     */
    fun startNfcCardAddActivity(act: Activity?) {
        val intent = Intent(act, NFCCardAddActivity::class.java)
        try {
            act?.startActivity(intent)
            act?.finish()
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e(TAG, "goToNFCCardAddActivity error " + e.message)
        }
    }
}
