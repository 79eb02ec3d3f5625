/*
 * Runs the text-scanning screen on top of ScannerFrg. It draws a four-corner outline over live
 * camera frames, and it rectifies photos taken with the camera or picked from the gallery. Each
 * picture then goes one of two ways: ML Kit text and barcode recognition, or a saved file handed
 * to SemanticRecognitionObserver. A confirmation view lets the user rotate the picture in
 * 90-degree steps before the result is delivered through resultSuccess or resultFail. textResult,
 * rectifyBitmap and the rotation fields are the state shared by the capture, confirm and restore
 * paths. onViewCreated must run before any other member, because scannerBinding and
 * semanticObserver are lateinit and are only set there.
 */
package com.cyvonia.mlkit.ui.frg.scanner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.google.mlkit.vision.common.InputImage
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.mlkit.databinding.CoverTextScannerBinding
import com.cyvonia.mlkit.helper.BitmapHelper
import com.cyvonia.mlkit.observer.RecognitionPage
import com.cyvonia.mlkit.observer.RecognitionViews
import com.cyvonia.mlkit.observer.SemanticRecognitionObserver
import com.support.appcompat.R

import app.event.AnalyticsReporter
import app.util2.AppUtils
import app.wallet.card2.isSemanticRecognition
import tooltip.TooltipConfig
import tooltip.TooltipPopup
import app.util6.DisplayUtil
import app.util6.Logger
import ui.util.setDebouncedClickListener
import ui.util.setRippleForeground
import ui.util.setThrottledClickListener

import kotlin.math.abs

class TextScannerFrg : ScannerFrg(), RecognitionPage {

    /**
     * Text scanning reports its type through the base class's ScannerFrg.getTextScanType rather
     * than a literal.
     */
    override val identificationType = ScannerFrg.getTextScanType()

    /**
     * Holds the overlay inflated in onViewCreated; reading it earlier, for example through
     * viewHolder, throws UninitializedPropertyAccessException.
     */
    private lateinit var scannerBinding: CoverTextScannerBinding

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cover layout is inflated without a parent and then added to the base layout's
        // flCover, so it is given MATCH_PARENT params explicitly to fill that frame.
        scannerBinding = CoverTextScannerBinding.inflate(layoutInflater).apply {
            root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            binding.flCover.addView(root)
        }
        // Created here because it needs this fragment as its RecognitionPage; the rotate, confirm
        // and restore paths all call into it afterwards.
        semanticObserver = SemanticRecognitionObserver(this)

        scannerBinding.btCancel.setDebouncedClickListener { onCancelClicked() }
        scannerBinding.btConfirm.setDebouncedClickListener { onConfirmClicked() }
        // The 400 ms throttle is longer than the 300 ms rotation animation, and the rotating flag
        // in onRotateClicked blocks any tap that still slips through.
        scannerBinding.llRotation.setThrottledClickListener(400L) { onRotateClicked() }
        // White at alpha 50 out of 255 gives a faint ripple over the rotation icon.
        scannerBinding.ivRotation.setRippleForeground(Color.argb(50, 255, 255, 255))

        val context = AppUtils.getAppContext()
        // dpToPx returns a whole pixel count, which is converted to Float for the image view's
        // corner radius.
        scannerBinding.rectifyView.cornerRadius = DisplayUtil.dpToPx(context, 12f).toFloat()

        scannerBinding.uploadTipsInfo.setDebouncedClickListener { onUploadTipsClicked() }
    }

    /**
     * Turns the confirm-page picture by rotateDegrees: it animates the icon and the image view,
     * then swaps in a really rotated bitmap.
     */
    private fun onRotateClicked() {
        // A second rotation while one is animating is ignored; rotating is cleared only by the
        // listener's cancel or end callback.
        if (rotating) return
        val sourceBitmap = rectifyBitmap
        // With no picture on screen (for example after restorePreview cleared rectifyBitmap)
        // nothing animates, but the click is still tracked below.
        if (sourceBitmap != null) {
            rotating = true
            rotationCount++
            val targetImageRotation = rotationCount * 1f * rotateDegrees
            // The image view only ever turns from its current rotation by -90, because
            // onAnimationEnd sets it back to 0 after baking the turn into the bitmap.
            val targetRectifyRotation = scannerBinding.rectifyView.rotation + rotateDegrees

            val imageRotateAnimator = ObjectAnimator.ofFloat(
                scannerBinding.ivRotation,
                "rotation",
                scannerBinding.ivRotation.rotation,
                targetImageRotation
            )
            val rectifyRotateAnimator = ObjectAnimator.ofFloat(
                scannerBinding.rectifyView,
                "rotation",
                scannerBinding.rectifyView.rotation,
                targetRectifyRotation
            )

            // Any earlier set is cancelled before the field is replaced, so no stray animator
            // keeps a reference to the views.
            rotateAnimator?.cancel()
            rotateAnimator = AnimatorSet().apply {
                playTogether(imageRotateAnimator, rectifyRotateAnimator)
                duration = 300
                interpolator = DecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    // On cancel the bitmap is left unchanged; only the field and the guard flag
                    // are cleared.
                    override fun onAnimationCancel(animation: android.animation.Animator) {
                        rotateAnimator = null
                        rotating = false
                    }

                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        rotateAnimator = null
                        // sourceBitmap was captured when the tap happened, so each completed
                        // animation rotates the picture exactly once by rotateDegrees.
                        rectifyBitmap = BitmapHelper.rotateBitmap(sourceBitmap, rotateDegrees)
                        // Resetting the view to 0 at the same time as the rotated bitmap is set
                        // keeps the turn from being shown twice.
                        scannerBinding.rectifyView.rotation = 0f
                        scannerBinding.rectifyView.setImageBitmap(rectifyBitmap)
                        // The observer is told to refresh because the image it works on has
                        // changed.
                        semanticObserver.scheduleRectify()
                        rotating = false
                    }
                })
                start()
            }
        }

        trackClick(
            mapOf(
                "moduleType" to "picConfPage",
                "buttonType" to "rotate",
                "IdentificationSource" to "2"
            )
        )
    }

    /**
     * Delivers the confirmed picture; if textResult is null nothing happens except the click
     * report.
     */
    private fun onConfirmClicked() {
        textResult?.let { scanResult ->
            if (scannerConfig?.experimentGroup.isSemanticRecognition()) {
                // In the semantic experiment group the current, possibly rotated bitmap goes to
                // the observer, with an empty card subtype when none is configured.
                semanticObserver.startSemanticRecognition(rectifyBitmap, scannerConfig?.experimentGroup?.cardSubType.orEmpty())
            } else {
                showLoadingDialog()
                // The button stays disabled until the save callback runs, so the same result is
                // not submitted twice while the file is written.
                scannerBinding.btConfirm.isEnabled = false
                // The rotated bitmap is written to a new timestamped file, and that path replaces
                // textPicPath on the result before it is returned.
                BitmapHelper.saveBitmapAsync(rectifyBitmap, "rotation_${System.currentTimeMillis()}") { path ->
                    if (!isAdded || isDetached || isRemoving) return@saveBitmapAsync
                    dismissLoadingDialog()
                    scannerBinding.btConfirm.isEnabled = true
                    resultSuccess(result = scanResult.apply { textPicPath = path })
                }
            }
        }
        trackClick(
            mapOf(
                "moduleType" to "picConfPage",
                "buttonType" to "yes",
                "IdentificationSource" to "2"
            )
        )
    }

    private fun onCancelClicked() {
        // Cancel drops the confirm page and goes back to the live camera through restorePreview.
        restorePreview()
        trackClick(mapOf(
            "moduleType" to "picConfPage",
            "buttonType" to "no",
            "IdentificationSource" to "2"
        ))
    }

    private fun onUploadTipsClicked() {
        showTipsPopup(scannerBinding.uploadTipsInfo)
    }

    private fun showTipsPopup(anchor: android.view.View) {
        // Wrapping the context in the dark COUI theme makes the tooltip text and colors resolve
        // against dark resources regardless of the app theme.
        val themedContext = ContextThemeWrapper(context, R.style.Theme_COUI_Dark)
        val config = TooltipConfig.Builder()
            .setContent(themedContext.getString(com.cyvonia.mlkit.R.string.mlkit_upload_tips3))
            .build()
        config.setTextColor(themedContext.getColor(R.color.coui_color_label_secondary_dark))
        TooltipPopup(themedContext, 1, config).apply {
            setBackgroundColor(AppUtils.getAppContext().getColor(R.color.coui_color_background_top_dark))
            setDismissOnTouchOutside(true)
            show(anchor, 1 shl 7)
        }
    }

    @OptIn(ExperimentalGetImage::class)
    override fun handleGalleryUri(uri: Uri) {
        sourceType = 1
        startTime = System.currentTimeMillis()
        showTakePhotoLoading()
        BitmapHelper.decodeBitmapAsync(uri) { bitmap ->
            bitmapHelper.bitmapRectify(bitmap) callback@{ alignedBitmap, _ ->
                if (alignedBitmap == null) {
                    if (isAdded && !isDetached && !isRemoving) {
                        resultFail("bitmapRectify is null", "1")
                        hideTakePhotoLoading()
                    }
                    return@callback
                }

                // Semantic mode skips OCR here: the result starts with empty text and barcode
                // lists and only the saved picture path, and recognition runs later from the
                // confirm page.
                if (scannerConfig?.experimentGroup.isSemanticRecognition()) {
                    scannerHelper.saveTextPicture(alignedBitmap) { path ->
                        if (!isAdded || isDetached || isRemoving) return@saveTextPicture
                        hideTakePhotoLoading()
                        semanticObserver.setRectifiedBitmap(alignedBitmap)
                        this.textResult = IMlkitService.TextRecognitionResult(
                            textList = arrayListOf(),
                            barCodeList = arrayListOf(),
                            textPicPath = path
                        )
                        performRectify()
                    }
                } else {
                    // Without semantic mode, text and barcodes are recognized now; a result counts
                    // as usable only when it carries a non-blank textPicPath.
                    recognizeBitmap(alignedBitmap) { result ->
                        if (!isAdded || isDetached || isRemoving) return@recognizeBitmap
                        hideTakePhotoLoading()
                        textResult = result
                        if (result != null && !result.textPicPath.isNullOrBlank()) {
                            // With isConfirm set, the user sees the confirm page first; otherwise
                            // the result is delivered straight away.
                            if (scannerConfig?.isConfirm == true) {
                                performRectify()
                            } else {
                                resultSuccess(result = result)
                            }
                            scanExposure(result)
                        } else {
                            resultFail(
                                "processImageText, result is null or result.textPicPath is null",
                                "1"
                            )
                        }
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalGetImage::class)
    override fun handleImageProxy(imageProxy: ImageProxy) {
        if (scannerConfig?.isBox != true) {
            imageProxy.close()
            return
        }

        val srcBitmap = cropBitmap(imageProxy, false)
        bitmapHelper.bitmapRectify(srcBitmap) { bitmap, points ->
            if (!isAdded || isDetached || isRemoving) {
                imageProxy.close()
                return@bitmapRectify
            }
            // points holds x,y pairs one after another, so at least 8 values means at least four
            // corners.
            if (points != null && points.size >= 8) {
                val srcWidth = srcBitmap?.width ?: 0
                val srcHeight = srcBitmap?.height ?: 0
                val dstWidth = bitmap?.width ?: 0
                val dstHeight = bitmap?.height ?: 0

                // An outline is drawn only when rectification changed both width and height by
                // more than 10 px from the cropped frame; otherwise the overlay is cleared.
                if (abs(srcWidth - dstWidth) > 10 && abs(srcHeight - dstHeight) > 10) {
                    val previewWidth = binding.previewView.width
                    val previewHeight = binding.previewView.height

                    val bitmapRatio = srcWidth.toFloat() / srcHeight.toFloat()
                    val previewRatio = previewWidth.toFloat() / previewHeight.toFloat()

                    var scale: Float // 放大倍数
                    var offsetXInBitmap = 0 // bitmap中的偏移量
                    var offsetYInBitmap = 0

                    // The preview fills its view and crops the longer side. For example, with a
                    // 2000x1000 bitmap and a 600x500 preview, bitmapRatio 2.0 beats 1.2, scale =
                    // 500/1000 = 0.5, visibleWidth = 600/0.5 = 1200, and offsetXInBitmap =
                    // (2000-1200)/2 = 400.
                    if (bitmapRatio > previewRatio) {
                        // bitmap更宽，左右被裁剪
                        scale = previewHeight.toFloat() / srcHeight.toFloat()
                        val visibleWidth = (previewWidth / scale).toInt()
                        offsetXInBitmap = (srcWidth - visibleWidth) / 2
                        Logger.d(
                            TAG,
                            "bitmap更宽被裁剪: cropWidth=$srcWidth, visibleWidth=$visibleWidth, " +
                                "offsetXInBitmap=$offsetXInBitmap"
                        )
                    } else {
                        // bitmap更高，上下被裁剪
                        scale = previewWidth.toFloat() / srcWidth.toFloat()
                        val visibleHeight = (previewHeight / scale).toInt()
                        offsetYInBitmap = (srcHeight - visibleHeight) / 2
                        Logger.d(
                            TAG,
                            "bitmap更高被裁剪: cropHeight=$srcHeight, visibleHeight=$visibleHeight, " +
                                "offsetYInBitmap=$offsetYInBitmap"
                        )
                    }

                    // 获取previewView相对于quadFrameView的偏移
                    val previewLocation = IntArray(2)
                    binding.previewView.getLocationInWindow(previewLocation)
                    val frameLocation = IntArray(2)
                    scannerBinding.quadFrameView.getLocationInWindow(frameLocation)

                    // The outline view and the preview may sit at different window positions, so
                    // their difference is added to every mapped point.
                    val viewOffsetX = previewLocation[0] - frameLocation[0]
                    val viewOffsetY = previewLocation[1] - frameLocation[1]

                    // 将原始坐标点转换到显示坐标
                    val scaledPoints = IntArray(points.size) { i ->
                        if (i % 2 == 0) {
                            // x坐标
                            (((points[i] - offsetXInBitmap) * scale).toInt() + viewOffsetX)
                        } else {
                            // y坐标
                            (((points[i] - offsetYInBitmap) * scale).toInt() + viewOffsetY)
                        }
                    }

                    Logger.d(TAG, "bitmapCrop:[$srcWidth,$srcHeight]; previewView:[$previewWidth,$previewHeight]")
                    Logger.d(TAG, "bitmapRatio:$bitmapRatio, previewRatio:$previewRatio")
                    Logger.d(
                        TAG,
                        "scale:[$scale,$scale]; bitmapOffset:[$offsetXInBitmap,$offsetYInBitmap]; " +
                            "viewOffset:[$viewOffsetX,$viewOffsetY]"
                    )
                    Logger.d(TAG, "original points:[${points.joinToString()}]")
                    Logger.d(TAG, "scaled points:[${scaledPoints.joinToString()}]")

                    scannerBinding.quadFrameView.setPoints(scaledPoints)
                } else {
                    scannerBinding.quadFrameView.clearPoints()
                }
            } else {
                scannerBinding.quadFrameView.clearPoints()
            }
            imageProxy.close()
        }
    }

    @OptIn(ExperimentalGetImage::class)
    override fun handleTakePhotoImage(imageProxy: ImageProxy) {
        processCapturedImage(imageProxy, false)
    }

    /**
     * Shared path for a captured frame. For a manual shot (isAuto false) capture is paused and a
     * loading view shown; automatic captures skip both. sourceType 0 marks camera origin.
     */
    @OptIn(ExperimentalGetImage::class)
    fun processCapturedImage(imageProxy: ImageProxy, isAuto: Boolean) {
        sourceType = 0
        startTime = System.currentTimeMillis()
        if (!isAuto) {
            pauseCapture()
            showTakePhotoLoading()
        }
        // 裁剪bitmap
        val srcBitmap = cropBitmap(imageProxy, !isAuto)
        bitmapHelper.bitmapRectify(srcBitmap) { bitmap, _ ->
            val hasBitmap = bitmap != null
            if (scannerConfig?.experimentGroup.isSemanticRecognition()) {
                // The semantic path saves and shows the rectified bitmap even when it is null,
                // passing hasBitmap on as the tShapedCorrection flag.
                scannerHelper.saveTextPicture(bitmap) { path ->
                    if (!isAuto) {
                        hideTakePhotoLoading()
                    }
                    semanticObserver.setRectifiedBitmap(bitmap)
                    this.textResult = IMlkitService.TextRecognitionResult(
                        textList = arrayListOf(),
                        barCodeList = arrayListOf(),
                        textPicPath = path
                    )
                    performRectify(hasBitmap)
                    // The frame is closed only after the save or recognition callback finishes,
                    // not when this method returns.
                    imageProxy.close()
                }
            } else {
                recognizeBitmap(bitmap) { result ->
                    if (!isAuto) {
                        hideTakePhotoLoading()
                    }
                    textResult = result
                    // As in handleGalleryUri, a result without a picture path counts as a failure.
                    if (result != null && !result.textPicPath.isNullOrBlank()) {
                        if (scannerConfig?.isConfirm == true) {
                            performRectify(hasBitmap)
                        } else {
                            resultSuccess(result = result)
                        }
                        scanExposure(result)
                    } else {
                        resultFail(
                            "processImageText: result is null or result.textPicPath is null"
                        )
                        // Only manual shots reset the scan after a failure; automatic capture was
                        // never paused.
                        if (!isAuto) {
                            resetScan()
                        }
                    }
                    imageProxy.close()
                }
            }
        }
    }

    /**
     * Lets RecognitionPage callers reach this fragment as its concrete type.
     */
    override val fragment: TextScannerFrg get() = this

    /**
     * A fresh RecognitionViews is built on every read, so callers always get the current binding's
     * views.
     */
    override val viewHolder: RecognitionViews get() = RecognitionViews(
        scannerBinding.btnNextStep,
        scannerBinding.btnLeave,
        scannerBinding.ivWarningSemanticRecognitionFailed,
        scannerBinding.tvRecognitionMsg,
        scannerBinding.animationView,
        scannerBinding.rectifyView,
        scannerBinding.btConfirm,
        scannerBinding.root
    )

    /**
     * Hides the back button, bottom bar and every confirm-page control at once.
     */
    override fun reset() {
        binding.ivBack.isVisible = false
        binding.flBottom.isVisible = false
        scannerBinding.picTips.isInvisible = true
        scannerBinding.uploadTipsInfo.isVisible = false
        scannerBinding.llRotation.isVisible = false
        scannerBinding.btCancel.isVisible = false
        scannerBinding.btConfirm.isVisible = false
    }

    override fun interceptBackPress(): Boolean {
        // While semantic recognition runs, Back asks for confirmation instead of leaving;
        // returning true consumes the press.
        if (semanticObserver.isRecognizing()) {
            semanticObserver.showCancelDialog()
            return true
        }
        return super.interceptBackPress()
    }

    override fun reportExit(exitType: String) {
        // Exit events go to the picConfPage category under the key exittype with the caller's
        // value.
        val map = mutableMapOf<String, String>()
        map["exittype"] = exitType
        AnalyticsReporter.reportCategoryEvent("904000", "pageExit_picConfPage", "other", map)
    }

    /**
     * Reports the confirm page as viewed; the idType extra falls back to an empty string when the
     * activity or extra is missing.
     */
    fun trackPageView(tShapedCorrection: Boolean? = null, ocrRecognition: Boolean? = null) {
        val (userTrackId, groupId) = getUserAndGroup()
        val map = mutableMapOf<String, String>()
        map["pageId"] = "13012"
        map["idType"] = activity?.intent?.getStringExtra("idType") ?: ""
        map["IdentificationSource"] = "2"

        // The optional flags are added only when given, as "1" or "0", so plain page views carry
        // neither key.
        tShapedCorrection?.let { map["tShapedCorrection"] = if (it) "1" else "0" }
        ocrRecognition?.let { map["ocrRecognition"] = if (it) "1" else "0" }

        map["flowId"] = userTrackId
        map["groupId"] = groupId
        AnalyticsReporter.reportCategoryEvent("904000", "backgroundView_picConfPage", "pageview", map)
    }

    override fun reportEnter() {
        // While the confirm view is visible the page counts as the picture confirmation page;
        // otherwise the base class reports its own page.
        if (scannerBinding.flRectifyView.visibility == View.VISIBLE) {
            trackPageView()
        } else {
            super.reportEnter()
        }
    }

    private fun trackClick(extraInfo: Map<String, String>) {
        val (userTrackId, groupId) = getUserAndGroup()
        val baseInfo = mapOf(
            "idType" to (activity?.intent?.getStringExtra("idType") ?: ""),
            "flowId" to userTrackId,
            "groupId" to groupId
        )
        // With Map plus, keys in extraInfo override the base keys of the same name.
        val allEventInfo = baseInfo + extraInfo
        AnalyticsReporter.reportCategoryEvent("904000", "pageClick_picConfPage", "click", allEventInfo)
    }

    /**
     * Runs text and barcode recognition on the bitmap from the semantic flow, then merges it with
     * the AI result.
     */
    override fun onPhotoRecognized(bitmap: Bitmap?, coverFilePath: String?, aiResult: IMlkitService.AIRecognitionResult) {
        recognizeBitmap(bitmap) { result ->
            onAiResultCallback(coverFilePath, aiResult, result)
        }
    }

    override fun onResultReady(aiResult: IMlkitService.AIRecognitionResult) {
        // Delivers only the AI result, with empty text and barcode lists and no picture path.
        resultSuccess(
            result = IMlkitService.TextRecognitionResult(
                textList = arrayListOf(),
                barCodeList = arrayListOf()
            ),
            aiResult = aiResult
        )
    }

    private fun onAiResultCallback(
        coverFilePath: String?,
        aiResult: IMlkitService.AIRecognitionResult,
        result: IMlkitService.TextRecognitionResult?
    ) {
        // The observer's recognition is cancelled first, and the result is completed only in its
        // callback.
        semanticObserver.cancelRecognition {
            completeVirtualProgressing(aiResult, coverFilePath, result)
        }
    }

    private fun completeVirtualProgressing(
        aiResult: IMlkitService.AIRecognitionResult,
        coverFilePath: String?,
        result: IMlkitService.TextRecognitionResult?
    ) {
        Logger.d(TAG, "completeVirtualProgressing")
        // Only isAdded is checked here, so work after the fragment is detached but still added
        // continues.
        if (!isAdded) {
            return
        }
        semanticObserver.hideProgress()
        if (result != null && !result.textPicPath.isNullOrBlank()) {
            // A non-blank cover path replaces the OCR picture path before the result is delivered.
            if (!coverFilePath.isNullOrBlank()) {
                result.textPicPath = coverFilePath
            }
            resultSuccess(result = result, aiResult = aiResult)
            scanExposure(result)
        } else {
            textResult = null
            // Failure code "1" means gallery and "2" camera, and restorePreview(true) returns to
            // the camera with the bottom bar shown.
            resultFail(
                "processImageText: result is null or result.textPicPath is null",
                if (sourceType == 1) "1" else "2"
            )
            restorePreview(true)
        }
    }

    /**
     * Recognizes text first and barcodes second on the same InputImage; a null bitmap or a null
     * text result gives callback(null) without scanning barcodes.
     */
    fun recognizeBitmap(
        bitmap: Bitmap?,
        callback: (IMlkitService.TextRecognitionResult?) -> Unit
    ) {
        if (bitmap == null) {
            callback(null)
            return
        }

        // Rotation 0 is passed because rectified bitmaps are already upright as far as this code
        // is concerned.
        val inputImage = InputImage.fromBitmap(bitmap, 0)
        scannerHelper.recognizeText(inputImage, getTextRecognizer()) { result ->
            if (result == null) {
                callback(null)
                return@recognizeText
            }
            scannerHelper.scanBarcodes(inputImage, getBarcodeScanner()) { barCodes ->
                result.barCodeList = barCodes
                callback(result)
            }
        }
    }

    /**
     * Opens the confirm page for textResult's saved picture; the outline is cleared first so it
     * does not stay over the still image.
     */
    fun performRectify(tShapedCorrection: Boolean = true, ocrRecognition: Boolean = true) {
        scannerBinding.quadFrameView.clearPoints()
        BitmapHelper.loadBitmapFromPath(textResult?.textPicPath) { rectifyBitmap ->
            showRectifyView(tShapedCorrection, ocrRecognition, rectifyBitmap)
        }
        // Scanning is stopped right away, before the asynchronous bitmap load completes.
        notifyScannerStop()
    }

    private fun showRectifyView(
        tShapedCorrection: Boolean,
        ocrRecognition: Boolean,
        rectifyBitmap: Bitmap?
    ) {
        // The bitmap load is asynchronous, so this returns early when the fragment is no longer
        // attached.
        if (!isAdded || isDetached || isRemoving) {
            return
        }
        scannerBinding.flRectifyView.visibility = View.VISIBLE
        this.rectifyBitmap = rectifyBitmap
        scannerBinding.rectifyView.setImageBitmap(this.rectifyBitmap)
        semanticObserver.scheduleRectify()
        scannerBinding.btCancel.visibility = View.VISIBLE
        scannerBinding.btConfirm.visibility = View.VISIBLE
        scannerBinding.llRotation.visibility = View.VISIBLE
        scannerBinding.uploadTipsContainer.visibility = View.VISIBLE
        trackPageView(tShapedCorrection, ocrRecognition)
        binding.previewView.visibility = View.GONE
        binding.btSelectPhoto.visibility = View.GONE
        binding.btTakePhoto.visibility = View.GONE
        binding.btFlashlight.visibility = View.GONE
        // Together with the icon reset below, this keeps the next rotation target starting at -90.
        rotationCount = 0
        scannerBinding.ivRotation.rotation = 0f
    }

    /**
     * Leaves the confirm page and restarts the camera; fromContinue also brings back the bottom
     * bar, as after a failed semantic recognition.
     */
    fun restorePreview(fromContinue: Boolean = false) {
        scannerBinding.flRectifyView.visibility = View.GONE
        // Clearing the bitmap makes onRotateClicked do nothing until a new picture is shown.
        rectifyBitmap = null
        scannerBinding.rectifyView.setImageBitmap(null)
        semanticObserver.scheduleRectify()
        scannerBinding.btCancel.visibility = View.GONE
        scannerBinding.btConfirm.visibility = View.GONE
        scannerBinding.llRotation.visibility = View.GONE
        scannerBinding.uploadTipsContainer.visibility = View.GONE
        // The recognition progress text belongs to the photo just left, not to the camera.
        scannerBinding.tvRecognitionMsg.visibility = View.GONE
        binding.previewView.visibility = View.VISIBLE
        binding.btTakePhoto.visibility = View.VISIBLE
        if (fromContinue) {
            binding.flBottom.isVisible = true
        }
        resetScan()
        notifyScannerStart()
        updateButtonVisibility()
    }

    /**
     * The rotation is cancelled and its flags are cleared before the base class tears down the
     * views.
     */
    override fun onDestroyView() {
        rotateAnimator?.cancel()
        rotateAnimator = null
        rotating = false
        super.onDestroyView()
    }

    /**
     * Result shown on the confirm page; null means there is nothing to confirm.
     */
    private var textResult: IMlkitService.TextRecognitionResult? = null
    /**
     * Bitmap currently on the confirm page, replaced on each completed rotation.
     */
    private var rectifyBitmap: Bitmap? = null
    /**
     * Number of turns since the confirm page opened, used for the icon's absolute target angle.
     */
    private var rotationCount = 0
    private var rotateAnimator: AnimatorSet? = null
    private var rotating = false
    /**
     * In Android's View.rotation a negative angle is counterclockwise, so each tap turns a quarter
     * to the left.
     */
    private val rotateDegrees = -90
    /**
     * Set in onViewCreated.
     */
    private lateinit var semanticObserver: SemanticRecognitionObserver
    /**
     * Instance used for rectification, separate from the static BitmapHelper calls used for
     * loading, saving and rotating.
     */
    private val bitmapHelper = BitmapHelper()

    // 1 when the picture was picked from the gallery, 0 when taken with the camera
    private var sourceType = 0
}
