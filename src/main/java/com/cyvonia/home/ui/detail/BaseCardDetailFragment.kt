/*
 * Shows one custom card in detail, taking the card from the URL-encoded "cardDto" JSON and
 * "cardId" intent extras, and refreshing it through the view model's query. Each path turns the
 * card into a BaseCustomCardVo, passes it through a security lock check and only then makes the
 * root view visible and calls the subclass's renderCard. The view model's detailLiveData,
 * deleteResultLiveData and errorLiveData drive refreshes, delete completion and error toasts.
 * queryType records which kind of request is pending, so an error from the initial database check
 * shows no toast. The toolbar menu handles edit, delete with a confirm dialog, and FAQ, and both
 * back paths report an exit type before leaving.
 */
package com.cyvonia.home.ui.detail

import android.content.Intent
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import app.card4.LoadingErrorText
import app.event.SecurityCheck
import app.util2.AppUtils
import app.util6.KeyguardHelper
import app.util6.Logger
import app.util6.ToastUtil
import app.wallet.card2.CommonCard
import account.session.ServiceLocator
import eventbus.EventBus
import card.router.CardNavigator
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.R
import com.cyvonia.home.data.CardDataConverter
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import com.cyvonia.home.viewmodel.BaseCustomCardVm
import statistics.event.StatEvents
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Subclasses supply the view model, views, titles, FAQ URL and rendering, and the open hooks below
 * do nothing unless overridden.
 */
abstract class BaseCardDetailFragment<VB : ViewBinding, VM : BaseCustomCardVm> :
    BaseFragment<VB>() {
    /**
     * Filled from the "cardId" intent extra in init, and stays null when the extra is absent.
     */
    var cardId: String? = null

    abstract fun getCardViewModel(): VM

    /**
     * Called right after the delete confirmation dialog is shown.
     */
    open fun onDeleteDialogShown() {
    }

    abstract fun getToolbarTitle(): String
    abstract fun getDeleteDialogTitle(): String
    abstract fun getCardView(): CustomCardView

    abstract fun getLoadStatusView(): LoadStatusView

    abstract fun getFaqUrl(): String

    /**
     * Receives "confirm" after the delete dialog's positive button is pressed, even when there was
     * no cardVo to delete.
     */
    open fun onButtonAction(buttonType: String) {
    }

    abstract fun reportMenuAction(type: String)

    abstract fun renderCard(vo: BaseCustomCardVo)

    /**
     * Receives "1" or "2" when the delete dialog is dismissed.
     */
    open fun onExitTypeReported(exitType: String) {
    }

    /**
     * Observers are registered before trySetCardWithJson starts any query, so the first query
     * result is delivered to them.
     */
    override fun init() {
        super.init()

        toolbar?.let { toolbar ->
            toolbar.setTitleMarginStart(0)
            toolbar.isTitleCenterStyle = false
            toolbar.title = getToolbarTitle()
            toolbar.titleTextSize = 18f

            toolbar.setNavigationOnClickListener {
                StatEvents.reportEvent(
                    "904000",
                    "pageExit_customCardDetails",
                    mapOf("exittype" to "1")
                )
                // Disabling the callback first makes the re-dispatched back press skip
                // mOnBackPressedCallback, so exittype "2" is not reported on top of "1".
                mOnBackPressedCallback.isEnabled = false
                requireActivity().onBackPressed()
            }
        }
        setupToolbarMenu()
        val viewModel = getCardViewModel()

        viewModel.detailLiveData.observe(this) { card ->
            getLoadStatusView().reset()

            // The comparison uses equals, so a query returning a card equal to the one already
            // held causes no re-render.
            if (card != viewModel.cardDto) {
                viewModel.cardDto = card
                // The converter works on lists, so the card is wrapped and the first result taken,
                // or null. cardDto is updated even when the result is not a BaseCustomCardVo, and
                // in that case nothing is rendered.
                val vo =
                    CardDataConverter.instance
                        .toBaseCardVos(arrayListOf<CommonCard>(card))
                        .getOrNull(0)
                if (vo is BaseCustomCardVo) {
                    viewModel.cardVo = vo
                    // If the unlock fails and the lock is not forced, the root view stays hidden.
                    checkSafeLevelLock(vo.safeLevel) { unlocked ->
                        if (unlocked) {
                            getCardView().post {
                                getCustomBinding().root.isVisible = true
                                renderCard(vo)
                            }
                        }
                    }
                }
            }
        }

        viewModel.deleteResultLiveData.observe(this) { success ->
            getLoadStatusView().reset()
            // A successful delete tells listeners of the finish event to close and then ends this
            // page too.
            if (success == true) {
                // The current time is posted only as the event payload.
                EventBus.getDefault().with("CustomCardUseActivity_Finish").post(System.currentTimeMillis())
                activity?.finish()
            } else {
                ToastUtil.showLong(getString(R.string.custom_delete_fail))
            }
        }

        viewModel.errorLiveData.observe(this) { error ->
            getLoadStatusView().reset()
            // Only update and delete requests show a toast, and a failing background check after
            // opening stays silent.
            if (queryType != TYPE_QUERY_FOR_CHECK_DB) {
                ToastUtil.showShort(LoadingErrorText.getLoadingFailedMessage(this.requireContext()))
            }
        }

        cardId = activity?.intent?.getStringExtra("cardId")
        val cardDtoExtra = activity?.intent?.getStringExtra("cardDto")

        // The JSON extra is URL-decoded before parsing.
        trySetCardWithJson(cardDtoExtra?.let { URLDecoder.decode(it) }, cardId)

        val id = cardId
        // id is captured once, so update events for any other card id are ignored. A matching item
        // is refetched with the spinner shown.
        EventBus.getDefault().with("cards_update").observe(this, Consumer { item ->
            if (item == id) {
                getLoadStatusView().showDialog(this.requireActivity())
                queryType = TYPE_QUERY_FOR_UPDATE
                viewModel.query(item as String)
            }
        })


        // Tied to the view lifecycle, so the callback is removed along with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            this.viewLifecycleOwner,
            mOnBackPressedCallback
        )
        // Hidden last, and the render paths make it visible again inside getCardView().post, which
        // runs after init returns, so this line cannot override them.
        getCustomBinding().root.isVisible = false
    }


    /**
     * The listener returns false whichever item was clicked.
     */
    open fun setupToolbarMenu() {
        toolbar?.let { toolbar ->
            toolbar.inflateMenu(R.menu.toobar_menu_card_list)
            toolbar.setOnMenuItemClickListener { item: MenuItem? ->
                item?.let {
                    if (it.itemId == R.id.edit) {
                        openEditCard()
                        reportMenuAction("edit")
                    } else if (it.itemId == R.id.delete) {
                        // Only the cancel button sets this. The dismiss listener, which also runs
                        // after confirm, reads it to choose the exit type.
                        var isOpenFAQ = false
                        val dialog = FINUINearAlertDialog.Builder(requireContext())
                            .setTitle(getDeleteDialogTitle())
                            .setMessage(getString(R.string.custom_delete_dialog_content))
                            .setPositiveButton(
                                getString(R.string.custom_delete_dialog_confirm),
                                { dialog, _ ->
                                    getCardViewModel().cardVo?.let { card ->
                                        getLoadStatusView().showDialog(this.requireActivity())
                                        // Marks the pending request as a delete, so its error
                                        // shows a toast.
                                        queryType = TYPE_DELETE
                                        getCardViewModel().removeCard(card.id)
                                    }
                                    dialog.dismiss()
                                    onButtonAction("confirm")
                                }, true
                            )
                            .setNegativeButton(
                                R.string.custom_delete_dialog_cancel,
                                { dialog, _ ->
                                    dialog.dismiss()
                                    isOpenFAQ = true
                                })
                            .setOnDismissListener { dialog ->
                                // "1" when the dialog was closed with the cancel button, else "2"
                                onExitTypeReported(if (isOpenFAQ) "1" else "2")
                            }
                            .setOnCancelListener { dialog ->
                            }.create()
                        dialog.show()
                        onDeleteDialogShown()
                        reportMenuAction("delete")
                    } else if (it.itemId == R.id.faq) {
                        CardNavigator.open(toolbar.context, getFaqUrl())
                        reportMenuAction("faq")
                    }
                }
                false
            }
        }
    }

    var resultTag = ""
    /**
     * Starts as the database check, and the query paths set it before calling query.
     */
    open var queryType = TYPE_QUERY_FOR_CHECK_DB

    /**
     * There are three cases. With JSON, the card is parsed and rendered at once and then queried
     * by id. Without JSON and without a cached dto, the repository's card is observed and queried.
     * Otherwise an existing cardVo is rendered again.
     */
    private fun trySetCardWithJson(
        cardDtoJson: String?,
        id: String?
    ) {
        if (cardDtoJson != null) {
            try {
                val cardDto = JsonUtil.fromJson<CommonCard>(cardDtoJson)
                if (cardDto != null) {
                    getCardViewModel().cardDto = cardDto
                    val vo =
                        CardDataConverter.instance
                            .toBaseCardVos(arrayListOf<CommonCard>(cardDto)).getOrNull(0)
                    if (vo is BaseCustomCardVo) {
                        getCardViewModel().cardVo = vo
                        checkSafeLevelLock(vo.safeLevel) { unlocked ->
                            if (unlocked) {
                                getCardView().post {
                                    getCustomBinding().root.isVisible = true
                                    renderCard(vo)
                                }
                            }
                        }
                    }
                }
                // Runs even when parsing yields null, but not when parsing throws.
                if (id != null) {
                    queryType = TYPE_QUERY_FOR_CHECK_DB
                    getCardViewModel().query(id)
                }
            } catch (e: Exception) {
                // A parse failure is only logged, and the card is neither rendered nor queried.
                e.printStackTrace()
            }
        } else if (getCardViewModel().cardDto == null) {
            if (id != null) {
                // Unlike detailLiveData, every non-null emission here is rendered again, with no
                // equality check.
                ServiceLocator.cardRepository.getCard(id)
                    .observe(this) { card ->
                        if (card != null) {
                            getCardViewModel().cardDto = card
                            val vo =
                                CardDataConverter.instance
                                    .toBaseCardVos(
                                        arrayListOf<CommonCard>(
                                            card
                                        )
                                    ).getOrNull(0)
                            if (vo is BaseCustomCardVo) {
                                getCardViewModel().cardVo = vo
                                checkSafeLevelLock(vo.safeLevel) { unlocked ->
                                    if (unlocked) {
                                        getCardView().post {
                                            getCustomBinding().root.isVisible = true
                                            renderCard(vo)
                                        }
                                    }
                                }
                            }
                        }
                    }
                queryType = TYPE_QUERY_FOR_CHECK_DB
                // The repository observer and the view model query both start, so the card can be
                // rendered from either source.
                getCardViewModel().query(id)
            }
        } else if (getCardViewModel().cardVo != null) {
            getCardViewModel().cardVo?.let { card ->
                checkSafeLevelLock(card.safeLevel) { unlocked ->
                    if (unlocked) {
                        getCardView().post {
                            getCustomBinding().root.isVisible = true
                            renderCard(card)
                        }
                    }
                }
            }
        }
    }


    /**
     * The action runs with true at once when the safe logo is disabled for this level or the
     * device has no secure keyguard. Otherwise it waits for the observed result of
     * SecurityCheck.onSafeLogence.
     */
    private fun checkSafeLevelLock(safeLevel: String, action: Consumer<Boolean>) {
        Logger.debug(TAG, "showLockDialog: safeLevel=$safeLevel")
        if (!SecurityCheck.isSafeLogoEnable(safeLevel)) {
            action.accept(true)
            return
        }
        if (!KeyguardHelper.isKeyguardSecure(AppUtils.appContext)) {
            action.accept(true)
            return
        }
        SecurityCheck.onSafeLogence(safeLevel, "customCardDtls")
            .observe(this) { successful: Boolean ->
                if (successful) {
                    action.accept(true)
                } else {
                    // A failed unlock on a forced lock leaves the page
                    if ("forcedLock" == safeLevel) {
                        // Both the back press and the finish are issued, so the page closes even
                        // if the back press is handled elsewhere.
                        requireActivity().onBackPressed()
                        this.activity?.finish()
                    } else {
                        action.accept(false)
                    }
                }
            }
    }

    /**
     * Returns without opening the editor when there is no cardDto or it has no detail.
     */
    open fun openEditCard() {
        val cardDto = getCardViewModel().cardDto ?: return
        val detail = cardDto.detail
        if (detail == null) {
            return
        }
        val i = Intent(context, CustomEditCardActivity::class.java)
        i.putExtra("typeName", "PASSES")
        // toString on a null type passes the text "null", and the card id below does the same.
        i.putExtra("subTypeName", getCardViewModel().cardVo?.type.toString())
        i.putExtra("editMod", "modify")
        i.putExtra("cardId", getCardViewModel().cardDto?.cardId.toString())
        // The detail is URL-encoded for the extra.
        i.putExtra("detailDto", URLEncoder.encode(getCardViewModel().cardDto?.detail))
        i.putExtra("args_card_id_type", activity?.intent?.getStringExtra("args_card_id_type"))
        i.putExtra("args_card_add_type", activity?.intent?.getStringExtra("args_card_add_type"))
        startActivity(i)
    }

    /**
     * Starts enabled and disables itself before re-dispatching, so the second back press reaches
     * the default handling instead of looping here.
     */
    private val mOnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            StatEvents.reportEvent("904000", "pageExit_customCardDetails", mapOf("exittype" to "2"))
            isEnabled = false
            requireActivity().onBackPressed()
        }
    }

    companion object {
        /**
         * The first three constants are the values queryType takes in this class.
         */
        const val TYPE_QUERY_FOR_CHECK_DB = "TYPE_QUERY_FOR_CHECK_DB"
        const val TYPE_QUERY_FOR_UPDATE = "TYPE_QUERY_FOR_UPDATE"
        const val TYPE_DELETE = "TYPE_DELETE"
        const val STATUS_RESUME: String = "STATUS_RESUME"
        const val STATUS_CARD_UPDATE: String = "STATUS_CARD_UPDATE"
    }
}
