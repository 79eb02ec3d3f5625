/*
 * Runs a recognition screen: it saves the rectified bitmap in the background, starts the view
 * model's image analysis on the saved file, and plays a virtual progress animation alongside it.
 * Outcomes and network errors come back through two LiveData streams that are observed from
 * onCreate. A success is held until the virtual progress completes, while a fallback outcome, a
 * stall, or one particular error code hands a fallback result to the host page. Other error codes
 * show failure UI with retry or back buttons, and a non-cancelable bottom dialog pauses outcome
 * handling while it is showing. Analytics events are reported at each step.
 */
package com.cyvonia.mlkit.observer

import account.session.ServiceLocator
import app.event.AnalyticsReporter
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import app.util2.AppUtils
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.mlkit.R.string
import com.cyvonia.mlkit.helper.BitmapHelper
import com.cyvonia.mlkit.vm.SemanticRecognitionViewModel
import com.cyvonia.mlkit.vm.SemanticRecognitionViewModel.AnalysisOutcome
import com.cyvonia.network.core.CommOsNetworkError
import ui.util.setDebouncedClickListener
import app.util6.DisplayUtil
import app.util6.Logger
import app.util6.VirtualProgressHelper
import app.util6.toJsonString

/**
 * Lifecycle observer tied to the host's fragment: onCreate installs the click listeners and
 * LiveData observers, and onDestroy resets the progress helper and dismisses the cancel dialog.
 */
class SemanticRecognitionObserver(
    /**
     * 宿主页面
     */
    private val host: RecognitionPage
) : BaseObserver() {
    companion object {
        /** 日志标签 */
        const val TAG = "SemanticRecognitionObserver"

    }
    /**
     * The fragment and view holder are read from the host once, at construction; the view model is
     * scoped to this fragment.
     */
    private val fragment = host.fragment
    /** 视图绑定实例，用于访问布局中的各个视图元素 */
    private val binding = host.viewHolder

    /** 使用懒加载的viewModels委托获取ViewModel实例 */
    private val viewModel by fragment.viewModels<SemanticRecognitionViewModel>()

    /** 虚拟进度辅助工具，负责管理扫描进度动画 */
    private var recognizer: VirtualProgressHelper? = null

    /** 取消识别对话框 */
    private var dialog: AlertDialog? = null

    /**
     * Registering here makes the lifecycle deliver onCreate and onDestroy to this observer, which
     * is where all wiring and cleanup happen.
     */
    init {
        fragment.lifecycle.addObserver(this)
    }
    /**
     * The first element is the session's current user id, which the report methods destructure as
     * flowId; the second is the experiment group id.
     */
    private fun getFlowAndGroupIds(): Pair<String, String> {
        val session = ServiceLocator.session
        val deviceId = session.getCurrentUserId()
        val userSettings = session.getExperimentGroup()
        val groupId = userSettings.groupId
        return deviceId to groupId
    }

    /**
     * Outcomes that arrive while the cancel dialog is showing are dropped; onContinueRecognition
     * replays the latest value after the dialog is dismissed.
     */
    private fun handleRecognitionState(outcome: AnalysisOutcome) {
        if (dialog?.isShowing == true) {
            return
        }
        when (outcome) {
            is AnalysisOutcome.SuccessOutcome -> {
                // A success is not delivered here; finishing the progress leads to
                // onVirtualProgressComplete, which reads the success from outcomeLiveData and
                // passes it to the host.
                recognizer?.beginCompletion()
                reportApiResult(isFallback = false, "")
            }

            is AnalysisOutcome.FallbackOutcome -> {
                // A fallback result carries isFallBack = 1, the outcome's aiMedia and the view
                // model's cover path and color, and it goes to the host right away without waiting
                // for the progress.
                val result = IMlkitService.AIRecognitionResult(
                    textPicPath = viewModel.coverFilePath,
                    isFallBack = 1,
                    aiMedia = outcome.aiMedia,
                    bgColor = viewModel.bgColor
                )
                host.onPhotoRecognized(
                    viewModel.coverBitmap, viewModel.coverFilePath,
                    result
                )
                reportApiResult(isFallback = true, outcome.fallbackType)
            }
        }
    }

    private fun setupClickListeners() {
        binding.btnNextStep.setDebouncedClickListener {
            onRetryClick(it)
        }
        binding.btnLeave.setDebouncedClickListener {
             onCancelClick(it)
        }
    }

    /**
     * btnNextStep serves as both retry and back; btnLeave is visible only in the failure branches
     * that label it retry, so its visibility chooses between rerunning analysis and finishing the
     * activity.
     */
    private fun onRetryClick(v:View){
        // 重试
        if (binding.btnLeave.isVisible) {
            // 识别失败 - 重新识别（不回退到选择图片页）
            viewModel.rerunAnalysis()
            // The failure UI is hidden before the animation restarts, so the warning and buttons
            // do not overlap the progress.
            binding.ivWarning.isGone = true
            binding.btnNextStep.isGone = true
            binding.btnLeave.isGone = true
            resetProgress()
            // This reuses the helper built by startSemanticRecognition with the same
            // configuration; if no helper exists, the apply block is skipped and only the
            // animation view plays.
            recognizer?.apply {
                setOnCompleted { onVirtualProgressComplete() }
                setOnStalled { onVirtualProgressTimeout() }
                start { progress ->
                    onVirtualProgressStart(progress)
                }
            }
            reportPageView()
            // Reports the click with button type "retry", after the page view for the new attempt.
            reportFailureButtonClick("retry")
        } else {
            fragment.activity?.finish()
        }
    }

    /**
     * Finishes the activity, then reports the exit with exit type "1".
     */
    private fun onCancelClick(v:View){
        // 取消
        fragment.activity?.finish()
        reportExitClick("1")
    }

    /**
     * Both streams are observed with the fragment as lifecycle owner: outcomes drive the success
     * and fallback paths, and errors drive the failure UI.
     */
    private fun observeResultState() {
        observeUiState()
        viewModel.stateLiveData.observe(fragment) {
            handleResult(it)
        }
    }

    fun observeUiState() {
        viewModel.outcomeLiveData.observe(fragment) {
            handleRecognitionState(it)
        }
    }

    /**
     * 虚拟进度完成回调
     */
    fun onVirtualProgressComplete() {
        // Runs when the virtual progress finishes, unless cancelRecognition has replaced this
        // callback. It returns early if the fragment is detached. Only a SuccessOutcome builds a
        // result, with its result, aiMedia and bgColor taken from the outcome; any other state
        // just hides the progress.
        Logger.debug(TAG, "onVirtualProgressComplete")
        if (!fragment.isAdded) return
        hideProgress()
        val pollingState = viewModel.outcomeLiveData.value
        if (pollingState is AnalysisOutcome.SuccessOutcome) {
            Logger.debug(TAG, "pollingState: ${pollingState.toJsonString()}")
            val result = IMlkitService.AIRecognitionResult(
                textPicPath = viewModel.coverFilePath,
                result = pollingState.result,
                aiMedia = pollingState.aiMedia,
                bgColor = pollingState.bgColor
            )
            host.onResultReady(result)
        }
    }

    /**
     * Maps the error code to a screen. For example, "4000" shows retry plus leave with reason "1";
     * "-1002" shows back only with reason "3"; "0102032003" shows back only with reason "2";
     * "0102012023" falls back to the host. Any other code, including a null error, gets the
     * generic messages, retry and reason "1".
     */
    fun handleResult(result: CommOsNetworkError?) {
        val errorCode = result?.code
        when (errorCode) {
            "4000", "4001", "-1001", "0102032001", "0102032004", "0102032007" -> {
                // 识别失败 - 更新 UI
                hideProgress()
                binding.ivWarning.isGone = false
                // Resets the progress helper so that its completion or stall callbacks do not fire
                // over the failure screen.
                recognizer?.reset()
                val title = fragment.getString(string.mlkit_failed_to_add)
                val msg = fragment.getString(string.mlkit_img_recognition_failed2)
                binding.tvRecognitionMsg.text = buildTitleSpan(title, msg)

                binding.btnNextStep.text = fragment.getString(string.mlkit_retry)
                binding.btnNextStep.isGone = false
                // Making btnLeave visible is what tells onRetryClick to rerun analysis instead of
                // finishing.
                binding.btnLeave.isGone = false
                reportParseFailed("1")
            }

            "-1002" -> {
                hideProgress()
                binding.ivWarning.isGone = false
                recognizer?.reset()
                val title = fragment.getString(string.mlkit_failed_to_add)
                val msg = fragment.getString(string.mlkit_img_recognition_failed)
                binding.tvRecognitionMsg.text = buildTitleSpan(title, msg)

                binding.btnNextStep.text = fragment.getString(string.mlkit_back)
                binding.btnNextStep.isGone = false
                // With btnLeave hidden, a click on btnNextStep finishes the activity.
                binding.btnLeave.isGone = true
                reportParseFailed("3")
            }

            "0102032003" -> {
                hideProgress()
                binding.ivWarning.isGone = false
                recognizer?.reset()
                val title = fragment.getString(string.mlkit_failed_to_add)
                val msg = fragment.getString(string.mlkit_edit_page_iamge_error_tips1)
                binding.tvRecognitionMsg.text = buildTitleSpan(title, msg)

                binding.btnNextStep.text = fragment.getString(string.mlkit_back)
                binding.btnNextStep.isGone = false
                binding.btnLeave.isGone = true
                reportParseFailed("2")
            }

            "0102012023" -> {
                // 走降级
                val result = IMlkitService.AIRecognitionResult(
                    textPicPath = viewModel.coverFilePath,
                    isFallBack = 1,
                    bgColor = viewModel.bgColor
                )
                // This branch does not hide the progress, show failure UI or report a parse
                // failure; it only hands the fallback result to the host.
                host.onPhotoRecognized(
                    viewModel.coverBitmap,
                    viewModel.coverFilePath, result
                )
            }

            else -> {
                hideProgress()
                binding.ivWarning.isGone = false
                recognizer?.reset()
                // 默认错误
                val title = fragment.getString(string.mlkit_recognition_failed)
                val msg = fragment.getString(string.mlkit_recognition_failed_msg)
                binding.tvRecognitionMsg.text = buildTitleSpan(title, msg)

                binding.btnNextStep.text = fragment.getString(string.mlkit_retry)
                binding.btnNextStep.isGone = false
                binding.btnLeave.isGone = false
                reportParseFailed("1")
            }
        }
    }

    /**
     * Called on each progress tick with the current integer percentage, which is formatted into
     * the recognizing message.
     */
    fun onVirtualProgressStart(progress: Int) {
        if (!fragment.isAdded) return
        // 动态更新进度
        binding.tvRecognitionMsg.text =
            fragment.getString(string.mlkit_recognizing_picture_info, progress.toString())
    }

    /**
     * Stall callback of the progress helper. It is skipped while the cancel dialog shows. Without
     * a success (a null or fallback outcome), it cancels all view model work and hands the host a
     * fallback result built from the view model's aiMedia. With a success, it finishes the
     * progress so that onVirtualProgressComplete delivers the result.
     */
    fun onVirtualProgressTimeout() {
        Logger.debug(TAG, "onVirtualProgressTimeout")
        if (!fragment.isAdded) return
        if (dialog?.isShowing == true) {
            return
        }
        val pollingState = viewModel.outcomeLiveData.value
        if (pollingState !is AnalysisOutcome.SuccessOutcome) {
            viewModel.cancelAll()
            val result = IMlkitService.AIRecognitionResult(
                textPicPath = viewModel.coverFilePath,
                isFallBack = 1,
                aiMedia = viewModel.aiMedia,
                bgColor = viewModel.bgColor
            )
            host.onPhotoRecognized(
                viewModel.coverBitmap, viewModel.coverFilePath, result
            )
        } else {
            recognizer?.beginCompletion()
        }
    }

    /**
     * The stored bitmap is passed to the host as the cover in every fallback path.
     */
    fun setRectifiedBitmap(bitmap: Bitmap?) {
        viewModel.coverBitmap = bitmap
    }

    /**
     * The dialog cannot be closed by back or by an outside touch, so only its buttons close it.
     * The overridden show reports the popup view each time it appears, and the returned dialog is
     * kept in the field that pauses outcome and stall handling.
     */
    fun showCancelDialog() {
        val builder = object : COUIAlertDialogBuilder(fragment.requireContext(),
            com.support.dialog.R.style.COUIAlertDialog_Bottom) {
            override fun show(): AlertDialog {
                val dialog = super.show()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                reportPopupBackView()
                return dialog
            }
        }

        builder.setTitle(string.mlkit_cancel_recognition_msg)
        builder.s0(string.mlkit_continue_recognition, { dialog, which ->
            onContinueRecognition(dialog, which)
        }, true)
        builder.setNegativeButton(string.mlkit_back) { dialog, which ->
            onBackClicked(dialog, which)
        }
        // The listener also fires after either button dismisses the dialog, so the popup exit is
        // reported for both choices.
        builder.setOnDismissListener { dialog ->
            onDialogDismissed(dialog)
        }
        dialog = builder.show()
    }

    /**
     * The dialog is dismissed first so that later outcomes are no longer dropped by
     * handleRecognitionState. A success or fallback that arrived while the dialog showed is
     * replayed here; if no outcome exists yet, the next one reaches the observer normally.
     */
    private fun onContinueRecognition(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (val state = viewModel.outcomeLiveData.value) {
            is AnalysisOutcome.SuccessOutcome -> {
                recognizer?.beginCompletion()
                reportApiResult(isFallback = false, "")
            }

            is AnalysisOutcome.FallbackOutcome -> {
                val result = IMlkitService.AIRecognitionResult(
                    textPicPath = viewModel.coverFilePath,
                    isFallBack = 1,
                    aiMedia = state.aiMedia,
                    bgColor = viewModel.bgColor
                )
                host.onPhotoRecognized(
                    viewModel.coverBitmap,
                    viewModel.coverFilePath, result
                )
                reportApiResult(isFallback = true, state.fallbackType)
            }

            null -> {
                Logger.debug(TAG, "continue pending")
            }
        }
        reportBackRetentionClick()
    }

    /**
     * Stops view model work and resets the progress helper before the activity finishes.
     */
    private fun onBackClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        viewModel.cancelAll()
        recognizer?.reset()
        fragment.activity?.finish()
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        reportPopupBackExit()
    }

    /**
     * Callback of the asynchronous save, with the saved path, which may be null. The time since
     * startSemanticRecognition is passed to the helper as extra delay; for example, a start at
     * 1000 ms and a callback at 1350 ms gives 350. The path and sub type are stored before
     * analysis starts, because the fallback results read coverFilePath.
     */
    fun onRectifiedImageReady(startMs: Long, cardSubType: String, outputPath: String?) {
        binding.btConfirm.setEnabled(true)
        val endMs = System.currentTimeMillis()
        val duration = endMs - startMs
        Logger.debug(TAG, "startSemanticRecognition end: ${duration}ms")
        // 将后台处理耗时传递给进度辅助类
        recognizer?.setExtraDelay(duration)
        viewModel.coverFilePath = outputPath
        viewModel.cardSubType = cardSubType
        viewModel.aiImageAnalysis(outputPath, cardSubType)
    }

    /**
     * Order: position the message, restart the animation, build and start a new progress helper
     * from the view model's config, report the page view, then disable confirm until the bitmap is
     * saved and analysis begins.
     */
    fun startSemanticRecognition(bitmap: Bitmap?, cardSubType: String) {
        // 记录调用开始时间
        val startMs = System.currentTimeMillis()
        Logger.debug(TAG, "startSemanticRecognition startMs: $startMs")
        // Calls host.reset and places the message below the image before the animation starts.
        layoutProgressView()

        // 重置进度视图
        resetProgress()
        // 配置虚拟进度
        val progressConfig = viewModel.progressConfig
        // Each call assigns a new helper to the recognizer field, and later retries, stalls and
        // cancels act on that latest one.
        recognizer = VirtualProgressHelper.Builder()
            .setTotalDuration(progressConfig.totalDuration)
            .setPhase1Duration(progressConfig.phase1Duration)
            .setPhase1StartProgress(progressConfig.phase1StartProgress)
            .setPhase1EndProgress(progressConfig.phase1EndProgress)
            .setPhase2EndProgress(progressConfig.phase2EndProgress)
            .setUpdateInterval(progressConfig.updateIntervalMs)
            .build()
        recognizer?.apply {
            setOnCompleted { onVirtualProgressComplete() }
            setOnStalled { onVirtualProgressTimeout() }
            start { progress ->
                onVirtualProgressStart(progress)
            }
        }
        // 上报页面曝光，失败时忽略
        try {
            reportPageView()
        } catch (e: Exception) {
        }

        binding.btConfirm.setEnabled(false)
        // The timestamp suffix gives each save a distinct name; the resulting path becomes
        // coverFilePath.
        BitmapHelper.saveBitmapAsync(bitmap, "rotation_${System.currentTimeMillis()}") {
            onRectifiedImageReady(startMs, cardSubType, it)
        }
    }

    /**
     * isFallback becomes "1" or "0"; success passes an empty fallback type, and modelExpGroupId is
     * empty when the view model has no aiMedia.
     */
    private fun reportApiResult(isFallback: Boolean, fallbackType: String) {
        val (flowId, groupId) = getFlowAndGroupIds()
        val modelExpGroupId = viewModel.aiMedia?.expModelGroupId ?: ""
        AnalyticsReporter.reportCategoryEvent(
            "904000", "apiResult_customCardParsingPage", "other", hashMapOf(
                "flowId" to flowId,
                "groupId" to groupId,
                "isFallBack" to if (isFallback) "1" else "0",
                "FallBackType" to fallbackType,
                "modelExpGroupId" to modelExpGroupId
            )
        )
    }

    /**
     * The failed-page click event carries the caller's button type, which is "retry" from
     * onRetryClick.
     */
    private fun reportFailureButtonClick(buttonType: String) {
        val (flowId, groupId) = getFlowAndGroupIds()
        val modelExpGroupId = viewModel.aiMedia?.expModelGroupId ?: ""
        AnalyticsReporter.reportCategoryEvent(
            "904000", "pageClick_customCardImageProcessingFailed", "click", hashMapOf(
                "moduleType" to "parsefailed",
                "buttonType" to buttonType,
                "flowId" to flowId,
                "groupId" to groupId,
                "modelExpGroupId" to modelExpGroupId
            )
        )
    }

    /**
     * The retention popup click always reports the continue-identification button, and it is sent
     * from onContinueRecognition.
     */
    private fun reportBackRetentionClick() {
        val (flowId, groupId) = getFlowAndGroupIds()
        val modelExpGroupId = viewModel.aiMedia?.expModelGroupId ?: ""
        AnalyticsReporter.reportCategoryEvent(
            "904000", "pageClick_popupBackClickRetention", "click", buildMap<String, String> {
                put("moduleType", "backClickRetention")
                put("buttonType", "continueIdentification")
                put("triggerPage", "backgroundView_customCardParsingPage")
                put("flowId", flowId)
                put("groupId", groupId)
                put("modelExpGroupId", modelExpGroupId)
            }
        )
    }

    /**
     * Exit events carry only the exit type, with no flow or group ids.
     */
    private fun reportExitClick(exitType: String) {
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageExit_customCardImageProcessingFailed", "other", hashMapOf(
                "exittype" to exitType,
            )
        )
    }

    /**
     * failureReason is "1", "2" or "3" as chosen by the branches of handleResult.
     */
    private fun reportParseFailed(failureReason: String) {
        val (flowId, groupId) = getFlowAndGroupIds()
        val modelExpGroupId = viewModel.aiMedia?.expModelGroupId ?: ""
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageView_customCardImageProcessingFailed", "pageview", hashMapOf(
                "moduleType" to "parsefailed",
                "failureReason" to failureReason,
                "flowId" to flowId,
                "groupId" to groupId,
                "modelExpGroupId" to modelExpGroupId
            )
        )
    }

    /**
     * The page view omits modelExpGroupId; it is sent on the first start and on every retry.
     */
    private fun reportPageView() {
        val (flowId, groupId) = getFlowAndGroupIds()
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "backgroundView_customCardParsingPage", "pageview", hashMapOf(
                "pageId" to "13009",
                "flowId" to flowId,
                "groupId" to groupId,
            )
        )
    }

    /**
     * Sent from the overridden show of the cancel dialog.
     */
    private fun reportPopupBackView() {
        val (flowId, groupId) = getFlowAndGroupIds()
        val modelExpGroupId = viewModel.aiMedia?.expModelGroupId ?: ""
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageView_popupBackClickRetention", "pageview", buildMap<String, String> {
                put("moduleType", "backClickRetention")
                put("triggerPage", "backgroundView_customCardParsingPage")
                put("flowId", flowId)
                put("groupId", groupId)
                put("modelExpGroupId", modelExpGroupId)
            }
        )
    }

    /**
     * Sent from the dismiss listener, so it follows either dialog button.
     */
    private fun reportPopupBackExit() {
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageExit_popupBackClickRetention", "other", buildMap<String, String> {
                put("exittype", "1")
            }
        )
    }

    /**
     * Posting defers the resize until after layout, when the ImageView's drawable and image matrix
     * are set.
     */
    fun scheduleRectify() {
        binding.rectifyView.post { adjustViewToDrawable() }
    }

    // 按 ImageView 内部 Drawable 的实际显示尺寸调整视图
    private fun adjustViewToDrawable() {
        // With no drawable, nothing is resized.
        val drawable = binding.rectifyView.drawable ?: return

        // 获取原始尺寸
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight

        // 获取当前缩放矩阵
        val matrix = binding.rectifyView.imageMatrix
        val values = FloatArray(9)
        matrix.getValues(values)

        // 计算实际显示尺寸
        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]

        // For example, a 1000x600 drawable at scale 0.5 gives 500x300; toInt truncates any
        // fraction.
        val scaledWidth = (intrinsicWidth * scaleX).toInt()
        val scaledHeight = (intrinsicHeight * scaleY).toInt()

        Logger.debug(TAG, "rectifyView.drawable: $scaledWidth x $scaledHeight")

        // 更新 animationView 尺寸
        val params = binding.animationView.layoutParams
        params.width = scaledWidth
        params.height = scaledHeight
        binding.animationView.layoutParams = params

        // 更新 warningIcon 尺寸
        val warningParams = binding.ivWarning.layoutParams
        warningParams.width = scaledWidth
        warningParams.height = scaledHeight
        binding.ivWarning.layoutParams = warningParams

    }

    /**
     * 构建标题文本的 SpannableStringBuilder
     */
    private fun buildTitleSpan(title: String, msg: String): SpannableStringBuilder {
        // Builds the title, a blank line, then the message. For a 6-character title, titleEnd is 6
        // and the newlines sit at 6 and 7. The 8sp span covers only index 7, the second newline,
        // which shrinks the blank line. The message then starts at 8.
        val spannable = SpannableStringBuilder()
        spannable.append(title)
        val titleEnd = spannable.length
        spannable.append("\n\n")
        spannable.setSpan(AbsoluteSizeSpan(8, true), titleEnd + 1, titleEnd + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val messageStart = spannable.length
        spannable.append(msg)
        val msgEnd = spannable.length
        // The title gets 18sp, weight 500 and the on-color label color; the message gets 14sp and
        // the secondary label color.
        spannable.setSpan(AbsoluteSizeSpan(18, true), 0, titleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            ForegroundColorSpan(AppUtils.getAppContext().getColor(com.support.appcompat.R.color.coui_color_label_on_color)),
            0,
            titleEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val roledTypeface = Typeface.create(null, 500, false)
        spannable.setSpan(TypefaceSpan(roledTypeface), 0, titleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(AbsoluteSizeSpan(14, true), messageStart, msgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            ForegroundColorSpan(AppUtils.getAppContext().getColor(com.support.appcompat.R.color.coui_color_label_secondary_dark)),
            messageStart,
            msgEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Hides and cancels the animation only if it is running; a stopped animation stays visible.
     */
    fun hideProgress() {
        if (binding.animationView.isAnimating) {
            binding.animationView.setVisibility(View.GONE)
            binding.animationView.cancelAnimation()
        }
    }

    /**
     * Shows the animation and replays it from the start; it is used on first start and on retry.
     */
    private fun resetProgress() {
        binding.animationView.setVisibility(View.VISIBLE)
        binding.animationView.setProgress(0f)
        binding.animationView.playAnimation()
    }

    /**
     * Resets the host first, then places the message 40dp below the image offset; for example, an
     * offset of 300px on a 3x display gives a top margin of 420px.
     */
    private fun layoutProgressView() {
        host.reset()
        val offsetY = binding.rectifyView.getImageOffsetInRoot(binding.rootView)
        val params = binding.tvRecognitionMsg.layoutParams as MarginLayoutParams
        // The top margin is the offset from getImageOffsetInRoot plus 40dp converted to pixels.
        params.topMargin = offsetY.toInt() + DisplayUtil.dpToPx(AppUtils.getAppContext(), 40f)
        binding.tvRecognitionMsg.layoutParams = params
        binding.tvRecognitionMsg.isVisible = true
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        setupClickListeners()
        observeResultState()
    }

    /**
     * Resets the progress so that no callback runs on the destroyed view, and dismisses a dialog
     * left open.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        recognizer?.reset()
        dialog?.dismiss()
    }

    /**
     * Replaces the completion callback with the caller's, so onVirtualProgressComplete no longer
     * delivers a result, then finishes the progress; with no helper, the callback never runs.
     */
    fun cancelRecognition(callback: () -> Unit) {
        recognizer?.setOnCompleted(callback)
        recognizer?.beginCompletion()
    }

    /**
     * True while phase 1 runs or completion is in progress; false when no helper has been built.
     */
    fun isRecognizing(): Boolean {
        return recognizer?.isPhase1Active == true || recognizer?.isCompleting == true
    }

}
