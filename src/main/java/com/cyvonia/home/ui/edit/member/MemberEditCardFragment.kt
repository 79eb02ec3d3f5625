/*
 * Runs the add-or-modify form for a membership card: the form list is inflated asynchronously, and
 * work that needs it goes through runOrQueue until that inflation finishes. The launching intent's
 * recognition results then seed the activity-scoped MemberCardVm. Typed values are flushed into
 * viewModel.cachedDetail as a copied MemberCardDto, and that draft is what saving, change
 * detection and analytics read. Saving goes through refreshCardView: with no local cover path it
 * submits at once; otherwise it uploads the cover, and the mediaLiveData observer calls
 * refreshCardView again once the upload returns. LiveData observers show the success page, fill
 * fields, render defaults and report errors, while two back-press callbacks split retention and
 * exit handling.
 */
package com.cyvonia.home.ui.edit.member

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.didi.drouter.annotation.Router
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.dto.CommonCardTypeDto
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basewallet.data.MemberCardVo
import com.cyvonia.basewallet.data.dto.MemberCardDto
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.basic.util.KeyboardHelper
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgEditMemberPageBinding
import com.cyvonia.home.databinding.FrgEditMemberPageListBinding
import com.cyvonia.home.ui.edit.BaseCustomEditCardFragment
import com.cyvonia.home.viewmodel.MemberCardVm
import com.cyvonia.network.core.CommOsNetworkError
import eventbus.EventBus as AppEventBus
import com.bumptech.glide.Glide
import app.json.BaseCardDto
import app.util2.AppUtils
import app.util6.Logger
import app.util6.ToastUtil
import app.wallet.card2.isSemanticRecognition
import account.session.ServiceLocator
import card.router.CardNavigator
import media.MediaSource
import statistics.event.StatEvents
import java.util.function.Function

/**
 * The route path below is how navigation code reaches this fragment; everything it shows inside
 * the scroll view depends on listBinding, which only exists after the asynchronous inflation in
 * init.
 */
@Router(path = "/card/edit/member/page")
class MemberEditCardFragment : BaseCustomEditCardFragment<FrgEditMemberPageBinding, MemberCardVm>() {

    /**
     * Binding for the asynchronously inflated form list. It stays null until the inflate callback
     * in init runs, which is why form access is wrapped in runOrQueue and then dereferenced with
     * !!.
     */
    private var listBinding: FrgEditMemberPageListBinding? = null

    /**
     * Scoped to the host activity rather than this fragment, so state such as cachedDetail,
     * cardNumber and sessionReady outlives this fragment being replaced by the success fragment.
     */
    override val viewModel: MemberCardVm by activityViewModels()

    // 条码录入页返回结果
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        runOrQueue { handleBarCodeResult(result) }
    }

    override val loadStatusView: LoadStatusView
        get() = binding.loadStatusView

    override val submitButton: COUIButton
        get() = binding.opButton

    /**
     * Any editMode other than add or modify yields an empty title.
     */
    override val toolbarTitle: String
        get() = when (editMode) {
            "add" -> getString(R.string.custom_edit_title_member)
            "modify" -> getString(R.string.custom_edit_title_modify_member)
            else -> ""
        }

    override fun createBinding(): FrgEditMemberPageBinding {
        return FrgEditMemberPageBinding.inflate(layoutInflater)
    }

    /**
     * Sets up the toolbar close action first, then starts the list inflation. Everything that
     * dereferences listBinding runs either inside the inflate callback or through runOrQueue.
     */
    override fun init() {
        super.init()
        // Closing from the toolbar records exit type 1 and disables mBackPressedCallback before
        // dispatching back, so that callback does not run and overwrite cardType with 2 on the way
        // out.
        toolbar?.setNavigationOnClickListener {
            trackAction("close")
            cardType = "1"
            mBackPressedCallback.isEnabled = false
            requireActivity().onBackPressed()
        }
        // The inflated list is bound, the fragment is marked ready and queued actions are drained,
        // then the view is attached. parseIntentExtras and observeViewModel come last because both
        // dereference listBinding.
        asyncLayoutInflater.inflate(R.layout.frg_edit_member_page_list, binding.sv) { viewInflated, _, _ ->
            listBinding = FrgEditMemberPageListBinding.bind(viewInflated)
            isReady = true
            Logger.d("TAG_TAG", "isInflater, pendingActions SIZE = ${pendingActions.size}")
            for (action in pendingActions) {
                action.invoke()
            }
            // Cleared after the loop so each queued action runs once.
            pendingActions.clear()
            binding.sv.addView(viewInflated, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            parseIntentExtras()
            observeViewModel()
        }
    }

    /**
     * Reads addType and two serialized recognition results from the activity intent and picks one
     * source. The AI result is used when the experiment flag is on and it is not marked as
     * fallback; otherwise the text-recognition result is used. Either path sets ocrText and
     * textResult before starting recognition work. When the chosen result is absent, only the card
     * preview and the barcode entry are set up.
     */
    private fun parseIntentExtras() {
        val addType = activity?.intent?.getStringExtra("addType")
        val textRecognitionResult = activity?.intent?.getSerializableExtra("textRecognitionResult") as? IMlkitService.TextRecognitionResult
        val aiRecognitionResult = activity?.intent?.getSerializableExtra("aiRecognitionResult") as? IMlkitService.AIRecognitionResult
        Logger.d(
            TAG, "addType=$addType, " +
                    "textRecognitionResult=$textRecognitionResult, aiRecognitionResult=$aiRecognitionResult"
        )
        val semanticRecognition = ServiceLocator.getCardRepositoryService().getExperimentGroup().isSemanticRecognition()
        // Only an explicit isFallBack of 1 counts. A null AI result counts as not fallen back, so
        // with the experiment on and no AI result, neither branch below starts any recognition
        // work.
        val isFallBack = aiRecognitionResult?.isFallBack == 1
        // Runs before the view model receives the recognition results, so the first preview
        // reflects only cached or default data.
        initCardView(addType, textRecognitionResult, aiRecognitionResult, semanticRecognition, isFallBack)
        viewModel.aiResult = aiRecognitionResult
        // 实验组，并且大模型识别未降级
        if (semanticRecognition && !isFallBack) {
            if (aiRecognitionResult != null) {
                viewModel.ocrText = addType
                val barCodeResult = aiRecognitionResult.result?.result
                if (barCodeResult != null) {
                    // The AI barcode type is mapped through BarCodeResult's format map. An
                    // unmapped type or a blank code leaves viewModel.textResult as it was.
                    val format = BarCodeResult.getFormatMap()[barCodeResult.codeType]
                    val code = barCodeResult.code
                    if (format != null && !code.isBlank()) {
                        // Replaces whatever barcodes the text recognizer found with the single
                        // AI-decoded one. When there is no text result, the safe call skips the
                        // assignment and textResult is stored as null.
                        textRecognitionResult?.barCodeList = arrayListOf(BarCodeResult.create(format, code))
                        viewModel.textResult = textRecognitionResult
                    }
                }
                viewModel.postAiMedia(aiRecognitionResult.aiMedia, aiRecognitionResult.bgColor)
                viewModel.postRecognizedCard(aiRecognitionResult.result?.result)
            }
        } else {
            // 非实验组，或者大模型识别降级，使用文字识别结果
            if (textRecognitionResult != null) {
                viewModel.ocrText = addType
                viewModel.textResult = textRecognitionResult
                // With sessionReady false, the upload started next is a pre-upload.
                // onCoverImageChanged stores the returned media but stops before saving, and
                // handleSubmitError drops any errors from it.
                viewModel.sessionReady = false
                viewModel.uploadCoverImage(textRecognitionResult.textPicPath)
                viewModel.analyzeCardNumber(textRecognitionResult)
            }
        }
        // Wired here, after inflation, because barCodeEntry lives in listBinding.
        listBinding!!.barCodeEntry.setActivityResultLauncher(activityLauncher)
        listBinding!!.barCodeEntry.clickAddBarCodeCall = ::onAddBarCodeClick
        listBinding!!.barCodeEntry.clickViewBarCodeCall = ::onViewBarCodeClick
        listBinding!!.remark2.removeBoxBackground()
        updateOpButtonText()
    }

    /**
     * Only modify mode uses the save label; add and any other mode use the add label.
     */
    fun updateOpButtonText() {
        binding.opButton.text = when (editMode) {
            "add" -> {
                getString(R.string.member_edit_page_buttun_text)
            }
            "modify" -> {
                getString(R.string.member_edit_btn_save)
            }
            else -> {
                getString(R.string.member_edit_page_buttun_text)
            }
        }
    }

    /**
     * Builds the initial cached MemberCardDto and renders the card preview. Modify mode, and add
     * mode with a non-manual addType, keep the draft's own media. A manual add with no cardMedia
     * yet looks up the MEMBERSHIP_CARD common card type: a hit takes its ext default image, while
     * a miss requests the type through getCardDefaultImage and leaves onCardTypeLoaded to finish.
     */
    fun initCardView(
        addType: String?,
        result: IMlkitService.TextRecognitionResult?,
        aiResult: IMlkitService.AIRecognitionResult?,
        semanticRecognition: Boolean,
        fallback: Boolean,
    ) {
        // Starts from the cached draft so earlier edits survive; a missing draft, or one of
        // another type, yields an empty MemberCardDto.
        var dto = viewModel.cachedDetail as? MemberCardDto ?: MemberCardDto()
        var dtoAddType = dto.addType
        var coverFilePath = dto.coverFilePath
        var defaultImageId: MediaDto? = dto.cardMedia
        if (editMode == "add") {
            // In add mode a null addType means manual entry.
            dtoAddType = addType ?: "MANUAL"
            // Uses the same source choice as parseIntentExtras, so the cover path comes from
            // whichever recognition result drives the form.
            coverFilePath = if (semanticRecognition && !fallback) {
                aiResult?.textPicPath.orEmpty()
            } else {
                result?.textPicPath.orEmpty()
            }
            if (dtoAddType == "MANUAL") {
                if (viewModel.cardMedia == null) {
                    val defaultImageIdDto = ServiceLocator.getCardRepositoryService().findCommonCardType("MEMBERSHIP_CARD")
                    if (defaultImageIdDto != null) {
                        val defaultImageId = defaultImageIdDto.ext?.get("defaultImageId")
                        val defaultImageUrl = defaultImageIdDto.ext?.get("defaultImageUrl")
                        // If the type is found but its ext lacks either value, the draft is left
                        // unchanged and only the preview below is refreshed.
                        if (!defaultImageId.isNullOrEmpty() && !defaultImageUrl.isNullOrEmpty()) {
                            viewModel.cardMedia = MediaDto(defaultImageId, defaultImageUrl)
                            Logger.d(TAG, "initCardView: defaultImageId=$defaultImageId, defaultImageUrl=$defaultImageUrl")
                            dto = dto.copy(addType = dtoAddType, cardMedia = viewModel.cardMedia, coverFilePath = coverFilePath)
                            viewModel.cachedDetail = (dto)
                        }
                        val basicVo: MemberCardVo? = viewModel.toCardVo(safeLevel, cardId)
                        if (null != basicVo) {
                            listBinding!!.cardView.setBaseVo(basicVo)
                        }
                    } else {
                        viewModel.getCardDefaultImage("MEMBERSHIP_CARD")
                    }
                    // Returns early on both the hit and the miss, skipping the generic copy below.
                    // On a miss, the preview is rendered later by onCardTypeLoaded.
                    return
                } else {
                    // A default chosen earlier, by onCardTypeLoaded or a previous run, is reused
                    // instead of being looked up again.
                    defaultImageId = viewModel.cardMedia
                }
            }
        }
        // In modify mode all three values came from dto itself, so this copy changes no content.
        // In non-manual add mode it sets addType and the recognized cover path.
        dto = dto.copy(addType = dtoAddType, cardMedia = defaultImageId, coverFilePath = coverFilePath)
        viewModel.cachedDetail = (dto)
        val basicVo: MemberCardVo? = viewModel.toCardVo(safeLevel, cardId)
        if (null != basicVo) {
            listBinding!!.cardView.setBaseVo(basicVo)
        }
        Logger.d(
            TAG, "initCardView: " +
                    "dtoAddType=$dtoAddType, coverFilePath=$coverFilePath, defaultImageId=${defaultImageId?.mediaId}"
        )
    }

    /**
     * Called once, from the inflate callback. Data observers use the fragment as lifecycle owner,
     * while the back callback is bound to viewLifecycleOwner.
     */
    private fun observeViewModel() {
        viewModel.cardIdLiveData.observe(this) { cardId ->
            showSuccessPage(cardId)
        }
        viewModel.updateResultLiveData.observe(this) { isSuccess ->
            showSaveSuccessToast(isSuccess)
        }
        viewModel.cardLiveData.observe(this) { dto ->
            fillCardFields(dto)
        }
        viewModel.mediaLiveData.observe(this) { dto ->
            onCoverImageChanged(dto)
        }
        viewModel.aiMediaLiveData.observe(this) { dto ->
            onCardMediaChanged(dto)
        }
        viewModel.uploadErrorLiveData.observe(this) { error ->
            handleSubmitError(error)
        }
        viewModel.cardTypeLiveData.observe(this) { dto ->
            onCardTypeLoaded(dto)
        }
        // 注册返回键拦截回调
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, mBackPressedCallback)
    }

    /**
     * Shows the overlay and sets a mode-specific loading text. The button only moves from state 0
     * to 1; hideLoading reverses that only from state 1, so repeated calls do not stack.
     */
    override fun showLoading() {
        showOverlay()
        binding.opButton.setLoadingText(
            if (editMode == "add") {
                getString(R.string.boarding_adding)
            } else {
                getString(R.string.boarding_saveing)
            }
        )
        if (binding.opButton.buttonState == 0) {
            binding.opButton.buttonState = 1
            binding.opButton.isClickable = false
        }
    }

    /**
     * Add mode submits any cached draft as a new card. Modify mode needs both a non-empty cardId
     * and a draft. Any other editMode does nothing.
     */
    fun saveCardIfNeeded() {
        if (editMode == "add") {
            val cardDto = viewModel.cachedDetail
            if (cardDto != null) {
                viewModel.addCardDefault(cardDto)
            }
        } else if (editMode == "modify" && !cardId.isNullOrEmpty() && viewModel.cachedDetail != null) {
            viewModel.showCardWithoutCheck(cardId!!, viewModel.cachedDetail!!)
        }
    }

    /**
     * Flattens the draft into one analytics string. For example, name Gym, number 123 and an empty
     * remark give membershipCardName=Gym,membershipCardId=123,remarks=.
     */
    private fun buildIdentificationResults(): String {
        val cardDto = viewModel.cachedDetail as? MemberCardDto
        val cardName = cardDto?.cardName.orEmpty()
        val cardNumber = cardDto?.cardNumber.orEmpty()
        val remark = cardDto?.remark.orEmpty()
        return "membershipCardName=$cardName," + "membershipCardId=$cardNumber," + "remarks=$remark"
    }

    // 识别结果与手工输入对比
    fun buildComparisonResults(): String {
        // Compares the current form text with the card last pushed through cardLiveData and scores
        // 1 per field that still matches. For example, a kept name with an edited number gives
        // membershipCardName_1,membershipCardId_0.
        val cardDto = viewModel.cardLiveData.value
        val cardNameResult = if (listBinding?.cardName2?.getEditText() == cardDto?.cardName) 1 else 0
        val cardNumberResult = if (listBinding?.cardNumber2?.getEditText() == cardDto?.cardNumber) 1 else 0
        return "membershipCardName_$cardNameResult,membershipCardId_$cardNumberResult"
    }

    /**
     * Only the card name is checked. validate gets a predicate that is true for empty input, and
     * the code treats a true return as failure. The first failing field is focused and scrolled
     * into view.
     */
    override fun isInputValid(): Boolean {
        val items = arrayOf(
            listBinding!!.cardName2,
        )

        for (item in items) {
            if (item.validate(Function<String, Boolean> { input -> input!!.isEmpty() })) {
                item.focusEditText()
                binding.sv.smoothScrollToView(item)
                return false
            }
        }

        return true
    }

    /**
     * Queued so a tap that arrives before inflation still submits once the list exists.
     */
    override fun onSaveClick() {
        runOrQueue { submitForm() }
    }

    /**
     * The keyboard is hidden and the draft flushed before validation, because refreshCardView
     * reads cachedDetail rather than the fields. A failed check returns without tracking the save.
     */
    private fun submitForm() {
        KeyboardHelper.hideKeyboardForActivity(requireActivity())
        flushInput()
        if (!isInputValid()) {
            return
        }
        refreshCardView()
        trackAction("save")
    }

    /**
     * Saves in two passes. With no local coverFilePath the draft is submitted right away. With
     * one, the cover is uploaded; onCoverImageChanged then clears coverFilePath and calls back
     * here, so the second pass takes the submit branch.
     */
    fun refreshCardView() {
        val memberDto = viewModel.cachedDetail as? MemberCardDto
        showLoading()
        if (memberDto?.coverFilePath.isNullOrEmpty()) {
            saveCardIfNeeded()
        }
        // Set true on both paths, so handleSubmitError reports failures and a cover upload result
        // continues into saving instead of stopping at the pre-upload check.
        viewModel.sessionReady = true
        if (!memberDto?.coverFilePath.isNullOrEmpty()) {
            // 有本地封面图时上传封面
            viewModel.uploadCoverImage(memberDto?.coverFilePath)
        }
    }

    /**
     * With no origin, as for a new card, any non-empty name, number, remark or barcode content
     * counts as a change. With an origin, any difference in those four fields does. Both drafts
     * null means no change.
     */
    override fun hasUnsavedChanges(origin: BaseCardDto?, collected: BaseCardDto?): Boolean {
        val originDto = origin as? MemberCardDto
        val collectedDto = collected as? MemberCardDto
        if (originDto == null) {
            if (collectedDto == null) {
                return false
            }
            // 新增卡片时，任一字段已填写即视为有修改
            if (collectedDto.cardName.isNotEmpty() || collectedDto.cardNumber.isNotEmpty()
                || collectedDto.remark.isNotEmpty() || collectedDto.content.isNotEmpty()
            ) {
                return true
            }
        } else if (originDto.cardName != collectedDto?.cardName
            || originDto.cardNumber != collectedDto!!.cardNumber || originDto.remark != collectedDto.remark
            || originDto.content != collectedDto.content
        ) {
            return true
        }
        return false
    }

    fun clearInputFocus() {
        val items = arrayOf(
            listBinding!!.cardName2,
            listBinding!!.cardNumber2,
            listBinding!!.remark2,
        )
        for (item in items) {
            item.clearFocus()
        }
    }

    /**
     * Queued so the draft is only written from a form that exists.
     */
    override fun flushInput() {
        runOrQueue { saveCardDraft() }
    }

    /**
     * Forwards the barcode screen's result to the entry view; the registered launcher queues this
     * call in case the result arrives before inflation.
     */
    private fun handleBarCodeResult(result: ActivityResult) {
        listBinding!!.barCodeEntry.onActivityResult(result)
    }

    override fun bindCardData(dto: BaseCardDto) {
        runOrQueue { fillFormFromDto(dto) }
    }

    /**
     * Drafts of other types are ignored. A missing or non-numeric contentType falls back to 256,
     * the same default saveCardDraft starts from.
     */
    private fun fillFormFromDto(dto: BaseCardDto) {
        if (dto is MemberCardDto) {
            listBinding!!.cardName2.setEditText(dto.cardName)
            listBinding!!.cardNumber2.setEditText(dto.cardNumber)
            listBinding!!.remark2.setEditText(dto.remark)
            listBinding!!.barCodeEntry.showBarCode(
                dto.contentType?.toIntOrNull() ?: 256,
                dto.content,
                null,
                ""
            )
        }
    }

    /**
     * Rebuilds cachedDetail from the three text fields and the barcode entry. Either way, the
     * stored barcode mirrors the entry: its text and format when it holds a result, empty strings
     * when it holds none.
     */
    private fun saveCardDraft() {
        val cardDto = viewModel.cachedDetail as? MemberCardDto ?: MemberCardDto()
        var content = cardDto.content
        var contentType = cardDto.contentType ?: "256"
        listBinding!!.barCodeEntry.barCodeResult?.let {
            content = it.barcodeText
            contentType = it.barcodeFormat.toString()
        }
        if (listBinding!!.barCodeEntry.barCodeResult == null) {
            content = ""
            contentType = ""
        }
        viewModel.cachedDetail = (
            cardDto.copy(
                cardName = listBinding!!.cardName2.getEditText(),
                cardNumber = listBinding!!.cardNumber2.getEditText(),
                remark = listBinding!!.remark2.getEditText(),
                content = content,
                contentType = contentType
            )
        )
    }

    /**
     * Clears input focus and scrolls to the barcode entry, then reports a preview click for the
     * scanner module.
     */
    private fun onViewBarCodeClick() {
        clearInputFocus()
        binding.sv.scrollToView(listBinding!!.barCodeEntry)
        reportPageClick(mapOf(
            "moduleType" to "barcodeScannerModule",
            "buttonType" to "preview"))
    }

    /**
     * Same scroll as a preview, but reported with buttonType add.
     */
    private fun onAddBarCodeClick() {
        clearInputFocus()
        binding.sv.scrollToView(listBinding!!.barCodeEntry)
        reportPageClick(mapOf(
            "moduleType" to "barcodeScannerModule",
            "buttonType" to "add"))
    }

    fun reportPageClick(extraInfo: Map<String, String>) {
        // The form values are read on the calling thread; the rest runs on the ThreadExecutor.
        // extraInfo is added last, so its keys override base keys of the same name.
        val submitResults = buildIdentificationResults()
        val comparisonResults = buildComparisonResults()
        ThreadExecutor.getInstance().execute {
            val aiResult = viewModel.getAIRecognitionResult()
            // A missing AI result reports isFallBack as 0, and empty strings for both model ids.
            val isFallBack = aiResult?.isFallBack ?: 0
            val expModelGroupId = aiResult?.result?.expModelGroupId.orEmpty()
            val analysisId = aiResult?.result?.analysisId.orEmpty()
            val flowIdNew = ServiceLocator.getCardRepositoryService().getFlowId()
            val groupId = ServiceLocator.getCardRepositoryService().getExperimentGroup().groupId
            val params = mapOf(
                "flowId" to flowIdNew,
                "groupId" to groupId,
                "isFallBack" to isFallBack.toString(),
                "modelExpGroupId" to expModelGroupId,
                "modelAnalysisId" to analysisId,
                "submitResults" to submitResults,
                "comparisonResults" to comparisonResults,
            ) + extraInfo
            // For example, trackAction("save") sends the seven base keys plus moduleType
            // addMembershipCard and buttonType save.
            StatEvents.trackClick("904000", "pageClick_addMembershipCardEdit", params)
        }
    }

    /**
     * Handles a finished cover upload. The local path is stashed in viewModel.cardNumber, and the
     * draft switches to the uploaded media with no local path, plus bgColor. During a pre-upload
     * it stops there; during a save it clears uploadingCover and re-enters refreshCardView, which
     * now submits.
     */
    private fun onCoverImageChanged(coverImage: MediaDto?) {
        if (coverImage != null) {
            val memberDto = viewModel.cachedDetail as? MemberCardDto ?: MemberCardDto()
            // Kept so showSuccessPage can put the local path back into the draft after the card is
            // added.
            viewModel.cardNumber = memberDto.coverFilePath
            viewModel.cachedDetail = (
                memberDto.copy(cardMedia = coverImage, coverFilePath = null, bgColor = viewModel.bgColor)
            )
            if (!viewModel.sessionReady) {
                return
            }
            viewModel.uploadingCover = false
            refreshCardView()
        }
    }

    /**
     * Media from aiMediaLiveData replaces the draft's media and drops the local path. Because
     * coverFilePath is then null, the refreshCardView call takes the direct-submit branch.
     */
    private fun onCardMediaChanged(coverImage: MediaDto?) {
        if (coverImage != null) {
            val memberDto = viewModel.cachedDetail as? MemberCardDto ?: MemberCardDto()
            viewModel.cachedDetail = (memberDto.copy(cardMedia = coverImage, coverFilePath = null))
            viewModel.recognized = false
            refreshCardView()
        }
    }

    /**
     * Finishes the lookup-miss path of initCardView. The default image is taken only when both the
     * ext id and url are non-empty, and the preview is re-rendered either way.
     */
    private fun onCardTypeLoaded(dto: CommonCardTypeDto?) {
        val defaultImageId = dto?.ext?.get("defaultImageId")
        val defaultImageUrl = dto?.ext?.get("defaultImageUrl")
        if (!defaultImageId.isNullOrEmpty() && !defaultImageUrl.isNullOrEmpty()) {
            viewModel.cardMedia = MediaDto(defaultImageId, defaultImageUrl)
            Logger.d(TAG, "cardDefaultImage: defaultImageId=$defaultImageId, defaultImageUrl=$defaultImageUrl")
            val memberDto = viewModel.cachedDetail as? MemberCardDto ?: MemberCardDto()
            viewModel.cachedDetail = (memberDto.copy(cardMedia = viewModel.cardMedia))
        }
        val basicVo: MemberCardVo? = viewModel.toCardVo(safeLevel, cardId)
        if (null != basicVo) {
            listBinding!!.cardView.setBaseVo(basicVo)
        }
    }

    /**
     * Warms Glide's cache for the card media. Media with non-empty material and iv loads through a
     * MediaSource model, otherwise a non-empty mediaUrl loads directly, and media with neither
     * loads nothing. Both listeners only log and return false, so Glide keeps its normal handling.
     */
    fun preloadCoverImage(context: Context, mediaDto: MediaDto) {
        if (!TextUtils.isEmpty(mediaDto.material) && !TextUtils.isEmpty(mediaDto.iv)) {
            // mediaUrl is dereferenced with !!, so this branch expects a URL alongside material
            // and iv.
            val model = MediaSource(mediaDto.mediaId, mediaDto.mediaUrl!!, mediaDto.material!!, mediaDto.iv!!)
            Glide.with(context).load(model).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d(TAG, "preLoadCoverImage: onResourceReady")
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d(TAG, "preLoadCoverImage: onLoadFailed")
                    return false
                }
            }).preload()
            // Returns so the plain-URL branch below does not also run.
            return
        }
        if (!TextUtils.isEmpty(mediaDto.mediaUrl)) {
            Glide.with(context).load(mediaDto.mediaUrl).listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d(TAG, "preLoadCoverImage: onResourceReady")
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d(TAG, "preLoadCoverImage: onLoadFailed")
                    return false
                }
            }).preload()
        }
    }

    /**
     * Shows an add-failure dialog whose message embeds the given reason string. isReAddition is a
     * one-element array so the button lambdas can write to it. Only the cancel-text button sets
     * it, and the dismiss listener reports exittype 1 when it is set and 2 otherwise.
     */
    fun showImageErrorDialog(@StringRes resId: Int) {
        val errorText = getString(resId)
        val errorContent = getString(R.string.member_edit_page_iamge_error_content, errorText)
        val isReAddition = booleanArrayOf(false)
        val builder = FINUINearAlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.member_edit_page_iamge_error_title))
        builder.setMessage(errorContent)
        builder.u0(getString(R.string.member_edit_page_iamge_error_retry), { dialog, which ->
            dialog.dismiss()
            // For example, a safeLevel of 2 gives
            // /card/add/custom?reqLogin=true&typeName=PASSES&subTypeName=MEMBERSHIP_CARD&safeLevel=2;
            // a null safeLevel is formatted as null.
            val url = "/card/add/custom?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s".format(
                true, "PASSES", "MEMBERSHIP_CARD", safeLevel
            )
            CardNavigator.open(requireContext(), url)
            StatEvents.trackClick(
                "904000", "pageClick_popupAdditionFailure", mapOf(
                    "moduleType" to "additionFailure",
                    "buttonType" to "re-addition"
                )
            )
        }, true)
        builder.setNegativeButton(getString(R.string.member_edit_page_iamge_error_cancel), { dialog, which ->
            dialog.dismiss()
            isReAddition[0] = true
        })
        val dialog = builder.setOnDismissListener { dialog ->
            StatEvents.trackOther("904000", "pageExit_popupAdditionFailure", mapOf(
                "exittype" to if (isReAddition[0]) "1" else "2"
            ))
        }
        .setOnCancelListener {
            // 取消对话框时无额外处理
        }
        .create()
        // Logs the page view when the dialog appears, using the full message text as
        // failureReason.
        dialog.setOnShowListener {
            StatEvents.trackPageView("904000", "pageView_popupAdditionFailure", mapOf(
                "moduleType" to "additionFailure",
                "triggerPage" to "addMembershipCardEdit",
                "failureReason" to errorContent
            ))
        }
        dialog.show()
    }

    // 导致卡片编辑失败的场景较多（包括：系统自定义错误码、通用网络层定义错误码），需要按错误码分别提示
    override fun handleSubmitError(error: CommOsNetworkError?) {
        // Errors that arrive while sessionReady is false come from the pre-upload and are dropped,
        // with the loader left as is. A null error or code hides the loader and shows nothing
        // more.
        if (!viewModel.sessionReady) return
        hideLoading()
        val code = error?.code ?: return
        when (code) {
            "4000", "4001", "0102032004", "0102032001", "0102032007", viewModel.fallbackErrorCode -> {
                showImageErrorDialog(R.string.member_edit_page_iamge_error_tips3)
            }
            "0102032003" -> {
                showImageErrorDialog(R.string.member_edit_page_iamge_error_tips1)
            }
            "0102012023" -> {
                ToastUtil.showShort(
                    getString(R.string.boarding_operate_limit)
                )
            }
            else -> {
                ToastUtil.showShort(
                    getString(R.string.custom_edit_submit_error_fail)
                )
            }
        }
    }

    /**
     * Only acts from state 1. It restores the mode-specific label and re-enables clicks that
     * showLoading turned off.
     */
    override fun hideLoading() {
        hideOverlay()
        if (binding.opButton.buttonState == 1) {
            binding.opButton.buttonState = 0
            binding.opButton.text = if (editMode == "add") {
                getString(R.string.member_edit_page_buttun_text)
            } else {
                getString(R.string.member_edit_btn_save)
            }
            binding.opButton.isClickable = true
        }
    }

    override fun getCardFragment(): Fragment {
        return MemberPreviewCardFragment()
    }

    /**
     * Passes the same experiment and model identifiers that the analytics events use. Here the two
     * model ids may be null, whereas reportPageClick substitutes empty strings.
     */
    private fun createSuccessFragment(): Fragment {
        val isFallBack = viewModel.getAIRecognitionResult()?.isFallBack ?: 0
        val analysisId = viewModel.getAIRecognitionResult()?.result?.analysisId
        val expModelGroupId = viewModel.getAIRecognitionResult()?.result?.expModelGroupId
        val flowIdNew = ServiceLocator.getCardRepositoryService().getFlowId()
        val groupId = ServiceLocator.getCardRepositoryService().getExperimentGroup().groupId
        val fragment = MemberSuccessCardFragment()
        fragment.arguments = bundleOf(
            "flowId" to flowIdNew,
            "groupId" to groupId,
            "isFallBack" to isFallBack.toString(),
            "modelExpGroupId" to expModelGroupId,
            "modelAnalysisId" to analysisId,
        )
        return fragment
    }

    /**
     * For non-manual adds with a stored local cover path, the uploaded media is preloaded, then
     * the draft is switched back to the local path with no media. The success fragment then
     * replaces the container, and two finish events carry the current time.
     */
    private fun showSuccessPage(cardId: String) {
        hideLoading()
        val memberCard = viewModel.cachedDetail as? MemberCardDto ?: MemberCardDto()
        if (memberCard.addType != "MANUAL") {
            val cardType = memberCard.addType
            if (!cardType.isNullOrEmpty()) {
                val cardNumber = viewModel.cardNumber
                if (!cardNumber.isNullOrEmpty()) {
                    memberCard.cardMedia?.let { cardMedia ->
                        preloadCoverImage(AppUtils.getAppContext(), cardMedia)
                    }
                    viewModel.cachedDetail = (memberCard.copy(cardMedia = null, coverFilePath = viewModel.cardNumber))
                }
            }
        }
        viewModel.toCardVo(safeLevel, cardId)
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        // Only enter and exit animations are set; 0 for the pop animations means no animation when
        // navigating back.
        transaction?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0)
        transaction?.apply {
            replace(com.cyvonia.baseui.R.id.commFlContainer, createSuccessFragment())
            commit()
        }
        AppEventBus.getDefault().event<Long>("AddCardActivity_Finish").send(System.currentTimeMillis())
        AppEventBus.getDefault().event<Long>("AddCustomCardActivity_Finish").send(System.currentTimeMillis())
    }

    /**
     * A null or false result shows nothing.
     */
    private fun showSaveSuccessToast(isSuccess: Boolean?) {
        if (isSuccess == true) {
            ToastUtil.showResShort(R.string.member_edit_btn_save_success)
        }
    }

    /**
     * Fill card content
     */
    private fun fillCardFields(dto: MemberCardDto?) {
        // Fills name and number, then picks a barcode. Any OCR barcode whose text equals the card
        // number is shown; with several matches the last one shown wins. If none match, a single
        // barcode of format 256 is shown, while zero or several such barcodes show nothing. The
        // remark field is left as it is.
        dto?.let { cardDto ->
            listBinding!!.cardName2.setEditText(cardDto.cardName)
            listBinding!!.cardNumber2.setEditText(cardDto.cardNumber)
            var useOcrBarcode = false
            val textResult = viewModel.textResult
            textResult?.barCodeList?.let { barCodeList ->
                for (barCode in barCodeList) {
                    if (cardDto.cardNumber == barCode.barcodeText) {
                        listBinding!!.barCodeEntry.showBarCode(
                            barCode.barcodeFormat, barCode.barcodeText, null, ""
                        )
                        useOcrBarcode = true
                    }
                }
            }
            if (!useOcrBarcode) {
                viewModel.textResult?.barCodeList?.let { barCodeList ->
                    val list = barCodeList.filter { item -> item.barcodeFormat == 256 }
                    if (list.size == 1) {
                        val barCode = list[0]
                        listBinding!!.barCodeEntry.showBarCode(
                            barCode.barcodeFormat, barCode.barcodeText, null, ""
                        )
                    }
                }
            }
        }
    }

    // 有未保存的修改时，返回前弹出确认框
    private val mBaseOnBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        // Queued until inflation. Flushes the draft and compares viewModel.cardDetail with it. On
        // a change it shows the retention dialog while attached to a context, then sets the
        // interrupt flag. Without a change it disables itself, re-dispatches back and logs the
        // exit.
        override fun handleOnBackPressed() {
            runOrQueue {
                flushInput()
                // 数据有改变，才提示保存卡片
                val isChange = hasUnsavedChanges(viewModel.cardDetail, viewModel.cachedDetail)
                if (isChange) {
                    if (context != null) {
                        // 收集埋点参数
                        val callback: () -> Map<String, String> = {
                            buildMap {
                                val isFallBack = viewModel.getAIRecognitionResult()?.isFallBack ?: 0
                                val expModelGroupId = viewModel.getAIRecognitionResult()?.result?.expModelGroupId.orEmpty()
                                val analysisId = viewModel.getAIRecognitionResult()?.result?.analysisId.orEmpty()
                                val flowIdNew = ServiceLocator.getCardRepositoryService().getFlowId()
                                val groupId = ServiceLocator.getCardRepositoryService().getExperimentGroup().groupId
                                put("triggerPage", "addMembershipCardEdit")
                                put("flowId", flowIdNew)
                                put("groupId", groupId)
                                put("isFallBack", isFallBack.toString())
                                put("modelExpGroupId", expModelGroupId)
                                put("modelAnalysisId", analysisId)
                            }
                        }
                        // show is overridden so the retention view is tracked whenever this
                        // builder's show is called.
                        object : COUIAlertDialogBuilder(
                            requireContext(),
                            com.support.dialog.R.style.COUIAlertDialog_Bottom
                        ) {
                            override fun show(): AlertDialog {
                                trackBackRetentionView(callback.invoke())
                                return super.show()
                            }
                        }.apply {
                            setTitle(R.string.custom_boarding_edit_back_dialog_title)
                            // The lambda given with the confirm text only dismisses the dialog and
                            // tracks the click, leaving the page open.
                            s0(R.string.custom_boarding_edit_back_dialog_confirm, { dialog, which ->
                                dialog.dismiss()
                                trackBackRetentionClick(callback.invoke())
                            }, true)
                            setNegativeButton(R.string.custom_boarding_edit_back_dialog_cancel, { dialog, which ->
                                dialog.dismiss()
                                activity?.finish() // 不保存，直接关闭 Activity
                                // Passing false logs the page exit with whatever cardType
                                // currently holds.
                                setInterruptFlag(false)
                                trackBackRetentionExit()
                            })
                        }.show()
                    }
                    // Re-enables mBackPressedCallback so it can take the next back press and
                    // record exit type 2.
                    setInterruptFlag(true)
                } else {
                    isEnabled = false
                    requireActivity().onBackPressed()
                    setInterruptFlag(false)
                }
            }
        }
    }

    override val backPressedCallback: OnBackPressedCallback
        get() = mBaseOnBackPressedCallback

    /**
     * Records exit type 2, disables itself and re-dispatches back, so the next enabled callback or
     * the activity handles it.
     */
    private val mBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            cardType = "2"
            isEnabled = false
            requireActivity().onBackPressed()
        }
    }

    /**
     * Sends three page-view events each time the page resumes: a background view with process and
     * identification source codes, then two pageView events with the draft's text fields and
     * barcode content. For example, add mode from CAMERA gives processSource 1 and
     * IdentificationSource 2; an unlisted addType gives an empty source.
     */
    override fun onResume() {
        super.onResume()
        val cardDto = viewModel.cachedDetail as? MemberCardDto
        // 页面曝光
        val addType = activity?.intent?.getStringExtra("addType")
        val processSource = when (editMode) {
            "add" -> "1"
            "modify" -> "2"
            else -> ""
        }
        val identificationResultsSource = when (addType) {
            "MANUAL" -> "3"
            "GALLERY" -> "1"
            "CAMERA" -> "2"
            else -> ""
        }
        val isFallBack = viewModel.getAIRecognitionResult()?.isFallBack ?: 0
        val expModelGroupId = viewModel.getAIRecognitionResult()?.result?.expModelGroupId ?: ""
        val analysisId = viewModel.getAIRecognitionResult()?.result?.analysisId ?: ""
        val flowIdNew = ServiceLocator.getCardRepositoryService().getFlowId()
        val groupId = ServiceLocator.getCardRepositoryService().getExperimentGroup().groupId

        StatEvents.trackPageView(
            "902000", "backgroundView_addMembershipCardEdit", mapOf(
                "pageId" to "13004",
                "processSource" to processSource,
                "flowId" to flowIdNew,
                "groupId" to groupId,
                "isFallBack" to isFallBack.toString(),
                "modelExpGroupId" to expModelGroupId,
                "modelAnalysisId" to analysisId,
                "IdentificationSource" to identificationResultsSource
            )
        )
        // 上报识别结果
        StatEvents.trackPageView(
            "904000", "pageView_addMembershipCardEdit", mapOf(
                "moduleType" to "addMembershipCard",
                "identificationResults" to buildIdentificationResults(),
            )
        )
        StatEvents.trackPageView(
            "904000", "pageView_addMembershipCardEdit", mapOf(
                "moduleType" to "barcodeScannerModule",
                "identificationResults" to "content=" + (cardDto?.content ?: "")
            )
        )
    }

    /**
     * true only re-enables mBackPressedCallback. false logs the page exit with the current
     * cardType: 1 after the toolbar close, 2 after mBackPressedCallback ran, otherwise whatever
     * cardType held.
     */
    override fun setInterruptFlag(hasInterrupt: Boolean) {
        if (hasInterrupt) {
            mBackPressedCallback.isEnabled = true
            return
        }
        StatEvents.trackOther("904000", "pageExit_addMembershipCardEdit", mapOf(
            "exittype" to cardType
        ))
    }

    /**
     * Every tracked action shares reportPageClick's event, tagged with moduleType
     * addMembershipCard and the given buttonType.
     */
    override fun trackAction(type: String) {
        val extraParam: Map<String, String> = mapOf(
            "moduleType" to "addMembershipCard",
            "buttonType" to type,
        )
        reportPageClick(extraParam)
    }

    /**
     * Read from the activity intent on each access; null when detached or when the extra is
     * absent.
     */
    private val safeLevel: String?
        get() = activity?.intent?.getStringExtra("safeLevel")

}
