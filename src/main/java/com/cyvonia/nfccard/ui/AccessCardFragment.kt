/*
 * Shows a single NFC access card face and wires it to the card service, the rename and cover
 * screens, and analytics. newInstance packs the card DTO, an item id and a show-operations flag
 * into arguments, and init unpacks them. init then renders the card, sometimes reloading it from
 * the database first, and registers lifecycle-bound observers. onResume and onHiddenChanged call
 * showCard, which checks NFC, launches card entry, reports exposure and resumes animations. Pause,
 * hide and whenReady stop the animations. The companion's flags, dialog helper and NFC LiveData
 * are shared by every instance.
 */
package com.cyvonia.nfccard.ui

import account.session.ServiceLocator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics3.EventTracker
import app.util6.Logger
import app.util6.toJsonString
import card.router.CardNavigator
import card3.CardTipIcons
import cardface.CardFaceListener
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.NfcDbHelper
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardEditNameActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardSelectCoverActivity
import com.oplus.accesscard.nfc_card.card.ui.fragment.NfcEnableDialogHelper
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.nfc.NfcBusinessUtil
import com.cyvonia.api.INfcCardService.NfcCardInfoDto
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.nfccard.databinding.FrgAccessCardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import converter.NfcCardConverter
import ui.util.setClickListener
import ui.util.setDebouncedClickListener
import eventbus.EventBus
import java.net.URLEncoder

/**
 * Implements CardFaceListener so a host can fetch the face view, redraw another face view, reset,
 * or wait for readiness.
 */
class AccessCardFragment : BaseFragment<FrgAccessCardBinding>(), CardFaceListener {

    /**
     * The card being shown. It is null when the argument is missing or unreadable, or after a
     * matching removal event, and rendering then falls back to defaults.
     */
    private var nfcCardInfoDto: NfcCardInfoDto? = null
    /**
     * Read from the arguments and posted on the EventBus after every refreshCardFace.
     */
    private var itemId: String? = null

    /**
     * Click and page-view event ids used by the trackers, replaceable through setStatEventIds.
     */
    private var clickStatEventId: String = "pageClick_quickCardPackAccessCard"
    private var pageStatEventId: String = "pageView_quickCardPackAccessCard"
    /**
     * Returned by isBaseLayoutEnabled and not assigned anywhere in this class.
     */
    private var cardOperationEnabled = false

    companion object {
        const val TAG = "AccessCardFragment"

        /**
         * Consumed by queryCardInfo. When this is set and the held nonId equals cardUpdateNoId,
         * one fragment reloads from the database and resets both fields.
         */
        var isNewAddAccessCard = false
        var cardUpdateNoId: String? = null
        /**
         * A single helper and LiveData serve all instances, so an NFC check started by one
         * fragment updates the banner in every observing fragment.
         */
        val nfcEnableHelper = NfcEnableDialogHelper()
        val nfcEnabledLiveData = MutableLiveData<Boolean>()
        val KEY_SHOW_CARD_OPERATION = "isShowCardOperation"
        val KEY_NFC_CARD_DATA = "nfc_card_data"

        /**
         * Any open dialog is dismissed before the new check. postValue delivers the result on the
         * main thread, and the shared LiveData is returned, though callers here ignore it.
         */
        private fun checkNfcEnabled(act: Activity): LiveData<Boolean> {
            Logger.debug(TAG, "checkNfcEnabled:")
            nfcEnableHelper.dismissDialog(act)
            nfcEnableHelper.checkNfcStatus(act, object :
                NfcEnableDialogHelper.NfcDialogCallback {
                override fun onSuccess() {
                    AccessCardFragment.nfcEnabledLiveData.postValue(true)
                }

                override fun onResult(canParse: Boolean) {
                    AccessCardFragment.nfcEnabledLiveData.postValue(canParse)
                }
            })
            return nfcEnabledLiveData
        }

        /**
         * Called from onStop and turns NFC off only when the helper says this fragment's flow
         * should close it.
         */
        fun disableNfcIfNeeded(ctx: Context) {
            if (nfcEnableHelper.shouldCloseNfcOnStop()) {
                NfcBusinessUtil.autoOpenNfc(ctx, false)
            }
        }

        /**
         * The item id defaults to an empty string, and isShowCardOperation sets whether cv1 is
         * shown.
         */
        @JvmStatic
        fun newInstance(
            cardData: NfcCardInfoDto?,
            itemId: String = "",
            isShowCardOperation: Boolean = true
        ): AccessCardFragment {
            val fragment = AccessCardFragment()
            val args = Bundle()
            Logger.info(TAG, "newInstance nonId=${cardData.toJsonString()}")
            args.putSerializable(KEY_NFC_CARD_DATA, cardData)
            args.putString("csl_card_item_id_0123", itemId)
            args.putBoolean(KEY_SHOW_CARD_OPERATION, isShowCardOperation)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createBinding(): FrgAccessCardBinding {
        return FrgAccessCardBinding.inflate(layoutInflater)
    }

    /**
     * The card is read before queryCardInfo so the first render has data. The observers use the
     * fragment as lifecycle owner, so they stop when it is destroyed.
     */
    override fun init() {
        super.init()
        nfcCardInfoDto = arguments?.let { args ->
            try {
                // From API 33 the typed getter is used. Older versions use a safe cast, so a wrong
                // type gives null, and any exception also gives null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getSerializable(KEY_NFC_CARD_DATA, NfcCardInfoDto::class.java)
                } else {
                    args.getSerializable(KEY_NFC_CARD_DATA) as? NfcCardInfoDto
                }
            } catch (e: Exception) {
                Log.w("BundleCompat", "Exception getting serializable for key '$KEY_NFC_CARD_DATA': ${e.message}")
                null
            }
        }
        itemId = arguments?.getString("csl_card_item_id_0123", "")
        Logger.info(TAG, "init nonId=${nfcCardInfoDto?.nonId}")

        queryCardInfo()
        initClickListeners()

        // A DTO from this stream replaces the held card and redraws it, but only when the nonIds
        // match.
        ServiceLocator.nfcCardService?.observeCardError()
            ?.observe(this) { dto ->
                onNfcCardInfoChanged(dto)
            }

        // A DTO from this stream clears the held card when the nonIds match.
        ServiceLocator.nfcCardService?.observeCardInfo()?.observe(this) { dto ->
            onNfcCardRemoved(dto)
        }

        // Because the LiveData is shared, this observer also receives the last value posted before
        // it registered.
        nfcEnabledLiveData.observe(this) { isNfcEnabled ->
            updateNfcNotSetVisibility(isNfcEnabled)
        }
    }

    override fun getFaceView(): View = binding.vCardFace

    override fun isBaseLayoutEnabled(): Boolean {
        return cardOperationEnabled
    }

    /**
     * Reopens the held card through the card service.
     */
    override fun reset() {
        openCardInService(activity, nfcCardInfoDto)
    }

    /**
     * Animations are paused before the caller's callback runs.
     */
    override fun whenReady(ready: () -> Unit) {
        pauseCardAnimation()
        ready.invoke()
    }

    override fun onDestroy() {
        super.onDestroy()
        nfcEnableHelper.dismissDialog(requireActivity())
    }

    /**
     * Together with onResume, showCard runs only while visible, so hidden fragments neither report
     * exposure nor animate.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.debug(TAG, "onHiddenChanged hidden=$hidden, nfcCardInfoDto=$nfcCardInfoDto")
        if (!hidden) {
            showCard()
        } else {
            pauseCardAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseCardAnimation()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume nfcCardInfoDto=$nfcCardInfoDto")
        if (!isHidden) {
            showCard()
        }
    }

    override fun onStop() {
        super.onStop()
        context?.let { ctx ->
            disableNfcIfNeeded(ctx)
        }
    }

    override fun showFace() {
        resumeCardAnimation()
    }

    override fun onExit(s: String) {
        super.onExit(s)
    }

    /**
     * The whole FAQ URL is encoded so it can travel as the url query parameter of the webView
     * route.
     */
    override fun dismiss() {
        val encodedUrl = URLEncoder.encode(
            "${ServiceLocator.m2Service.getServerUrl()}wallet/faq/access-card"
        )
        CardNavigator.open(
            context,
            "/webView/page?url=$encodedUrl"
        )
    }

    private fun initClickListeners() {
        binding.ivCardName.setClickListener {
            onCardNameClick(it)
        }
        binding.tvCardName.setClickListener {
            onCardNameClick(it)
        }
        binding.ivCardSurface.setClickListener {
            onCardSurfaceClick(it)
        }
        binding.tvCardSurface.setClickListener {
            onCardSurfaceClick(it)
        }
        binding.vCardFace.setDebouncedClickListener {
            onCardBackClick(it)
        }
        binding.btnNfcSet.setDebouncedClickListener {
            onNfcSetClick(it)
        }

        // With no arguments this defaults to visible. If arguments exist but lack the key,
        // getBoolean returns false and cv1 is hidden.
        binding.cv1.visibility =
            if (arguments?.getBoolean(KEY_SHOW_CARD_OPERATION) ?: true) View.VISIBLE else View.GONE
    }

    /**
     * A null card field becomes the text "null" in the tracking map.
     */
    private fun onCardBackClick(view: View) {
        val map = hashMapOf<String, String>()
        map["moduleType"] = "quickActions"
        map["buttonType"] = "cardback"
        map["accessCardId"] = nfcCardInfoDto?.nonId.toString()
        map["cardName"] = nfcCardInfoDto?.cardName.toString()
        EventTracker.trackClick("902000", clickStatEventId, map)
        openCardInService(activity, nfcCardInfoDto)
    }

    private fun onNfcSetClick(v: View) {
        checkNfcEnabled(requireActivity())
    }

    private fun onCardNameClick(view: View) {
        val map = hashMapOf<String, String>()
        map["moduleType"] = "quickActions"
        map["buttonType"] = "cardName"
        map["accessCardId"] = nfcCardInfoDto?.nonId.toString()
        map["cardName"] = nfcCardInfoDto?.cardName.toString()
        EventTracker.trackClick("902000", clickStatEventId, map)
        startCardEditName(activity, nfcCardInfoDto)
    }

    private fun onCardSurfaceClick(view: View) {
        val map = hashMapOf<String, String>()
        map["moduleType"] = "quickActions"
        map["buttonType"] = "cardSurface"
        map["accessCardId"] = nfcCardInfoDto?.nonId.toString()
        map["cardName"] = nfcCardInfoDto?.cardName.toString()
        EventTracker.trackClick("902000", clickStatEventId, map)
        startCardSelectCover(activity, nfcCardInfoDto)
    }

    /**
     * The card is converted before launch, and only ActivityNotFoundException is caught. With a
     * null act, startActivity is skipped.
     */
    fun startCardSelectCover(act: Activity?, nfcCardInfoDto: NfcCardInfoDto?) {
        val intent = Intent(act, NFCCardSelectCoverActivity::class.java)

        try {
            intent.putExtra(
                "nfc_card_info",
                NfcCardConverter.toCardInfo(nfcCardInfoDto)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            act?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Same launch pattern as startCardSelectCover, but it opens the rename screen.
     */
    fun startCardEditName(act: Activity?, nfcCardInfoDto: NfcCardInfoDto?) {
        val intent = Intent(act, NFCCardEditNameActivity::class.java)

        try {
            intent.putExtra(
                "nfc_card_info",
                NfcCardConverter.toCardInfo(nfcCardInfoDto)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            act?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to the card service, if one is registered, with the current card or null.
     */
    fun openCardInService(act: Activity?, nfcCardInfoDto: NfcCardInfoDto?) {
        ServiceLocator.nfcCardService?.startCardPayment(act, nfcCardInfoDto)
    }

    /**
     * A DTO whose nonId is null also matches when no card is held, because both sides compare as
     * null.
     */
    private fun onNfcCardInfoChanged(dto: NfcCardInfoDto?) {
        Logger.info(
            TAG,
            "updateNfcCard nfcCardInfoDto?.nonId=${nfcCardInfoDto?.nonId} _dto.nonId=${dto?.nonId}"
        )
        if (dto != null) {
            if (nfcCardInfoDto?.nonId == dto.nonId) {
                nfcCardInfoDto = dto
                refreshCardFace()
            }
        }
    }

    /**
     * The face is not redrawn here, so the old rendering stays until the next refresh.
     */
    private fun onNfcCardRemoved(dto: NfcCardInfoDto?) {
        if (dto != null) {
            if (nfcCardInfoDto?.nonId == dto.nonId) {
                nfcCardInfoDto = null
            }
        }
    }

    private fun updateNfcNotSetVisibility(isNfcEnabled: Boolean) {
        binding.ctlNfcNotSet.visibility = if (!isNfcEnabled) View.VISIBLE else View.GONE
    }

    /**
     * If the nonId is null or blank, the card uid is hashed as the id. If both are missing, the id
     * is reported as "null".
     */
    private fun reportCardExposure() {
        val map = hashMapOf<String, String>()
        map["moduleType"] = "quickActions"
        map["cardName"] = nfcCardInfoDto?.cardName.toString()
        var nonId = nfcCardInfoDto?.nonId
        if (nonId.isNullOrBlank()) {
            // Fall back to an id derived from the card uid
            nonId = nfcCardInfoDto?.uid?.let { NfcDbHelper.hashUid(it) }
        }
        map["accessCardId"] = nonId.toString()
        EventTracker.trackPageView("902000", pageStatEventId, map)
    }

    private fun pauseCardAnimation() {
        binding.cra.pauseRipple()
        binding.eavSwipeCard.pauseAnimation()
    }

    private fun resumeCardAnimation() {
        binding.cra.resumeRipple()
        binding.eavSwipeCard.resumeAnimation()
    }

    /**
     * Example: isNewAddAccessCard is true, cardUpdateNoId is "A", the host is not
     * AccessCardUsePageAct, and the held nonId is "A". The flags are cleared, the row is queried
     * on IO and converted, and then the face is redrawn on the UI thread. In every other case it
     * redraws at once.
     */
    fun queryCardInfo() {
        val isAccessCardUsePageAct = activity is AccessCardUsePageAct
        val isNeedQuery =
            if (isNewAddAccessCard && !isAccessCardUsePageAct) {
                nfcCardInfoDto?.nonId == cardUpdateNoId
            } else {
                false
            }
        Logger.info(
            TAG,
            "queryCardInfo isNeedQuery=$isNeedQuery isNewAddAccessCard=$isNewAddAccessCard cardUpdateNoId=$cardUpdateNoId isAccessCardUsePageAct=$isAccessCardUsePageAct"
        )
        if (isNeedQuery) {
            // The flags are cleared before the coroutine starts, so a later fragment with the same
            // nonId does not reload again.
            isNewAddAccessCard = false
            cardUpdateNoId = null
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val dto = nfcCardInfoDto
                    Logger.info(TAG, "queryCardInfo async queryById id=${dto?.id}")
                    // A missing id queries id 0. The field is written from the IO thread before
                    // the UI-thread redraw reads it.
                    nfcCardInfoDto = NfcCardConverter.toDto(CardDbManager.queryById(nfcCardInfoDto?.id ?: 0L))
                    activity?.runOnUiThread {
                        refreshCardFace()
                    }
                } catch (e: Throwable) {
                    // On failure only a log line is written, and the face is left unrefreshed.
                    Logger.verbose(TAG, "refreshNfcCard error ${e.message}")
                }
            }
        } else {
            refreshCardFace()
        }
    }

    /**
     * The icon comes from cardType, or the default icon when there is no mapping. Without a card,
     * encryptType falls back to 0 and the name is shown.
     */
    fun refreshCardFace() {
        val iconRes =
            CardTipIcons.TIP_ICON_MAP[nfcCardInfoDto?.cardType] ?: R.drawable.icon_loc_tip

        binding.vCardFace.apply {
            setCardBgColorType(nfcCardInfoDto?.bgColorType)
            bindCard(
                iconRes,
                nfcCardInfoDto?.cardName,
                nfcCardInfoDto?.encryptType ?: 0
            )
            // An encryptType of 2 marks the face as encrypted.
            setEncrypted(nfcCardInfoDto?.encryptType == 2)
            updateVisibility(
                nfcCardInfoDto?.showCardName ?: true,
                nfcCardInfoDto?.encryptType ?: 0
            )
        }

        // Announces that the face for this itemId changed, and is posted even when no card is
        // held.
        EventBus.get().with("csl_updateCardFaceView_0120").post(itemId)
    }

    /**
     * Only events fired after this call use the new ids.
     */
    fun setStatEventIds(pageEventId: String, clickEventId: String) {
        this.pageStatEventId = pageEventId
        this.clickStatEventId = clickEventId
    }

    /**
     * Applies the same binding as refreshCardFace to a view supplied by the host. Views other than
     * NFCCardView are ignored, and no event is posted.
     */
    override fun updateCardFaceView(faceView: View) {
        if (faceView is NFCCardView) {
            faceView.apply {
                setCardBgColorType(nfcCardInfoDto?.bgColorType)
                val iconRes =
                    CardTipIcons.TIP_ICON_MAP[nfcCardInfoDto?.cardType] ?: R.drawable.icon_loc_tip
                bindCard(
                    iconRes,
                    nfcCardInfoDto?.cardName,
                    nfcCardInfoDto?.encryptType ?: 0
                )
                setEncrypted(nfcCardInfoDto?.encryptType == 2)
                updateVisibility(
                    nfcCardInfoDto?.showCardName ?: true, nfcCardInfoDto?.encryptType ?: 0
                )
            }
        }
    }

    /**
     * The NFC check, which may show a dialog, and the card entry launch happen only when a card is
     * held. Exposure and animation resume happen every time.
     */
    fun showCard() {
        nfcCardInfoDto?.let { dto ->
            checkNfcEnabled(requireActivity())

            ServiceLocator.nfcCardService?.launchCardEntry(activity, dto)
        }

        reportCardExposure()
        resumeCardAnimation()
    }
}
