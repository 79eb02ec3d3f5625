/*
 * Recognizes barcodes from camera frames and from gallery images, then either returns the results
 * at once or first shows a confirm/cancel preview when scannerConfig.isConfirm is true. Camera
 * frames go through handleImageProxy (auto) or handleTakePhotoImage (manual) into recognizeImage,
 * which crops the frame, scans it and ends in handleImageResult. A gallery Uri is decoded to a
 * bitmap and scanned on the io executor, and the result is posted back to the main executor into
 * handleBarCodeResult. Both paths store their results in barCodeResults, which the preview and the
 * Confirm button read. mScannerBinding is only usable after onViewCreated.
 */
package com.cyvonia.mlkit.ui.frg.scanner

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageProxy
import androidx.annotation.OptIn
import app.event.AnalyticsReporter
import com.google.mlkit.vision.common.InputImage
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.mlkit.databinding.CoverCodeScannerBinding
import com.cyvonia.mlkit.helper.BitmapHelper
import com.cyvonia.mlkit.helper.MultiAngleBarcodeScanner
import ui.util.setDebouncedClickListener as debounceClick

class CodeScannerFrg : ScannerFrg() {

    /**
     * Inflated in onViewCreated and added into binding.flCover; because it is lateinit, touching
     * it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mScannerBinding: CoverCodeScannerBinding


    /**
     * Overwritten by every result, null included; the first element's barcodePicPath feeds the
     * preview and the whole list is returned on Confirm.
     */
    private var barCodeResults: ArrayList<BarCodeResult>? = null

    /** 位图解码助手 */
    private val bitmapHelper = BitmapHelper()

    override val identificationType: Int = getBarcodeScanType()

    private fun CodeScannerFrg.onBarCodeResultAsync(barCodeResults: ArrayList<BarCodeResult>?) {
        // The scan is started from the io executor, so the result is posted to the main executor
        // before the handler touches views.
        ThreadExecutor.mainExecutor().execute { handleBarCodeResult(barCodeResults) }
    }

    private fun CodeScannerFrg.handleBarCodeResult(barCodeResults: ArrayList<BarCodeResult>?) {
        this.barCodeResults = barCodeResults
        if (barCodeResults != null) {
            // A null config or a false isConfirm returns the results directly.
            if (scannerConfig?.isConfirm == true) {
                showRectifyCover()
            } else {
                // 直接返回识别结果
                resultSuccess(barCodeResults, identificationSource = "1")
            }
            // 扫描结果埋点
            scanExposure(barCodeResults, identificationSource = "1")
        } else {
            // Unlike the camera path, a failed gallery scan does not call resetScan.
            resultFail("barCodeResult is mull", "1")
        }
        // 恢复拍照按钮
        hideTakePhotoLoading()
    }

    /**
     * Hides the camera controls while the preview is up; hideRectifyCover restores only
     * previewView and btTakePhoto directly and relies on updateButtonVisibility for the rest.
     */
    private fun CodeScannerFrg.showRectifiedBitmap(bitmap: Bitmap?) {
        // 显示矫正预览
        mScannerBinding.rectifyView.visibility = View.VISIBLE
        mScannerBinding.rectifyView.setImageBitmap(bitmap)
        mScannerBinding.btCancel.visibility = View.VISIBLE
        mScannerBinding.btConfirm.visibility = View.VISIBLE
        binding.flCover.visibility = View.VISIBLE
        binding.previewView.visibility = View.GONE
        binding.btSelectPhoto.visibility = View.GONE
        binding.btTakePhoto.visibility = View.GONE
        binding.btFlashlight.visibility = View.GONE
    }

    private fun CodeScannerFrg.handleImageResult(
        isAuto: Boolean,
        imageProxy: ImageProxy,
        barCodeResults: ArrayList<BarCodeResult>?
    ) {
        // Auto frames never showed the loading animation, so only the manual path hides it.
        if (!isAuto) hideTakePhotoLoading()
        this.barCodeResults = barCodeResults
        if (barCodeResults != null) {
            if (scannerConfig?.isConfirm == true) {
                // Manual captures were already paused in recognizeImage; auto analysis must be
                // paused here so new frames do not replace the pending results.
                if (isAuto) pauseCapture()
                // 显示矫正预览图片
                showRectifyCover()
            } else {
                // 直接返回识别结果
                resultSuccess(barCodeResults, isAuto)
            }
            // 扫描结果埋点
            scanExposure(barCodeResults, isAuto)
        } else if (!isAuto) {
            // A frame with no barcode is ignored in auto mode so the next frame is tried; only a
            // manual capture reports failure and resets the scan.
            resultFail("barCodeResult is null")
            resetScan()
        }
        // Every branch reaches this close, which lets CameraX deliver the next frame;
        // recognizeImage leaves the proxy open until here.
        imageProxy.close()
    }

    private fun CodeScannerFrg.onCancelClick(view: View) {
        // 隐藏矫正预览
        hideRectifyCover()
    }

    private fun CodeScannerFrg.onConfirmClick(view: View) {
        // Does nothing when no results are stored.
        barCodeResults?.let { resultSuccess(it) }
    }

    private fun CodeScannerFrg.decodeBitmap(bitmap: Bitmap) {
        MultiAngleBarcodeScanner.scanBitmap(
            bitmap,
            scannerHelper,
            getBarcodeScanner(),
            false
        ) { results -> onBarCodeResultAsync(results) }
    }

    private fun CodeScannerFrg.onBitmapDecoded(bitmap: Bitmap?) {
        // A failed decode reports failure and restores the shutter button without starting a scan.
        if (bitmap == null) {
            resultFail("bitmap is mull", "1")
            // 恢复拍照按钮
            hideTakePhotoLoading()
            return
        }
        // 耗时操作切换到子线程
        ThreadExecutor.ioExecutor().execute {
            decodeBitmap(bitmap)
        }
    }

    /**
     * 显示矫正预览图片
     */
    fun showRectifyCover() {
        // Null when there are no results or the list is empty.
        val imagePath = barCodeResults?.getOrNull(0)?.barcodePicPath
        // 先解析图片
        BitmapHelper.loadBitmapFromPath(imagePath) { showRectifiedBitmap(it) }
        // 停止取景预览
        notifyScannerStop()
    }

    /**
     * 隐藏矫正预览图片
     */
    fun hideRectifyCover() {
        // 隐藏矫正预览图片
        mScannerBinding.rectifyView.visibility = View.GONE
        // Drops the bitmap reference so the preview no longer holds the image.
        mScannerBinding.rectifyView.setImageBitmap(null)
        mScannerBinding.btCancel.visibility = View.GONE
        mScannerBinding.btConfirm.visibility = View.GONE
        binding.flCover.visibility = View.GONE
        binding.previewView.visibility = View.VISIBLE
        binding.btTakePhoto.visibility = View.VISIBLE
        // 恢复取景预览
        resetScan()
        notifyScannerStart()
        updateButtonVisibility()
    }

    /**
     * 系统相册回调
     *
     */
    @OptIn(ExperimentalGetImage::class)
    override fun handleGalleryUri(uri: Uri) {
        // Timing starts at selection, so the measured time includes bitmap decoding.
        startTime = System.currentTimeMillis()
        // 等待动画
        showTakePhotoLoading()
        // 位图解码后识别条码
        BitmapHelper.decodeBitmapAsync(uri) { onBitmapDecoded(it) }
    }

    override fun onTimeUpdate(serviceTime: Long) {
        // onTimeUpdate reports the final success and onTimeSync the final failure, each with the
        // service time as a string.
        analyticsHelper.reportFinalSuccess(serviceTime.toString())
    }

    override fun onTimeSync(serviceTime: Long) {
        analyticsHelper.reportFinalFailure(serviceTime.toString())
    }

    // region 页面进入离开埋点
    override fun reportExit(exitType: String) {
        val map = HashMap<String, String>()
        map["exittype"] = exitType
        // Added after exittype, so a key of the same name from buildStartParams would replace it.
        map.putAll(analyticsHelper.buildStartParams())
        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageExit_scanBarcodePage",
            "other",
            map
        )
    }

    override fun reportEnter() {
        val userAndGroup = getUserAndGroup()
        val flowId = userAndGroup.first
        val groupId = userAndGroup.second
        val intent = activity?.intent
        // A missing activity or extra gives an empty string.
        val idType = intent?.getStringExtra("idType") ?: ""
        val map = HashMap<String, String>()
        // 模块类型
        map["moduleType"] = "scanBarcodePage"
        // 流程ID
        map["flowId"] = flowId
        // 事件组ID
        map["groupId"] = groupId
        // 证件类型
        map["idType"] = idType

        AnalyticsReporter.reportCategoryEvent(
            "904000",
            "pageView_scanBarcodePage",
            "pageview",
            map
        )
    }
    // endregion

    @OptIn(ExperimentalGetImage::class)
    override fun handleImageProxy(imageProxy: ImageProxy) {
        // 判断是否需要自动识别
        if (scannerConfig == null || scannerConfig?.isAuto == true) {
            recognizeImage(imageProxy, true)
        } else {
            // In manual mode frames are closed unprocessed so the analyzer keeps receiving new
            // ones.
            imageProxy.close()
        }
    }

    @OptIn(ExperimentalGetImage::class)
    override fun handleTakePhotoImage(imageProxy: ImageProxy) {
        recognizeImage(imageProxy, false)
    }

    @OptIn(ExperimentalGetImage::class)
    fun recognizeImage(imageProxy: ImageProxy, isAuto: Boolean) {
        startTime = System.currentTimeMillis()
        // 手动触发时绘制等待动画
        if (!isAuto) {
            pauseCapture()
            showTakePhotoLoading()
        }
        // 裁剪识别图片
        val bitmapCrop = cropBitmap(imageProxy, !isAuto)
        if (bitmapCrop == null) {
            // A failed crop is reported only for manual captures; auto frames are just dropped.
            if (!isAuto) {
                resetScan()
                hideTakePhotoLoading()
                resultFail("bitmapCrop is mull")
            }
            imageProxy.close()
            return
        }
        val inputImage = InputImage.fromBitmap(bitmapCrop, 0)
        scannerHelper.scanBarcodes(
            inputImage,
            getBarcodeScanner()
        ) { barCodeResults: ArrayList<BarCodeResult>? ->
            handleImageResult(isAuto, imageProxy, barCodeResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Its root is attached to flCover, so its visibility follows flCover, which the preview
        // methods toggle.
        mScannerBinding = CoverCodeScannerBinding.inflate(layoutInflater)
        mScannerBinding.root.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.flCover.addView(mScannerBinding.root)

        // 取消操作
        mScannerBinding.btCancel.debounceClick { onCancelClick(it) }

        // 确认操作
        mScannerBinding.btConfirm.debounceClick { onConfirmClick(it) }
    }
}
