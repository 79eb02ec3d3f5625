/*
 * Hosts a barcode scanner fragment for boarding passes, sends the first scanned barcode to a view
 * model for analysis, and sends the user on according to the reply. onCreate reads the intent
 * extras, picks the scanner fragment through ScannerFacade and places it in flContent. The
 * fragment then reports back through the ScanResultListener callbacks. A successful scan records
 * the fragment's image uri and calls analyzeBarcodes, which opens either the custom card editor
 * for a new card or a dialog for a card that already exists. Scan or analysis failures raise
 * failCount and reveal the manual-entry button. Both dialogs are kept in fields so that onDestroy
 * can dismiss them.
 */
package com.cyvonia.home.ui

import dialog.LoadingDialogBuilder
import app.event.AnalyticsReporter
import app.event.ScannerFacade
import app.util6.ToastUtil
import app.util6.Logger
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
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
import com.cyvonia.home.databinding.ActBoardingPassSelectBinding
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import ui.view2.ViewCallback
import ui.util.setThrottledClickListener
import card.router.CardNavigator
import java.io.Serializable
import java.net.URLEncoder
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.mlkit.R as AppResources
import com.support.dialog.R as DialogRes

/******************
 *  卡片（登机牌）识别入口页面
 ******************/
@Router(scheme = ".*", host = ".*", path = "/select/boardingPass")
class BoardingPassSelectAct : BaseActivity<ActBoardingPassSelectBinding>(),
    ScanResultListener {

    /**
     * Kept so that getFragmentImageUri can query the fragment. onDestroy clears it.
     */
    private var fragment: Fragment? = null
    private lateinit var viewModel: BoardingPassCardVm
    /**
     * Only one loading dialog exists at a time, because showLoadingDialog dismisses the previous
     * one first.
     */
    private var loadingDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * showRepeatDialog replaces this each time it runs, and onDestroy dismisses it.
     */
    private var repeatDialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Starts as the image passed in the intent. Each successful scan replaces it with the
     * fragment's uri, and the new-card editor receives it as "imgUri".
     */
    private var imageUri: Uri? = null

    private var lightStatusBar = false

    /******************
     *  识别失败次数
     ******************/
    private var failCount = 0

    /**
     * Defaults used when the intent lacks these extras. They feed the analysis request and the
     * editor and detail routes.
     */
    private var typeName: String? = "PASSES"
    private var subTypeName: String? = "BOARDING_PASSES"
    private var safeLevel: String? = ""

    /******************
     *  识别类型
     ******************/
    private val configType = 2

    override fun isBaseLayoutEnabled(): Boolean = lightStatusBar
    override fun getBackgroundColor(): Int = Color.BLACK
    override fun inflateBinding(): ActBoardingPassSelectBinding {
        return ActBoardingPassSelectBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An extra replaces its default only when present; a missing extra keeps the default.
        typeName = intent.getStringExtra("typeName") ?: typeName
        subTypeName = intent.getStringExtra("subTypeName") ?: subTypeName
        safeLevel = intent.getStringExtra("safeLevel") ?: safeLevel
        // 其他页面传递过来的图片
        imageUri = intent.getParcelableExtra("imgUri")
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this activity.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(BoardingPassCardVm::class.java)
        // imageUriPath is the incoming image uri as a string, or null when the caller passed none.
        fragment = ScannerFacade.selectFragmentByConfig(IMlkitService.SelectConfig().apply {
            type = configType
            imageUriPath = imageUri?.toString()
        })
        // If no fragment was selected, flContent stays empty.
        fragment?.also {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.flContent, it)
                .commit()
        }
        // The hint text is prepared up front, but the button stays hidden until onError, or until
        // onDismiss after at least one failure.
        setupManualInputHint()
        binding.btManualInput.setThrottledClickListener { openManualEntry() }
        // 默认隐藏手动输入
        binding.btManualInput.isVisible = false

    }

    /******************
     *  从fragment中获取最新的照片uri
     ******************/
    fun getFragmentImageUri(): Uri? {
        // Returns null when the fragment does not implement ViewCallback.
        return (fragment as? ViewCallback)?.getUri()
    }
    /**
     * Hides the button even after failures; a later onDismiss shows it again if failCount is above
     * zero.
     */
    override fun onCancel() {
        // 隐藏手动输入按钮
        binding.btManualInput.isVisible = false
    }

    override fun onError() {
        // Analysis failures come through here too, because analyzeBarcodes calls onError.
        failCount++
        // 识别失败，显示手动输入按钮并提示
        binding.btManualInput.isVisible = true
        ToastUtil.showResShort(AppResources.string.mlkit_hint_unrecognizable)
    }

    override fun onDismiss() {
        // 如果有过识别失败，展示手动输入按钮
        if (failCount > 0) {
            binding.btManualInput.isVisible = true
        }
    }

    override fun resultSuccess(
        result: Serializable,
        isAuto: Boolean,
        aiResult: IMlkitService.AIRecognitionResult?
    ) {
        // The safe cast checks only that the result is an ArrayList, not its element type. Any
        // other type becomes null, and analyzeBarcodes then does nothing.
        val list = result as? ArrayList<BarCodeResult>
        // Refreshed before analysis so that the new-card path forwards the image of this scan.
        imageUri = getFragmentImageUri()
        analyzeBarcodes(list)
    }

    /**
     * Dismisses any open dialogs so that no window outlives the destroyed activity.
     */
    override fun onDestroy() {
        dismissLoadingDialog()
        repeatDialog?.dismiss()
        repeatDialog = null
        // 释放Fragment引用
        fragment = null
        super.onDestroy()
    }

    /**
     * 分析扫描到的条形码
     * @param barCodeResults 条形码结果列表
     */
    fun analyzeBarcodes(barCodeResults: ArrayList<BarCodeResult>?) {
        // Only the first barcode is used. A null or empty list returns before any loading dialog
        // appears.
        val result = barCodeResults?.getOrNull(0) ?: return
        showLoadingDialog()
        // Null type names are sent as empty strings, together with the raw barcode text.
        viewModel.analyzeCard(CustomCardAnalysisReqDto(
            typeName.orEmpty(),
            subTypeName.orEmpty(),
            result.barcodeText
        ))
            .observe(this) { data ->
                dismissLoadingDialog()
                // A failed response is handled exactly like a scanner failure.
                if (data.isSuccess){
                    // 解析结果成功，进行相应逻辑跳转
                    handleSuccess(data, result)
                } else {
                    // 解析失败，展示失败文案
                    onError()
                }
            }
    }

    /**
     * 处理解析成功的结果
     * @param data 解析后的业务数据
     * @param result 原始条形码结果
     */
    private fun handleSuccess(
        data: Resource<CustomCardAnalysisRspDto>,
        result: BarCodeResult
    ) {
        // A non-blank cardId means the card already exists. For example, cardId "abc" shows the
        // repeat dialog, while a null or blank cardId takes the new-card path.
        if (!data.data?.cardId.isNullOrBlank()) {
            // 重复添加卡
            val detail = data.data?.alreadyDetail?.takeIf { it.isNotBlank() }?.let {
                // Malformed JSON is swallowed and detail becomes null, so the dialog shows empty
                // fields.
                try {
                    JsonUtil.gson.fromJson<BoardingPassDto>(
                        it,
                        object : TypeToken<BoardingPassDto>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            }
            // The barcode format from the scan overrides any contentType parsed from the server
            // detail.
            detail?.contentType = "${result.barcodeFormat}"
            Logger.debug(TAG, "重复添加卡: $detail")
            showRepeatDialog(detail = detail, cardId = data.data?.cardId.orEmpty())
        } else {
            // 新添加卡
            val detail = data.data?.detail?.takeIf { it.isNotBlank() }?.let {
                try {
                    JsonUtil.gson.fromJson<BoardingPassDto>(
                        it,
                        object : TypeToken<BoardingPassDto>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            }
            // Same override as in the repeat path, applied before the detail is serialized into
            // the route.
            detail?.contentType = "${result.barcodeFormat}"
            Logger.debug(TAG, "新添加卡: $detail")
            // Only the detail JSON is URL-encoded, because it carries braces, quotes and commas.
            // The single-argument encode uses the platform default charset.
            val url = String.format(
                "/card/edit/custom?typeName=%s&subTypeName=%s&safeLevel=%s&detailDto=%s",
                typeName,
                subTypeName,
                safeLevel,
                URLEncoder.encode(JsonUtil.toJson(detail))
            )
            // The editor gets the scanned image and add type "1". finish removes this screen from
            // the back stack.
            CardNavigator
                .newBuilder(this, url)
                .setArgs(Bundle().apply {
                    putParcelable("imgUri", imageUri)
                    putString("args_card_add_type", "1")
                })
                .navigate()
            finish()
        }
    }

    /**
     * 设置手动输入提示文案，高亮手动输入部分
     */
    private fun setupManualInputHint() {
        // The formatted hint must contain the manual string, or indexOf returns -1 and the span
        // bounds are invalid.
        val manual = getString(R.string.hint_act_barcode_manual)
        val hint = getString(R.string.hint_act_barcode, manual)
        val manualInput = SpannableString(hint)
        // For example, hint "Can't scan? Enter manually" with manual "Enter manually" gives start
        // 12 and end 26, so characters 12 to 25 are coloured.
        val start = hint.indexOf(manual)
        val end = start + manual.length
        manualInput.setSpan(
            ForegroundColorSpan(getColor(R.color.color_hint_manual)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.btManualInput.text = manualInput
    }

    /**
     * 打开手动输入页面
     */
    private fun openManualEntry() {
        "/card/edit/custom?typeName=%s&subTypeName=%s&safeLevel=%s&detailDto=%s".format(
            typeName,
            subTypeName,
            safeLevel,
            ""
        ).also {
            // Opens the editor with an empty detailDto, add type "5" and no image, which sets
            // manual entry apart from a scanned add ("1").
            CardNavigator.openDeepLink(this, it, Bundle().apply {
                putString(
                    "args_card_add_type",
                    "5"
                )
            })
        }
        // Reports the manual-entry click before the screen closes.
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageClick_openCamera",
            "click",
            hashMapOf("buttonType" to "manualEntry")
        )
        finish()
    }

    /******************
     *  登机牌已经存在，弹窗提示用户。
     ******************/
    private fun showRepeatDialog(detail: BoardingPassDto?, cardId: String) {
        // Skips the dialog when the activity can no longer host a window.
        if (isDestroyed || isFinishing) {
            return
        }
        val typeName = subTypeName.orEmpty()
        // Background and icon resources are resolved from the subtype.
        val bgDrawable = CommonCardConvertor.getCardBgResId(subTypeName.orEmpty())
        val iconDrawable = CommonCardConvertor.getCardIconResId(subTypeName.orEmpty())
        // Fields missing from a null or partial detail become empty strings, and departureDate
        // becomes 0L.
        val vo = BoardingPassCardVo(
            type = typeName,
            id = cardId,
            name = "",
            bgResId = bgDrawable,
            iconResId = iconDrawable,
            status = "",
            content = detail?.content.orEmpty(),
            contentType = detail?.contentType.orEmpty(),
            safeLevel = safeLevel.orEmpty(),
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
            cardMedia = detail?.cardMedia,
        )
        // Closes a dialog left from an earlier scan before building a new one.
        repeatDialog?.dismiss()
        repeatDialog = null
        val builder = COUIAlertDialogBuilder(this, DialogRes.style.COUIAlertDialog_Custom)
        val dialog = builder
            .setTitle(R.string.dlg_repeat_add_boarding_pass_title)
            .setView(BoardingPassCardView(builder.context).also {
                it.setBaseVo(vo)
                // Tapping the card preview does the same as the negative button: it opens the
                // existing card's detail and closes this screen.
                it.setThrottledClickListener {
                    repeatDialog?.dismiss()
                    CardNavigator.open(
                        builder.context,
                        String.format(
                            "/card/detail/custom?typeName=%s&subTypeName=%s&cardId=%s",
                            this@BoardingPassSelectAct.typeName,
                            subTypeName,
                            cardId
                        )
                    )
                    finish()
                }
                // Shrinks the preview to about 85% of its size on both axes inside the dialog.
                it.scaleX = 0.85365856f
                it.scaleY = 0.85365856f
            })
            .setNegativeButton(R.string.dlg_repeat_add_boarding_pass_button) { dialog, _ ->
                dialog.dismiss()
                // The route carries the existing cardId returned by the analysis.
                CardNavigator.open(
                    builder.context,
                    String.format(
                        "/card/detail/custom?typeName=%s&subTypeName=%s&cardId=%s",
                        this@BoardingPassSelectAct.typeName,
                        subTypeName,
                        cardId
                    )
                )
                finish()
            }
            .setOnCancelListener {
            }
            .show()

        // 保存对话框引用
        repeatDialog = dialog
    }

    /**
     * The old dialog is dismissed before the lifecycle check, so it is closed even when no new one
     * is built.
     */
    private fun showLoadingDialog() {
        dismissLoadingDialog()
        // 如果activity已经被销毁或正在销毁，不创建新的对话框
        if (isDestroyed || isFinishing) {
            return
        }

        // 创建加载提示对话框
        val builder = LoadingDialogBuilder(this, getString(BaseRes.string.comm_loading))
        // The user can cancel by tapping outside or pressing back. The analysis observer still
        // runs later and calls dismissLoadingDialog.
        val dialog = builder.build()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        loadingDialog = dialog
    }

    private fun dismissLoadingDialog() {
        // Clearing the field makes a second dismiss call, such as the one in onDestroy, a no-op.
        loadingDialog?.let {
            it.dismiss()
            loadingDialog = null
        }
    }
}
