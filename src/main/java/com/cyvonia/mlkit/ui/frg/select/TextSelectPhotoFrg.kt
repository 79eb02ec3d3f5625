/*
 * Turns a photo picked from the album into a text recognition result and shows a rectified preview
 * that the user can rotate, cancel or confirm. recognizeImage decodes and rectifies the picture,
 * then either saves it for semantic recognition or runs text recognition plus barcode scanning;
 * the result goes into recognitionResult, and loadRectifyPreview reloads the saved picture into
 * showRectifiedPreview. Confirming either passes the rectified bitmap to the semantic recognition
 * observer or saves it and calls resultSuccess. Rotation state (rectifiedBitmap, rotationSteps,
 * animating, rotateAnimator) is shared with RotateAnimatorListener. The observer is created in
 * onViewCreated and must exist before any of these callbacks run.
 */
package com.cyvonia.mlkit.ui.frg.select

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage

import tooltip.TooltipConfig
import tooltip.TooltipPopup
import app.util2.AppUtils
import app.util6.Logger
import app.util6.DisplayUtil
import app.event.AnalyticsReporter
import app.wallet.card2.isSemanticRecognition
import account.session.ServiceLocator
import ui.util.setThrottledClickListener
import ui.util.setRippleForeground
import ui.util.setSafeClickListener

import com.google.mlkit.vision.common.InputImage
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.helper.BitmapHelper
import com.cyvonia.mlkit.observer.SemanticRecognitionObserver
import com.cyvonia.mlkit.observer.RecognitionPage
import com.cyvonia.mlkit.observer.RecognitionViews
import com.support.appcompat.R as SupportR

class TextSelectPhotoFrg : SelectPhotoFrg(), RecognitionPage {
    /**
     * Set by recognizeImage and read by onConfirmClicked and loadRectifyPreview; null means there
     * is nothing to confirm, so confirm only reports the click.
     */
    private var recognitionResult: IMlkitService.TextRecognitionResult? = null
    /**
     * The bitmap currently shown in rectifyView. Each finished rotation replaces it with a rotated
     * copy, and resetToPreview sets it to null.
     */
    private var rectifiedBitmap: Bitmap? = null
    /**
     * Counts rotate taps since the preview was last shown and sets the icon's absolute angle, e.g.
     * after 3 taps ivRotation targets 3 * -90 = -270 degrees.
     */
    private var rotationSteps: Int = 0
    /**
     * Blocks a new rotation while one is animating; it is cleared in both listener callbacks and
     * in onDestroyView, so it cannot stay set after the view is gone.
     */
    private var animating: Boolean = false

    /**
     * Degrees added per rotate tap; a negative View rotation turns counterclockwise.
     */
    private val rotationDegrees = -90
    private var rotateAnimator: AnimatorSet? = null

    override val recognitionType: Int = getTextType()

    private val bitmapHelper = BitmapHelper()

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mSemanticRecognitionObserver: SemanticRecognitionObserver

    val usesCorrectionFlow: Boolean
        get() = true

    override val fragment: TextSelectPhotoFrg
        get() = this

    /**
     * Runs text and barcode recognition on the bitmap, then cancels any running semantic
     * recognition and finishes only in the observer's completion callback.
     */
    override fun onPhotoRecognized(
        bitmap: Bitmap?,
        coverFilePath: String?,
        aiResult: IMlkitService.AIRecognitionResult,
    ) {
        recognizeText(bitmap) { result ->
            mSemanticRecognitionObserver.cancelRecognition {
                completeVirtualProgressing(result, coverFilePath, aiResult)
            }
        }
    }

    /**
     * Hides the observer's progress and decides the outcome. With no result or a blank textPicPath
     * it clears the stored result and returns to the live preview with the bottom bar shown.
     * Otherwise a non-blank cover path replaces textPicPath before resultSuccess, e.g. cover
     * "a.jpg" wins over the recognizer's own picture path.
     */
    private fun completeVirtualProgressing(
        result: IMlkitService.TextRecognitionResult?,
        coverFilePath: String?,
        aiResult: IMlkitService.AIRecognitionResult,
    ) {
        Logger.debug(TAG, "completeVirtualProgressing")
        // The callbacks are asynchronous, so the fragment may already be detached when they
        // finish.
        if (!isAdded) return

        mSemanticRecognitionObserver.hideProgress()
        val textPicPath = result?.textPicPath
        if (result == null || textPicPath.isNullOrBlank()) {
            recognitionResult = null
            cancelSelection()
            resetToPreview(true)
            return
        }

        if (!coverFilePath.isNullOrBlank()) {
            result.textPicPath = coverFilePath
        }

        resultSuccess(result, aiResult = aiResult)
    }

    /**
     * Reports success with an empty text list, since only the AI result is passed in.
     */
    override fun onResultReady(aiResult: IMlkitService.AIRecognitionResult) {
        resultSuccess(IMlkitService.TextRecognitionResult(arrayListOf()), aiResult = aiResult)
    }

    public override fun reset() {
        binding.ivBack.visibility = View.GONE
        binding.picTips.visibility = View.INVISIBLE
        binding.uploadTipsInfo.visibility = View.GONE
        binding.llRotation.visibility = View.GONE
        binding.flBottom.visibility = View.GONE
    }

    /**
     * Calls back exactly once: with null for a null bitmap or failed text recognition, otherwise
     * with the text result. Barcode scanning starts only after text recognition succeeds, and its
     * output overwrites the result's barCodeList. Rotation 0 makes the recognizers read the bitmap
     * as it is.
     */
    private fun recognizeText(
        bitmap: Bitmap?,
        callback: (result: IMlkitService.TextRecognitionResult?) -> Unit,
    ) {
        if (bitmap == null) {
            callback(null)
            return
        }
        val image = InputImage.fromBitmap(bitmap, 0)
        helper.recognizeText(
            image,
            textRecognizer,
        ) { result ->
            if (result != null) {
                helper.scanBarcodes(
                    image,
                    barcodeScanner,
                ) { barCodeList ->
                    result.apply {
                        this.barCodeList = barCodeList
                    }
                    callback(result)
                }
            } else {
                callback(null)
            }
        }
    }

    /**
     * Swaps the live preview for the rectified picture and its controls. It resets both rotation
     * counters so the next tap starts from 0 again.
     */
    private fun showRectifiedPreview(tShapedCorrection: Boolean, ocrRecognition: Boolean, bitmap: Bitmap?) {
        if (!isAdded || isDetached || isRemoving) return

        binding.flRectifyView.visibility = View.VISIBLE
        this.rectifiedBitmap = bitmap
        binding.rectifyView.setImageBitmap(bitmap)
        // The observer is notified each time the shown bitmap changes: here, in resetToPreview and
        // after each rotation.
        mSemanticRecognitionObserver.scheduleRectify()

        binding.btCancel.visibility = View.VISIBLE
        binding.btConfirm.visibility = View.VISIBLE
        binding.llRotation.visibility = View.VISIBLE
        binding.uploadTipsContainer.visibility = View.VISIBLE
        reportRectifyPage(tShapedCorrection, ocrRecognition)

        binding.previewView.visibility = View.GONE
        binding.btSelectPhoto.visibility = View.GONE

        rotationSteps = 0
        binding.ivRotation.rotation = 0f
    }

    /**
     * Reverses showRectifiedPreview. Only fromContinue = true also shows flBottom, so a plain
     * cancel leaves it as it was.
     */
    fun resetToPreview(fromContinue: Boolean = false) {
        binding.flRectifyView.visibility = View.GONE
        this.rectifiedBitmap = null
        binding.rectifyView.setImageBitmap(null)
        mSemanticRecognitionObserver.scheduleRectify()

        binding.btCancel.visibility = View.GONE
        binding.btConfirm.visibility = View.GONE
        binding.llRotation.visibility = View.GONE
        binding.uploadTipsContainer.visibility = View.GONE
        // The recognition progress text belongs to the picture just left, not to the preview.
        binding.tvRecognitionMsg.visibility = View.GONE

        binding.previewView.visibility = View.VISIBLE
        binding.btSelectPhoto.visibility = View.VISIBLE

        if (fromContinue) {
            binding.flBottom.visibility = View.VISIBLE
        }
    }

    private fun onCancelClicked(view: View) {
        resetToPreview()
        trackClick(hashMapOf("moduleType" to "picConfPage", "buttonType" to "no", "IdentificationSource" to "1"))
    }

    private fun onUploadTipsClicked(view: View) {
        showUploadTipsPopup(binding.uploadTipsInfo)
    }

    /**
     * In the non-semantic branch the confirm button is disabled until the async save returns. This
     * stops a second tap from saving twice, and the saved file path replaces textPicPath before
     * resultSuccess.
     */
    private fun onConfirmClicked(view: View) {
        val result = this.recognitionResult
        if (result != null) {
            if (config?.experimentGroup.isSemanticRecognition()) {
                // A missing config or card subtype is passed as an empty string.
                mSemanticRecognitionObserver.startSemanticRecognition(rectifiedBitmap, config?.experimentGroup?.cardSubType ?: "")
            } else {
                showLoading()
                binding.btConfirm.isEnabled = false
                BitmapHelper.saveBitmapAsync(
                    bitmap = rectifiedBitmap,
                    fileName = "rotation_${System.currentTimeMillis()}",
                ) { path ->
                    if (isAdded && !isDetached && !isRemoving) {
                        dismissLoading()
                        binding.btConfirm.isEnabled = true
                        result.textPicPath = path
                        resultSuccess(result)
                    }
                }
            }
        }
        trackClick(hashMapOf("moduleType" to "picConfPage", "buttonType" to "yes", "IdentificationSource" to "1"))
    }

    /**
     * The icon angle comes from rotationSteps, while rectifyView animates relative to its current
     * angle. Example: first tap, the icon goes 0 to -90 and rectifyView goes 0 to -90. The
     * listener then bakes the -90 into the bitmap and puts the view back to 0, so the view's angle
     * is always relative to the current bitmap.
     */
    private fun onRotateClicked(view: View) {
        if (animating) return

        // The bitmap shown at tap time is handed to the listener, so the rotation applies to that
        // exact bitmap.
        val targetBitmap = rectifiedBitmap
        if (targetBitmap != null) {
            animating = true

            rotationSteps++
            val targetIvRotation = (rotationSteps * 1f * rotationDegrees)
            val targetRectifyViewRotation = (binding.rectifyView.rotation + rotationDegrees)

            val ivAnimator = ObjectAnimator.ofFloat(
                binding.ivRotation, "rotation", binding.ivRotation.getRotation(), targetIvRotation,
            )
            val rectifyAnimator = ObjectAnimator.ofFloat(
                binding.rectifyView, "rotation", binding.rectifyView.getRotation(), targetRectifyViewRotation,
            )

            // The animating guard normally means nothing is running here; a leftover set is still
            // cancelled before it is replaced.
            rotateAnimator?.cancel()
            rotateAnimator = AnimatorSet().apply {
                playTogether(ivAnimator, rectifyAnimator)
                duration = 300
                interpolator = DecelerateInterpolator()
                addListener(RotateAnimatorListener(this@TextSelectPhotoFrg, targetBitmap))
                start()
            }
        }
        trackClick(hashMapOf("moduleType" to "picConfPage", "buttonType" to "rotate", "IdentificationSource" to "1"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSemanticRecognitionObserver = SemanticRecognitionObserver(this)

        binding.btCancel.setSafeClickListener { onCancelClicked(it) }
        binding.btConfirm.setSafeClickListener { onConfirmClicked(it) }
        // The 400 ms throttle is longer than the 300 ms animation, so a throttled tap normally
        // lands after the previous rotation has ended.
        binding.llRotation.setThrottledClickListener(400L) { onRotateClicked(it) }
        binding.ivRotation.setRippleForeground(Color.argb(50, 255, 255, 255))
        binding.uploadTipsInfo.setSafeClickListener { onUploadTipsClicked(it) }

        binding.rectifyView.cornerRadius = DisplayUtil.dpToPx(AppUtils.getAppContext(), 12f).toFloat()
    }

    /**
     * Stops any running rotation and clears the flags so a recreated view starts idle.
     */
    override fun onDestroyView() {
        rotateAnimator?.cancel()
        rotateAnimator = null
        animating = false
        super.onDestroyView()
    }

    override fun isBackPressCallbackEnabled(): Boolean = true

    /**
     * Consumes back presses only while semantic recognition is running and shows the cancel dialog
     * instead; otherwise it returns false.
     */
    override fun interceptBackPress(): Boolean {
        val handled = mSemanticRecognitionObserver.isRecognizing()
        if (handled) {
            mSemanticRecognitionObserver.showCancelDialog()
        }
        return handled
    }

    /**
     * Turns the finished view rotation into a rotated bitmap and clears the fragment's animation
     * state.
     */
    class RotateAnimatorListener(
        private val frg: TextSelectPhotoFrg,
        private val bitmap: Bitmap,
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            frg.rotateAnimator = null
            // Both flags are cleared before the lifecycle check, so a fragment that is leaving is
            // not stuck in the animating state.
            frg.animating = false
            if (!frg.isAdded || frg.isDetached || frg.isRemoving) return
            frg.rectifiedBitmap = BitmapHelper.rotateBitmap(bitmap, frg.rotationDegrees)
            frg.binding.rectifyView.rotation = 0f
            frg.binding.rectifyView.setImageBitmap(frg.rectifiedBitmap)
            frg.mSemanticRecognitionObserver.scheduleRectify()
        }

        /**
         * On cancel the bitmap is not rotated; only the animation state is cleared.
         */
        override fun onAnimationCancel(animation: Animator) {
            frg.rotateAnimator = null
            frg.animating = false
        }
    }

    /**
     * The flow id is the current user id taken from the flow info, paired with the experiment
     * group id.
     */
    private fun getFlowAndGroup(): Pair<String, String> {
        val flowInfo = ServiceLocator.flowInfo
        val flowId = flowInfo.getCurrentUserId()
        val groupId = flowInfo.getExperimentGroup().groupId
        return Pair(flowId, groupId)
    }

    // Reports the page view of the album image processing step
    private fun onEdgeDetectionComplete() {
        val (flowId, groupId) = getFlowAndGroup()
        val info = hashMapOf(
            "moduleType" to "albumImageSelectionProcessing",
            "flowId" to flowId,
            "groupId" to groupId,
        )
        AnalyticsReporter.reportCategoryEvent(
            "902000",
            "pageView_albumImageSelectionProcessingPage",
            "pageview",
            info,
        )
    }

    /**
     * Adds idType, flowId and groupId to every click event; keys in extraInfo override them
     * because the right-hand map wins in Map plus. idType is empty when the activity or its extra
     * is missing.
     */
    private fun trackClick(extraInfo: Map<String, String>) {
        val (flowId, groupId) = getFlowAndGroup()
        val idType = activity?.intent?.getStringExtra("idType") ?: ""
        val baseInfo = mapOf(
            "idType" to idType,
            "flowId" to flowId,
            "groupId" to groupId,
        )
        val finalInfo = baseInfo + extraInfo
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageClick_picConfPage",
            "click",
            finalInfo,
        )
    }

    /**
     * Boolean flags are sent as "1" or "0".
     */
    fun reportRectifyPage(tShapedCorrection: Boolean, ocrRecognition: Boolean) {
        val (flowId, groupId) = getFlowAndGroup()
        val idType = activity?.intent?.getStringExtra("idType") ?: ""
        val info = hashMapOf(
            "pageId" to "13012",
            "idType" to idType,
            "IdentificationSource" to "1",
            "tShapedCorrection" to if (tShapedCorrection) "1" else "0",
            "ocrRecognition" to if (ocrRecognition) "1" else "0",
            "flowId" to flowId,
            "groupId" to groupId,
        )
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "backgroundView_picConfPage",
            "pageview",
            info,
        )
    }

    private fun showUploadTipsPopup(anchor: View) {
        // The tooltip is styled with a dark theme wrapper whatever theme the fragment uses.
        val darkContext = ContextThemeWrapper(context, SupportR.style.Theme_COUI_Dark)
        val tooltipInfo = TooltipConfig.Builder()
            .setContent(darkContext.getString(R.string.mlkit_upload_tips3))
            .build()
        tooltipInfo.setTextColor(darkContext.getColor(SupportR.color.coui_color_label_secondary_dark))
        val tooltipPopup = TooltipPopup(darkContext, 1, tooltipInfo)
        tooltipPopup.setBackgroundColor(AppUtils.getAppContext().getColor(SupportR.color.coui_color_background_top_dark))
        tooltipPopup.setShowArrow(true)
        tooltipPopup.show(anchor, 128)
    }

    /**
     * The select button stays disabled from the start until a recognition callback finishes.
     * needNotifyDetect is true only when rectification produced a bitmap, and it is reported as
     * tShapedCorrection.
     */
    @OptIn(ExperimentalGetImage::class)
    override fun recognizeImage(uri: Uri) {
        binding.scanLineView.startScanWithRes(R.drawable.ic_scan_line) { onEdgeDetectionComplete() }
        binding.btSelectPhoto.isEnabled = false
        BitmapHelper.decodeBitmapAsync(uri) { decodedBitmap ->
            bitmapHelper.bitmapRectify(decodedBitmap) { outputBitmap, _ ->
                val needNotifyDetect: Boolean = outputBitmap != null

                // The semantic path skips OCR: it stores empty text and barcode lists with the
                // saved picture path and gives the observer the rectified bitmap.
                if (config?.experimentGroup.isSemanticRecognition()) {
                    helper.saveTextPicture(
                        outputBitmap,
                        callback = { textPicPath ->
                            if (!isAdded || isDetached || isRemoving) return@saveTextPicture

                            binding.scanLineView.release()
                            binding.btSelectPhoto.isEnabled = true

                            mSemanticRecognitionObserver.setRectifiedBitmap(outputBitmap)
                            this.recognitionResult = IMlkitService.TextRecognitionResult(
                                textList = arrayListOf(),
                                barCodeList = arrayListOf(),
                                textPicPath = textPicPath
                            )
                            loadRectifyPreview(needNotifyDetect)
                        }
                    )
                } else {
                    recognizeText(outputBitmap) { result ->
                        binding.scanLineView.release()
                        binding.btSelectPhoto.isEnabled = true

                        // A missing or blank picture path counts as failure; the selection is
                        // cancelled and no preview is shown.
                        if (result?.textPicPath.isNullOrBlank()) {
                            this.recognitionResult = null
                            cancelSelection()
                            return@recognizeText
                        }

                        this.recognitionResult = result
                        loadRectifyPreview(needNotifyDetect)
                    }
                }
            }
        }
    }

    /**
     * Reloads the picture from textPicPath rather than reusing a bitmap in memory, so the preview
     * shows the saved file.
     */
    fun loadRectifyPreview(tShapedCorrection: Boolean, ocrRecognition: Boolean = true) {
        BitmapHelper.loadBitmapFromPath(recognitionResult?.textPicPath) { bitmap ->
            if (!isAdded || isDetached || isRemoving) return@loadBitmapFromPath
            showRectifiedPreview(tShapedCorrection, ocrRecognition, bitmap)
        }
    }

    /**
     * Built fresh from binding on each access, so it is only usable while the view exists.
     */
    override val viewHolder: RecognitionViews get() {
        return RecognitionViews(
            binding.btnNextStep,
            binding.btnLeave,
            binding.ivWarningSemanticRecognitionFailed,
            binding.tvRecognitionMsg,
            binding.animationView,
            binding.rectifyView,
            binding.btConfirm,
            binding.root
        )
    }
}
