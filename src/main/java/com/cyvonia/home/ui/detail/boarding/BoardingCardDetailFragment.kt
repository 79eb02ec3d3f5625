/*
 * Shows the detail screen for a boarding pass card: it fills labelled rows, a rotated QR image and
 * an optional attached picture from the card, and wires edit and delete actions into the toolbar.
 * Launch extras read in init are stored in cardIdType and cardAddType, and every statistics event
 * sent here includes one or both. renderCard runs whenever the base class supplies a card, while
 * onResume runs on each resume. The two meet in handleCardStatus through resultTag, so the
 * background view event still fires after a resume that happened before the card data arrived.
 */
package com.cyvonia.home.ui.detail.boarding

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.ui.cardView.BoardingPassCardView
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgDetailBoardingBinding
import com.cyvonia.home.ui.CustomCardAssociatedPicPreviewAct
import com.cyvonia.home.ui.detail.BaseCardDetailFragment
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import com.pririvan.image.ImageConfig
import com.pririvan.image.loadImage
import app.media2.toMediaInfo
import app.event.QrCodeGenerator
import account.session.ServiceLocator
import statistics.event.StatEvents
import ui.util.setThrottledClickListener as throttleClick
import app.util6.CommonUtils
import app.util6.Logger

/**
 * 登机牌卡详情页。
 *
 * 继承 [BaseCardDetailFragment]，绑定登机牌 ViewModel 与布局，
 * 实现登机牌特有的渲染逻辑（航班号、登机时间、二维码、媒体预览等）。
 */
@Router(path = "/card/detail/boarding/page")
class BoardingCardDetailFragment :
    BaseCardDetailFragment<FrgDetailBoardingBinding, BoardingPassCardVm>() {

    /**
     * Read from the launch intent in init, defaulting to "1" when the extra is missing or there is
     * no activity; sent as idType in every statistics event.
     */
    private var cardIdType = "1"
    /**
     * Sent only as IdentificationSource by trackCardView, and left empty when the extra is
     * missing.
     */
    private var cardAddType = ""

    /**
     * Scoped to the host activity, so other fragments of the same activity get this instance and
     * its cardVo.
     */
    private val viewModel: BoardingPassCardVm by activityViewModels()

    override fun createBinding(): FrgDetailBoardingBinding {
        return FrgDetailBoardingBinding.inflate(layoutInflater)
    }

    override fun getCardViewModel(): BoardingPassCardVm = viewModel

    override fun init() {
        super.init()
        // super.init() runs first so the base setup is complete before the extras are read and the
        // card view is configured.
        cardIdType = this.activity?.intent?.getStringExtra("args_card_id_type") ?: "1"
        cardAddType = this.activity?.intent?.getStringExtra("args_card_add_type") ?: ""
        val cv = getCardView()
        // Copy support is switched on only for the boarding pass card view; any other card view is
        // left unchanged.
        if (cv is BoardingPassCardView) {
            cv.copyFlightNumber = true
            cv.copyToClipboardFunc = View.OnClickListener { trackButtonClick("customCardDetails", "copy") }
        }
    }

    override fun renderCard(vo: BaseCustomCardVo) {
        Logger.d(TAG, "boarding updateView: ${JsonUtil.toJson(vo)}")
        // Cards of other types are ignored, so nothing below runs and the views keep their
        // previous contents.
        if (vo !is BoardingPassCardVo) return

        getCardView().setPreDisplayType(0)

        binding.flightNumber2.content = vo.flightNumber
        // Copies whatever content the row shows when tapped, which is the flight number set just
        // above.
        binding.flightNumber2.throttleClick {
            context?.also {
                CommonUtils.copyToClipboard(
                    it, binding.flightNumber2.content, getString(R.string.boarding_copy)
                )
            }
        }
        binding.departureDateTime2.content = CommonCardConvertor.dataTime2Str(
            vo.departureDate, vo.boardingTime
        )
        binding.departurePoint2.content = vo.departurePoint
        binding.destination2.content = vo.destination
        binding.passengerName2.content = vo.passengerName
        binding.seatNumber2.content = vo.seatNumber

        val groupNo = vo.group
        // A null or blank group hides its row and moves the seat row to position 3, for example ""
        // gives 3 and "B" gives 2, so the seat row fills the slot the group row would take.
        if (groupNo.isNullOrBlank()) {
            binding.groupNo2.visibility = View.GONE
            binding.seatNumber2.setPosition(3)
        } else {
            binding.groupNo2.visibility = View.VISIBLE
            binding.groupNo2.content = vo.group ?: ""
            binding.seatNumber2.setPosition(2)
        }

        // With no barcode content the whole QR section is hidden and no click handler is attached.
        if (vo.content.isBlank()) {
            binding.ctl1.visibility = View.GONE
        } else {
            binding.ctl1.visibility = View.VISIBLE
            val content = vo.content
            // A content type that is not an integer falls back to 2048, so "abc" and "" both give
            // 2048; the same value is passed to the preview screen.
            val contentType = vo.contentType.toIntOrNull() ?: 2048
            val bitmap = QrCodeGenerator.createBitmap(content, contentType)
            // If the generator returns null, no image is set here, but the click handler below is
            // still attached and opens the preview from the raw content.
            bitmap?.also {
                // Rotating by 90 degrees swaps the sides, so a 300x100 bitmap is shown as 100x300.
                binding.ivQrCode.setImageBitmap(rotateBitmap(it, 90))
            }
            binding.ivQrCode.throttleClick {
                trackButtonClick("viewBarcode", "viewBarcode")
                activity?.also { activity ->
                    CustomCardAssociatedPicPreviewAct.launchWithContent(
                        activity, content, contentType
                    )
                }
            }
        }

        // Without attached media the picture section is hidden and never loaded.
        if (vo.cardMedia == null) {
            binding.ctl2.visibility = View.GONE
        } else {
            binding.ctl2.visibility = View.VISIBLE
            binding.ivPicOfBoardingCard.loadImage(
                placeholder = R.drawable.ic_def_pic,
                error = R.drawable.ic_def_pic,
                scaleType = ImageConfig.ScaleType.FIT_CENTER,
                mediaSource = vo.cardMedia?.toMediaInfo(),
                listener = object : RequestListener<Drawable> {
                    // Returning false lets the image loader go on to show the error drawable
                    // itself.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ) = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The tag records a successful load, so the click handler below opens the
                        // preview only for a real picture and not for the placeholder or error
                        // drawable.
                        binding.ivPicOfBoardingCard.tag = "loadSuccess"
                        return false
                    }
                }
            )
            binding.ivPicOfBoardingCard.throttleClick {
                activity?.also {
                    if (binding.ivPicOfBoardingCard.tag == "loadSuccess") {
                        trackButtonClick("viewBoardingPass", "viewBoardingPass")
                        CustomCardAssociatedPicPreviewAct.launchWithMedia(it, vo.cardMedia)
                    }
                }
            }
        }

        Logger.d(TAG, "updateView: deactivateStatus=\$" + vo.status)
        // An expired card loses the edit menu item; toolbar, when set, must already hold the
        // inflated menu for findItem to succeed.
        if (vo.status == "EXPIRED") {
            toolbar?.let { it.menu.findItem(R.id.edit).isVisible = false }
        }
        // Lets the resume tracking finish if onResume came before the card data.
        handleCardStatus("STATUS_CARD_UPDATE")

        // The card view gets the card only after the detail rows are filled.
        getCardView().setBaseVo(vo)
    }

    /**
     * Returns a new bitmap rotated about the origin. Passing true for filter smooths the result,
     * and the source bitmap is not recycled here.
     */
    fun rotateBitmap(originBitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(
            originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true
        )
    }

    override fun setupToolbarMenu() {
        toolbar?.apply {
            inflateMenu(R.menu.toobar_menu_card_list_boarding_desc)
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.edit -> {
                        openEditCard()
                        trackButtonClick("more", "edit")
                    }
                    R.id.delete -> {
                        // Set to true only by the cancel button, so the dismiss listener reports 1
                        // for cancel and 2 for every other dismissal, including confirm.
                        var backgroundDismiss = false
                        FINUINearAlertDialog.Builder(
                            requireContext()
                        ).apply {
                            setTitle(getDeleteDialogTitle())
                            setMessage(getString(R.string.custom_delete_dialog_content))
                            setPositiveButton(
                                getString(R.string.custom_delete_dialog_confirm), { dialogInterface, _ ->
                                    getCardViewModel().cardVo?.also {
                                        getLoadStatusView().showDialog(requireActivity())
                                        queryType = TYPE_DELETE
                                        getCardViewModel().removeCard(it.id)
                                    }
                                    dialogInterface.dismiss()
                                    // Read after removeCard is called, and an empty string when no
                                    // card is loaded.
                                    val customCardId = getCardViewModel().cardVo?.id ?: ""
                                    StatEvents.reportClick(
                                        "904000",
                                        "pageClick_popupDeleteSecondaryConfirmation",
                                        mapOf(
                                            "moduleType" to "DeleteSecondaryConfirmation",
                                            "buttonType" to "confirm",
                                            "customCardId" to customCardId
                                        )
                                    )
                                }, true
                            )
                            setNegativeButton(
                                R.string.custom_delete_dialog_cancel
                            ) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                backgroundDismiss = true
                            }
                            setOnDismissListener {
                                onExitTypeReported((if (backgroundDismiss) 1 else 2).toString())
                            }
                            setOnCancelListener {
                            }
                        }.create().show()
                        // Reported right after the dialog is shown, together with the generic
                        // delete click below.
                        StatEvents.reportView(
                            "904000",
                            "pageView_popupDeleteSecondaryConfirmation",
                            mapOf(
                                "idType" to cardIdType,
                                "moduleType" to "DeleteSecondaryConfirmation"
                            )
                        )
                        trackButtonClick("more", "delete")
                    }
                }
                // Returns false for every item, including edit and delete.
                return@setOnMenuItemClickListener false
            }
        }
    }

    override fun getCardView(): CustomCardView = binding.cardView

    override fun getDeleteDialogTitle(): String =
        getString(R.string.custom_delete_dialog_title_boarding)

    override fun getToolbarTitle(): String =
        getString(R.string.custom_detail_title_boarding)

    override fun getLoadStatusView(): LoadStatusView = binding.loadStatusView

    /**
     * Sends one click event tagged with the card id type and the current card id, or an empty id
     * when no card is loaded.
     */
    fun trackButtonClick(moduleType: String, buttonType: String) {
        val customCardId = getCardViewModel().cardVo?.id ?: ""
        StatEvents.reportClick(
            "904000",
            "pageClick_customCardDetails",
            mapOf(
                "moduleType" to moduleType,
                "buttonType" to buttonType,
                "idType" to cardIdType,
                "customCardId" to customCardId
            )
        )
    }

    /**
     * Menu actions reported by the base class are sent as clicks of the customCardDetails module.
     */
    override fun reportMenuAction(action: String) {
        trackButtonClick("customCardDetails", action)
    }

    /**
     * A resume with a loaded card tracks the view at once. A resume without one records
     * STATUS_RESUME, and the next STATUS_CARD_UPDATE with a card tracks it and changes the tag.
     * Another update then sees no STATUS_RESUME and sends nothing more until the next resume.
     */
    fun handleCardStatus(createStatus: String) {
        // The card is read from the view model, not passed in, so it is whatever card the shared
        // view model holds at call time.
        val vo = getCardViewModel().cardVo as? BoardingPassCardVo
        if ("STATUS_RESUME" == createStatus && vo != null) {
            trackCardView(vo)
        } else if ("STATUS_RESUME" == createStatus) {
            resultTag = "STATUS_RESUME"
        } else if ("STATUS_CARD_UPDATE" == createStatus && "STATUS_RESUME" == resultTag && vo != null) {
            resultTag = "STATUS_CARD_UPDATE"
            trackCardView(vo)
        }
    }

    override fun getFaqUrl(): String {
        // The FAQ address is the server URL from the service locator with the card holder FAQ path
        // appended.
        return ServiceLocator.m2Service.getServerUrl() + "wallet/faq/cardHolder"
    }

    fun trackCardView(vo: BoardingPassCardVo?) {
        // Nothing is reported without a card.
        vo ?: return
        val customCardId = vo.id
        val barcode = vo.content
        StatEvents.reportView(
            "904000",
            "backgroundView_customCardDetails",
            mapOf(
                "pageId" to "13002",
                "idType" to cardIdType,
                "moduleType" to "customCardDetails",
                "customCardId" to (customCardId ?: ""),
                "IdentificationSource" to cardAddType,
                "modelViewBarcode" to (if (barcode.isNullOrBlank()) "0" else "1"),
                "modelViewBoardingPass" to (if (vo.cardMedia == null) "0" else "1")
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Both the page view and the status handling are skipped when cardId is null.
        cardId?.also { customCardId ->
            StatEvents.reportView(
                "904000",
                "pageView_customCardDetails",
                mapOf(
                    "moduleType" to "customCardDetails",
                    "idType" to cardIdType,
                    "customCardId" to customCardId
                )
            )
            handleCardStatus("STATUS_RESUME")
        }
    }
}
