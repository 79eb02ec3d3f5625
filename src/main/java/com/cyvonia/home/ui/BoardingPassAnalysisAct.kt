/*
 * Hosts a barcode scanner fragment, sends each scanned text to the view model for card analysis,
 * and then either opens the custom-card edit route with the parsed boarding pass or shows a dialog
 * for a card that already exists. onCreate builds the scanner config and attaches the fragment,
 * and the scanner then calls back through resultSuccess, onError, onDismiss and onCancel. Auto
 * results pass through handleAutoRecognition, whose in-flight flags and remembered duplicate text
 * filter repeated frames. Manual results show a loading dialog instead. Both paths meet in
 * handleSuccess, which the resultHandled flag lets act once until the repeat dialog is cancelled.
 */
package com.cyvonia.home.ui

import dialog.LoadingDialogBuilder
import app.event.AnalyticsReporter
import app.event.ScannerFacade
import app.util2.AppUtils
import app.util6.DisplayUtil
import app.util6.Logger
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.didi.drouter.annotation.Router
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.data.dto.BoardingPassDto
import com.cyvonia.basewallet.ui.cardView.BoardingPassCardView
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.R
import com.cyvonia.home.data.dto.CustomCardAnalysisReqDto
import com.cyvonia.home.data.dto.CustomCardAnalysisRspDto
import com.cyvonia.home.databinding.ActBoardingPassAnalysisBinding
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import ui.view2.ViewCallback
import ui.util.setThrottledClickListener
import card.router.CardNavigator
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import java.io.Serializable
import java.net.URLEncoder

/** 登机牌扫描页 */
@Router(scheme = ".*", host = ".*", path = "/analysis/boardingPass")
class BoardingPassAnalysisAct : BaseActivity<ActBoardingPassAnalysisBinding>(),
    ScanResultListener {

    /**
     * Assigned in onCreate before the scanner fragment is attached, so every scanner callback can
     * use it.
     */
    private lateinit var viewModel: BoardingPassCardVm
    /**
     * Holds at most one dialog, because showLoadingDialog dismisses the previous one first.
     */
    private var loadingDialog: AlertDialog? = null

    /**
     * Control calls reach the fragment only through a cast to ViewCallback. While this is null or
     * of another type, those calls do nothing.
     */
    private var scannerFragment: Fragment? = null
    /**
     * Set by handleSuccess and cleared only by cancelling the repeat dialog. While it is true,
     * auto results and a second handleSuccess call are ignored.
     */
    private var resultHandled: Boolean = false
    private var repeatDialog: AlertDialog? = null
    /**
     * Text whose analysis returned the duplicate error code. Later auto scans of the same text are
     * dropped without sending a request.
     */
    private var lastBarcodeText: String? = null
    /**
     * True while an auto-scan request is waiting for its response.
     */
    private var autoRecognizing: Boolean = false
    /**
     * True while a manually captured result is being analysed. Auto results are suppressed for
     * that time.
     */
    private var manualRecognizing: Boolean = false
    /**
     * Raised by each onError call. onDismiss shows the manual-entry button once it is above zero.
     */
    private var failureCount: Int = 0

    /**
     * Compared with result.errorCode in the auto-recognition observer.
     */
    private val duplicateErrorCode = "0102012015"
    /**
     * Passed to the scanner config as its type.
     */
    private val scanType = 2
    private val maxRetries = 3
    /**
     * The type, subtype and safe level defaults are overridden by intent extras and used both in
     * analysis requests and in deep-link queries.
     */
    private var cardType: String = "PASSES"
    private var cardSubType: String = "BOARDING_PASSES"
    private var safeLevel: String = ""

    /**
     * Returned by isBaseLayoutEnabled. Nothing in this class changes it.
     */
    private var statusBarVisible: Boolean = false

    override fun inflateBinding(): ActBoardingPassAnalysisBinding =
        ActBoardingPassAnalysisBinding.inflate(layoutInflater)

    override fun getBackgroundColor(): Int = Color.BLACK

    override fun isBaseLayoutEnabled(): Boolean = statusBarVisible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra keeps the default value.
        cardType = intent.getStringExtra("typeName") ?: cardType
        cardSubType = intent.getStringExtra("subTypeName") ?: cardSubType
        safeLevel = intent.getStringExtra("safeLevel") ?: safeLevel

        // NewInstanceFactory builds the view model through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(BoardingPassCardVm::class.java)

        // With isAuto true the scanner keeps delivering results that arrive in resultSuccess with
        // isAuto set.
        val scannerConfig = IMlkitService.ScannerConfig().apply {
            this.type = scanType
            this.isAuto = true
            this.isConfirm = false
            this.isTakePhoto = false
            // 目标分辨率：屏幕宽度 × (屏幕高度 - 280dp)
            val width = DisplayUtil.getRealScreenWidth(AppUtils.getAppContext())
            // Height is the real screen height minus 280dp in pixels. For example, on a 2400 px
            // screen where 280dp is 840 px, the target is width × 1560.
            val height =
                DisplayUtil.getRealScreenHeight(AppUtils.getAppContext()) - DisplayUtil.dpToPx(
                    AppUtils.getAppContext(), 280f
                )
            targetResolution = IMlkitService.TargetResolution(width, height)
        }

        // May return null. In that case no fragment is added and every ViewCallback call becomes a
        // no-op.
        val fragment = ScannerFacade.getFragmentByConfig(scannerConfig)
        this.scannerFragment = fragment
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment)
                .commit()
        }

        // 设置手动输入提示及点击事件
        setupManualInputHint()
        binding.btManualInput.setThrottledClickListener {
            // 点击提示，跳转到手动输入页面
            navigateToManualEntry()
        }
        // Stays hidden until onError runs, or until onDismiss runs after at least one failure.
        binding.btManualInput.isVisible = false
    }

    /**
     * 设置提示文字，部分文字为高亮样式
     */
    fun setupManualInputHint() {
        val manualText = getString(R.string.hint_act_barcode_manual)
        // The full hint string takes the manual-entry text as its format argument, so the text can
        // be located inside it below.
        val full = getString(R.string.hint_act_barcode, manualText)
        val spannable = SpannableString(full)

        // 找到手动输入文字的位置并设置颜色
        val startIndex = full.indexOf(manualText)
        // The span covers the first occurrence of the manual text. For example, start 6 with a
        // length of 4 colours characters 6 to 9.
        val endIndex = startIndex + manualText.length
        spannable.setSpan(
            ForegroundColorSpan(getColor(R.color.color_hint_manual)),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.btManualInput.text = spannable
    }

    /**
     * 跳转到手动输入页面
     */
    fun navigateToManualEntry() {
        // An empty detailDto tells the edit page there is no prefilled data.
        val deepLink = String.format(
            "/card/edit/custom?typeName=%s&subTypeName=%s&safeLevel=%s&detailDto=%s",
            cardType,
            cardSubType,
            safeLevel,
            ""  // detailDto 为空，表示手动输入
        )
        val extras = Bundle().apply {
            // 手动输入，添加类型为 "4"
            putString("args_card_add_type", "4")
        }
        CardNavigator.openDeepLink(this, deepLink, extras)
        
        // 上报点击事件
        val attr = HashMap<String, String>()
        attr["buttonType"] = "manualEntry"
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageClick_openCamera",
            "click",
            attr
        )
        
        // 关闭扫描页面
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Acts only when the fragment reports it is playing. post waits for layout, so getRect
        // returns the measured frame.
        if (isFragmentScanning()) {
            binding.scanView.isVisible = true
            binding.scanView.post {
                updateScanRect(binding.scanView.getRect())
            }
            // Calls onShow on the fragment through pauseScanner.
            pauseScanner()
        }
    }

    override fun onDestroy() {
        // Both dialogs are dismissed before the activity ends, so no window outlives it.
        dismissLoadingDialog()
        repeatDialog?.dismiss()
        repeatDialog = null
        scannerFragment = null
        super.onDestroy()
    }

    // --- ScanResultListener 实现 ---

    override fun resultSuccess(
        result: Serializable,
        isAuto: Boolean,
        aiResult: IMlkitService.AIRecognitionResult?
    ) {
        if (isAuto) {
            handleAutoRecognition(result)
        } else {
            // 处理手动识别
            val barcodeResult = (result as? ArrayList<*>)?.getOrNull(0) as BarCodeResult? ?: return
            // Set before the request, so handleAutoRecognition ignores new frames and in-flight
            // auto observers skip their handling.
            manualRecognizing = true
            showLoadingDialog()
            val request = CustomCardAnalysisReqDto(
                typeName = cardType,
                subTypeName = cardSubType,
                content = barcodeResult.barcodeText
            )
            val liveData = viewModel.analyzeCard(request)
            // Observes on the activity's lifecycle. Each manual result registers a new observer on
            // a new LiveData.
            liveData.observe(this) { resource ->
                dismissLoadingDialog()
                if (resource.isSuccess) {
                    handleSuccess(resource, barcodeResult)
                } else {
                    // On failure the scanner is paused and onError raises the failure count and
                    // shows manual entry.
                    pauseScanner()
                    onError()
                }
                // Cleared after either outcome, which lets auto recognition resume.
                manualRecognizing = false
            }
        }
    }

    override fun onError() {
        // Besides showing manual entry, this releases the scanner fragment.
        failureCount++
        // 解析失败，显示手动输入按钮
        binding.btManualInput.isVisible = true
        // 释放扫描 Fragment
        (scannerFragment as? ViewCallback)?.release()
    }

    override fun onDismiss() {
        // Restores the scan frame the same way onResume does.
        if (isFragmentScanning()) {
            binding.scanView.isVisible = true
            binding.scanView.post {
                updateScanRect(binding.scanView.getRect())
            }
        }
        binding.tvTitle.isVisible = true
        // 有过识别失败时，显示手动输入按钮
        if (failureCount > 0) {
            binding.btManualInput.isVisible = true
        }
    }

    override fun onCancel() {
        // Hides the frame, the title and manual entry together.
        binding.scanView.isVisible = false
        binding.tvTitle.isVisible = false
        binding.btManualInput.isVisible = false
    }

    /**
     * 处理自动识别
     */
    fun handleAutoRecognition(text: Serializable) {
        // Skips the frame while any request is in flight or a result is already being handled.
        if (autoRecognizing || manualRecognizing || resultHandled) return

        // Non-matching payloads return quietly, as in the manual path.
        val barcodeResult = (text as? ArrayList<*>)?.getOrNull(0) as BarCodeResult? ?: return
        val codeText = barcodeResult.barcodeText
        // Text already flagged as a duplicate is not sent again.
        if (lastBarcodeText == codeText) return

        autoRecognizing = true
        val request = CustomCardAnalysisReqDto(
            typeName = cardType,
            subTypeName = cardSubType,
            content = codeText
        )
        // t0 and t1 bracket the request. The difference goes to the fragment as the service time.
        val t0 = System.currentTimeMillis()
        val liveData = viewModel.analyzeCard(request)
        liveData.observe(this) { result ->
            if (!manualRecognizing) {
                val t1 = System.currentTimeMillis()
                if (result.isSuccess) {
                    reportScanSuccess(t1 - t0)
                    handleSuccess(result, barcodeResult)
                } else {
                    reportScanFailure(t1 - t0)
                    onError()
                }
            } else {
                // 识别的时候，以拍照为主
                Logger.debug(TAG, "以拍照为主...")
            }

            // Checked whatever the outcome. For example, if text X returns the duplicate code, the
            // next auto frame carrying X stops early in this method.
            if (result.errorCode == duplicateErrorCode) {
                lastBarcodeText = codeText
            }
            // Cleared after every response, which lets the next auto frame through.
            autoRecognizing = false
        }
    }

    /**
     * 处理识别成功结果
     */
    fun handleSuccess(
        result: Resource<CustomCardAnalysisRspDto>,
        barcodeResult: BarCodeResult
    ) {
        // Ensures only one navigation or dialog per handled result, even if auto and manual
        // responses both succeed.
        if (resultHandled) return
        resultHandled = true

        // 判断是否已存在
        val hasCardId = !result.data?.cardId.isNullOrBlank()
        if (hasCardId) {
            // 已存在，弹出重复添加登机牌提示框
            val json = result.data?.alreadyDetail
            // A blank or unparsable alreadyDetail yields a null detail. The dialog then falls back
            // to empty strings.
            val detail: BoardingPassDto? = if (json.isNullOrBlank()) {
                null
            } else {
                try {
                    JsonUtil.getGson()
                        .fromJson<BoardingPassDto>(json, object : TypeToken<BoardingPassDto>() {}.type)
                } catch (_: Exception) {
                    null
                }
            }
            // The barcode format from the scanner is stored as the detail's contentType.
            detail?.contentType = barcodeResult.barcodeFormat.toString()
            Logger.debug(TAG, "重复添加卡: $detail")
            val cardId = result.data?.cardId ?: ""
            showRepeatCardDialog(detail, cardId)
        } else {
            // 未存在，跳转新增登机牌页
            val json = result.data?.detail
            // A new card is parsed from data.detail rather than alreadyDetail.
            val detail: BoardingPassDto? = if (json.isNullOrBlank()) {
                null
            } else {
                try {
                    JsonUtil.getGson()
                        .fromJson<BoardingPassDto>(json, object : TypeToken<BoardingPassDto>() {}.type)
                } catch (_: Exception) {
                    null
                }
            }
            detail?.contentType = barcodeResult.barcodeFormat.toString()
            Logger.debug(TAG, "新添加卡: $detail")
            // The detail JSON is URL-encoded because it travels as a query parameter of the deep
            // link.
            val deepLink = String.format(
                "/card/edit/custom?typeName=%s&subTypeName=%s&safeLevel=%s&detailDto=%s",
                cardType,
                cardSubType,
                safeLevel,
                URLEncoder.encode(JsonUtil.toJson(detail))  // 注意：需要 URL 编码
            )
            val extras = Bundle().apply {
                // 扫码识别，添加类型为 "2"
                putString("args_card_add_type", "2")
            }
            // Opens the edit route, then finishes so scanning stops.
            CardNavigator.openDeepLink(this, deepLink, extras)
            finish()
        }
    }

    /**
     * 显示重复添加卡提示框
     */
    fun showRepeatCardDialog(detail: BoardingPassDto?, cardId: String) {
        // Background and icon resources are chosen by subtype.
        val bgRes = CommonCardConvertor.getCardBgResId(cardSubType)
        val iconRes = CommonCardConvertor.getCardIconResId(cardSubType)
        // Missing detail fields become empty strings, and the departure date becomes 0.
        val boardingPassVo = BoardingPassCardVo(
            type = cardSubType,
            id = cardId,
            name = "",
            bgResId = bgRes,
            iconResId = iconRes,
            status = "",
            content = detail?.content.orEmpty(),
            contentType = detail?.contentType.orEmpty(),
            safeLevel = safeLevel,
            inflateContent = true,
            airlineName = detail?.airlineName.orEmpty(),
            flightNumber = detail?.flightNumber.orEmpty(),
            departurePoint = detail?.departurePoint.orEmpty(),
            destination = detail?.destination.orEmpty(),
            passengerName = detail?.passengerName.orEmpty(),
            seatNumber = detail?.seatNumber.orEmpty(),
            departureDate = detail?.departureDate ?: 0L,
            airlineNameShow = detail?.airlineNameShow.orEmpty(),
            departurePointShow = detail?.departurePointShow.orEmpty(),
            destinationShow = detail?.destinationShow.orEmpty(),
            group = detail?.group.orEmpty(),
            julianDate = detail?.julianDate.orEmpty(),
            boardingTime = detail?.boardingTime.orEmpty(),
            cardMedia = detail?.cardMedia
        )

        // Replaces any dialog still open from an earlier duplicate.
        repeatDialog?.dismiss()
        repeatDialog = null

        val builder = COUIAlertDialogBuilder(this, com.support.dialog.R.style.COUIAlertDialog_Custom)
        builder.setTitle(R.string.dlg_repeat_add_boarding_pass_title)
        // Views are built with the builder's context so they match the dialog theme.
        val context = builder.getContext()
        val cardView = BoardingPassCardView(context)
        cardView.setBaseVo(boardingPassVo)
        // Tapping the card opens the same detail route as the button below.
        cardView.setThrottledClickListener {
            repeatDialog?.dismiss()
            CardNavigator.open(
                builder.getContext(),
                String.format("/card/detail/custom?typeName=%s&subTypeName=%s&cardId=%s", cardType, cardSubType, cardId)
            )
            finish()
        }
        // 缩小卡片视图显示
        cardView.scaleX = 0.85365856f
        cardView.scaleY = 0.85365856f
        builder.setView(cardView)
        // 添加按钮（查看已添加登机牌）
        builder.setNegativeButton(R.string.dlg_repeat_add_boarding_pass_button) { d, _ ->
            d.dismiss()
            CardNavigator.open(
                builder.getContext(),
                String.format("/card/detail/custom?typeName=%s&subTypeName=%s&cardId=%s", cardType, cardSubType, cardId)
            )
            finish()
        }
        // Cancelling, by back or an outside touch, calls pauseScanner and clears resultHandled so
        // the next scan can be handled. lastBarcodeText is left unchanged.
        builder.setOnCancelListener {
            pauseScanner()
            resultHandled = false
        }
        // The shown dialog is kept so onDestroy and later calls can dismiss it.
        repeatDialog = builder.show()
    }

    /**
     * 显示加载对话框
     */
    private fun showLoadingDialog() {
        dismissLoadingDialog()
        // The dialog is cancelable. Cancelling it leaves manualRecognizing set until the observer
        // fires.
        loadingDialog = LoadingDialogBuilder(this, getString(com.cyvonia.baseui.R.string.comm_loading)).create()
            .apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
    }

    /**
     * 关闭加载对话框
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 检查 Fragment 是否在扫描中
     */
    private fun isFragmentScanning(): Boolean {
        // Returns false when the fragment is missing, is not a ViewCallback, or is not playing.
        return (scannerFragment as? ViewCallback)?.isPlaying() == true
    }

    /**
     * 恢复扫描
     */
    private fun resumeScanner() {
        (scannerFragment as? ViewCallback)?.onHide()
    }

    /**
     * 暂停扫描
     */
    private fun pauseScanner() {
        (scannerFragment as? ViewCallback)?.onShow()
    }

    /**
     * 更新扫描区域
     */
    private fun updateScanRect(rect: Rect) {
        (scannerFragment as? ViewCallback)?.onRectChanged(rect)
    }

    /**
     * 上报扫描成功结果
     */
    fun reportScanSuccess(serviceTime: Long) {
        (scannerFragment as? ViewCallback)?.onTimeUpdate(serviceTime)
    }

    /**
     * 上报扫描失败结果
     */
    fun reportScanFailure(serviceTime: Long) {
        (scannerFragment as? ViewCallback)?.onTimeSync(serviceTime)
    }
}
