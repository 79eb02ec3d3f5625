/*
 * Runs a CameraX back-camera session with preview, still capture and per-frame analysis, and hands
 * frames, taken photos and gallery images to subclasses for text or barcode recognition.
 * onViewCreated reads the config from the arguments and registers a CameraPermissionObserver; its
 * granted callback calls onShow, which fetches the ProcessCameraProvider and calls startCamera
 * once previewView has a size. startCamera binds all three use cases in one ViewPort group, and
 * frames go to handleImageProxy on a background executor. onRectChanged stores a preview-relative
 * cropRect that cropBitmap scales onto frames. Subclasses finish through resultSuccess or
 * resultFail, which hand off to a ScanResultListener host activity or fall back to onResult and
 * release, with analytics events reported along the way.
 */
package com.cyvonia.mlkit.ui.frg.scanner

import app.analytics.CameraEvents
import app.analytics.MlkitTechTracker
import dialog.LoadingDialogBuilder
import app.event.ComponentRouter
import ui.view2.ViewCallback
import card.router.CardNavigator
import account.session.ServiceLocator
import ui.util.setDebouncedClickListener
import app.util.ToastUtil
import app.util6.Logger
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.databinding.FrgScannerBinding
import com.cyvonia.mlkit.helper.BitmapHelper
import com.cyvonia.mlkit.helper.ParserHelper
import com.cyvonia.mlkit.observer.CameraPermissionObserver
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.util.Size
import android.view.View
import android.view.animation.LinearInterpolator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.ViewPort
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 扫描器基类
 *
 * 可通过 targetResolution 指定预览、拍照与分析的分辨率
 */
abstract class ScannerFrg : BaseFragment<FrgScannerBinding>(), ViewCallback {
    companion object {
        private const val CONFIG_KEY = "config"
        private const val RESULT_KEY = "result"
        private const val TEXT_SCAN_TYPE = 1
        private const val BARCODE_SCAN_TYPE = 2
        fun newInstance(config: IMlkitService.ScannerConfig): ScannerFrg {
            val frg: ScannerFrg =
                if (TEXT_SCAN_TYPE == config.type) {
                    TextScannerFrg()
                } else {
                    CodeScannerFrg()
                }
            val bundle =
                Bundle().apply {
                    putSerializable(CONFIG_KEY, config)
                }
            // The config travels in the arguments Bundle and is read back under the same
            // CONFIG_KEY in onViewCreated, so it is kept when the fragment is recreated.
            frg.arguments = bundle
            return frg
        }
        /**
         * Callers that read the returned Intent must use this key, because onResult stores the
         * result extra under it.
         */
        fun getResultKey(): String {
            return RESULT_KEY
        }
        fun getBarcodeScanType(): Int {
            return BARCODE_SCAN_TYPE
        }
        fun getTextScanType(): Int {
            return TEXT_SCAN_TYPE
        }
        fun getConfigKey(): String {
            return CONFIG_KEY
        }
    }
    /**
     * Created in onViewCreated and added to the activity lifecycle; onDestroyView removes it from
     * there again.
     */
    private var cameraPermissionObserver: CameraPermissionObserver? = null
    /**
     * Set in onShow's provider listener and cleared in onHide; while it is null, startCamera's
     * unbind and bind calls are skipped and camera stays null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * A non-null camera is the gate for the gallery, photo and flashlight buttons in
     * onViewCreated.
     */
    private var camera: Camera? = null
    /**
     * Filled by the init task on a background thread, or on demand by getBarcodeScanner if that
     * task has not yet assigned it.
     */
    private var barcodeScanner: BarcodeScanner? = null
    private var textRecognizer: TextRecognizer? = null
    /**
     * Null when the arguments hold no ScannerConfig; then no target resolution is set and every
     * optional button stays hidden.
     */
    open var scannerConfig: IMlkitService.ScannerConfig? = null
    private var torchEnabled = false
    /**
     * 扫描的类型
     */
    abstract val identificationType: Int
    /**
     * Returned by isBackPressCallbackEnabled, and fixed at true.
     */
    protected val isAutoCloseAllowed = true
    open val scannerHelper = ParserHelper()
    // 动画
    open var rotationAnimator: ObjectAnimator? = null
    // 埋点统计
    open val analyticsHelper = MlkitTechTracker()
    /**
     * 相册
     */
    private val resultLauncher =
        registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled pick (any code other than RESULT_OK), a missing Intent or a null
                // data Uri ends here, so handleGalleryUri only ever receives a real Uri.
                val data = result.data ?: return@registerForActivityResult
                var uri = data.data
                if (uri != null) {
                    handleGalleryUri(uri)
                }
            }
        }
    init {
        // Building both recognizers on defaultExecutor keeps construction off the calling thread;
        // the getters create an instance themselves when this task has not yet stored one.
        ThreadExecutor.defaultExecutor.execute {
            val time = System.currentTimeMillis()
            textRecognizer = ParserHelper.createTextRecognizer()
            barcodeScanner = ParserHelper.createBarcodeScanner()
            Logger.debug(TAG, " init time ${System.currentTimeMillis() - time}")
        }
    }
    /**
     * 打开相册选择图片
     */
    private fun openImageChooser() {
        Logger.info(TAG, "openImageChooserActivity")
        Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }.let {
            val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
                putExtra(Intent.EXTRA_INTENT, it)
            }
            resultLauncher.launch(it)
        }
    }
    /**
     * 关闭Activity
     */
    private fun closeActivity() {
        // Reached from the observer's third callback, which also reports progress "2".
        activity?.finish()
    }
    /**
     * 处理相册选择的图片
     */
    @OptIn(ExperimentalGetImage::class)
    abstract fun handleGalleryUri(uri: Uri)
    /**
     * 处理相机分析帧
     */
    @OptIn(ExperimentalGetImage::class)
    abstract fun handleImageProxy(imageProxy: ImageProxy)
    /**
     * 显示权限拒绝视图(显示情况二提示信息)
     * 当用户拒绝相机权限时显示
     */
    private fun showPermissionRejectView() {
        // Shown from the observer's denial callback; onShow hides it again once isPlaying reports
        // the permission.
        binding.vRejectTwo.rootView.visibility = View.VISIBLE
        // 跳转到应用权限设置页面
        binding.vRejectTwo.btOpenCameraPms.setDebouncedClickListener {
            // The button sends the user to the app's permission settings through the route string,
            // so the user can grant the camera there.
            CardNavigator.open(context, "/common/toapppms")
        }
    }
    /**
     * 结果失败
     * @param failureReason - 失败原因
     * @param identificationSource - 识别来源
     */
    open fun resultFail(failureReason: String, identificationSource: String = "2") {
        // Elapsed time is now minus startTime; for example, a startTime of 1000 and a current time
        // of 4500 report 3500 ms.
        val durationMs = System.currentTimeMillis() - startTime
        val (userId, experimentGroup) = this.getUserAndGroup()
        val params = analyticsHelper.buildFinishParams()
        CameraEvents.reportScanFailure(
            durationMs,
            identificationType,
            identificationSource,
            failureReason,
            userId,
            experimentGroup,
            params
        )
        // A host activity that implements ScanResultListener handles the error itself; otherwise
        // release shows a toast chosen by identificationType.
        val listener = activity as? ScanResultListener
        if (listener != null) {
            listener.onError()
        } else {
            this.release()
        }
    }
    /**
     * 结果成功
     * @param result - 处理后的数据
     */
    open fun resultSuccess(result: Serializable, isAuto: Boolean = false, identificationSource: String = "2", aiResult: IMlkitService.AIRecognitionResult? = null) {
        // With a listener host, result, isAuto and aiResult pass straight through; otherwise
        // onResult sets RESULT_OK and finishes the activity.
        val listener = activity as? ScanResultListener
        if (listener != null) {
            listener.resultSuccess(result, isAuto, aiResult)
        } else {
            this.onResult(result)
        }
    }
    /**
     * 扫描结果曝光
     * @param result - 处理后的数据
     * @param isAuto - 是否自动识别
     */
    fun scanExposure(result: Serializable, isAuto: Boolean = false, identificationSource: String = "2") {
        // Any exception while building or sending the event is only printed, so reporting cannot
        // break the scan flow.
        try {
            val startTime = this.startTime
            val durationMs = System.currentTimeMillis() - startTime
            var resultContent = ""
            var resultFormat = -1  // 默认为-1，表示未知格式
            // 提取结果内容
            when {
                // Only the first element is read, and only when it is a BarCodeResult; an empty
                // list or another element type leaves format -1 and empty content.
                result is java.util.ArrayList<*> -> {
                    val first = result.getOrNull(0)
                    if (first is BarCodeResult) {
                        resultFormat = first.barcodeFormat
                        resultContent = first.barcodeText
                    }
                }
                result is IMlkitService.TextRecognitionResult -> {
                    // Text results report the list's toString form, and their format stays -1.
                    resultContent = result.textList.toString()
                }
            }
            val (userId, experimentGroup) = this.getUserAndGroup()

            CameraEvents.reportScanResults(
                durationMs,
                identificationType,
                resultFormat,
                resultContent,
                identificationSource,
                userId,
                experimentGroup,
                analyticsHelper.buildFinishParams()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResult(result: Serializable) {
        // With no activity attached, nothing is set and nothing is finished.
        val activity = activity
        val intent = Intent()
        intent.putExtra(RESULT_KEY, result)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }
    /**
     * 扫描器开始扫描时调用
     */
    fun notifyScannerStart() {
        // A scan start is passed to the listener host as onDismiss; a host without
        // ScanResultListener gets no notice.
        val listener = activity as? ScanResultListener
        listener?.onDismiss()
    }
    /**
     * 扫描器停止扫描时调用
     */
    fun notifyScannerStop() {
        // A scan stop maps to onCancel on a ScanResultListener host.
        val listener = activity as? ScanResultListener
        listener?.onCancel()
    }
    // 全局 loading 弹窗引用
    open var loadingDialog: AlertDialog? = null
    open fun showLoadingDialog() {
        val act = activity ?: return
        // Returns before building a dialog when there is no activity or it is finishing or
        // destroyed, since a dialog needs a live window.
        if (act.isFinishing || act.isDestroyed) return
        // 先关闭已有 dialog，再重新创建
        dismissLoadingDialog()
        val dialog =
            LoadingDialogBuilder(act, getString(BaseRes.string.comm_loading)).show()
        // The user may cancel it with back or an outside touch.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        loadingDialog = dialog
    }
    /**
     * 开始启动相机
     */
    fun startCamera() {
        // Must run after previewView has been measured; onShow posts this call when the view still
        // reports 0 by 0.
        val activity = activity ?: return
        // 获取 binding.previewView 的大小信息
        val viewWidth = binding.previewView.width
        val viewHeight = binding.previewView.height
        Logger.debug(TAG, "previewView size: width=$viewWidth, height=$viewHeight")
        val preview =
            Preview.Builder().run {
                // The same optional targetResolution is applied to preview, capture and analysis;
                // when it is null, CameraX picks its own sizes.
                val targetResolution = scannerConfig?.targetResolution
                if (targetResolution != null) {
                    setTargetResolution(
                        Size(
                            targetResolution.width,
                            targetResolution.height
                        )
                    )
                    Logger.debug(
                        TAG,
                        "设置预览分辨率: ${targetResolution.width}x${targetResolution.height}"
                    )
                }
                this
            }.build()
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)
        imageCapture =
            ImageCapture.Builder().run {
                val targetResolution = scannerConfig?.targetResolution
                if (targetResolution != null) {
                    setTargetResolution(
                        Size(
                            targetResolution.width,
                            targetResolution.height
                        )
                    )
                    Logger.debug(
                        TAG,
                        "设置拍照分辨率: ${targetResolution.width}x${targetResolution.height}"
                    )
                }
                this
            }.build()
        imageAnalysis =
            ImageAnalysis.Builder().run {
                val targetResolution = scannerConfig?.targetResolution
                if (targetResolution != null) {
                    setTargetResolution(
                        Size(
                            targetResolution.width,
                            targetResolution.height
                        )
                    )
                    Logger.debug(
                        TAG,
                        "设置分析分辨率: ${targetResolution.width}x${targetResolution.height}"
                    )
                }
                this
            }
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
        // Analysis runs on secondaryExecutor, so handleImageProxy is never called on the main
        // thread.
        imageAnalysis!!.setAnalyzer(ThreadExecutor.secondaryExecutor) { imageProxy ->
            handleImageProxy(imageProxy)
        }
        // 创建 UseCaseGroup 并设置 ViewPort
        val viewPort =
            ViewPort.Builder(Rational(viewWidth, viewHeight), binding.previewView.display.rotation).build()
        // Grouping the use cases under one ViewPort gives them matching crop regions for the
        // preview's aspect ratio.
        val useCaseGroup =
            UseCaseGroup.Builder()
                .setViewPort(viewPort)
                .addUseCase(preview)
                .addUseCase(imageCapture!!)
                .addUseCase(imageAnalysis!!)
                .build()
        try {
            // Unbinding first means a later onShow rebinds a fresh group instead of adding more
            // use cases to the lifecycle.
            cameraProvider?.unbindAll()
            // Bound to the activity's lifecycle, so the camera follows activity start and stop,
            // not the fragment's view.
            camera =
                cameraProvider?.bindToLifecycle(
                    activity,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    useCaseGroup
                )
            // Reapplies the torch state stored in the flashlight button tag to the newly bound
            // camera.
            updateFlashlight()
            Logger.debug(TAG, "相机启动成功，使用 ViewPort 模式")
        } catch (e: Exception) {
            // A failed bind is only logged; camera keeps whatever value it held before the call.
            Logger.verbose(TAG, "相机启动失败：$e")
        }
    }
    /**
     * Stops frame analysis while a taken picture or a found code is being handled.
     */
    open fun pauseCapture() {
        // The analysis use case stays bound; only frame delivery to handleImageProxy stops until
        // resetScan runs.
        imageAnalysis?.clearAnalyzer()
    }
    /**
     * Resumes frame analysis after pauseCapture.
     */
    open fun resetScan() {
        // Does nothing once onHide has cleared imageAnalysis; the analyzer and executor match
        // those set in startCamera.
        imageAnalysis?.setAnalyzer(ThreadExecutor.secondaryExecutor) { imageProxy ->
            handleImageProxy(imageProxy)
        }
    }
    /**
     * 处理拍照
     */
    @OptIn(ExperimentalGetImage::class)
    abstract fun handleTakePhotoImage(imageProxy: ImageProxy)
    /**
     * 拍照
     */
    private fun takePhoto() {
        Logger.info(TAG, "takePhoto")
        // Callbacks run on primaryExecutor. Only onCaptureSuccess passes the image on, so
        // handleTakePhotoImage owns that ImageProxy and must close it. Errors are only logged.
        imageCapture?.takePicture(
            ThreadExecutor.primaryExecutor,
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureStarted() {
                    Logger.debug(TAG, "onCaptureStarted")
                }
                @OptIn(ExperimentalGetImage::class)
                override fun onCaptureSuccess(image: ImageProxy) {
                    Logger.debug(TAG, "onCaptureSuccess: $image")
                    handleTakePhotoImage(image)
                }
                override fun onCaptureProcessProgressed(progress: Int) {
                    Logger.debug(TAG, "onCaptureProcessProgressed: $progress")
                }
                override fun onPostviewBitmapAvailable(bitmap: Bitmap) {
                    Logger.debug(TAG, "onPostviewBitmapAvailable: $bitmap")
                }
                override fun onError(exception: ImageCaptureException) {
                    Logger.verbose(TAG, "onError: $exception")
                }
            }
        )
    }
    // 更新闪光灯状态的辅助方法
    private fun updateFlashlight() {
        // The view tag under R.id.btFlashlight holds the torch state; a missing tag counts as off.
        // The icon always updates, but enableTorch only reaches a bound camera.
        if (binding.btFlashlight.getTag(R.id.btFlashlight) == true) {
            // 闪光灯打开状态
            binding.btFlashlight.setImageResource(R.drawable.ic_flashlight_open)
            camera?.cameraControl?.enableTorch(true)
        } else {
            // 闪光灯关闭状态
            binding.btFlashlight.setImageResource(R.drawable.ic_flashlight_off)
            camera?.cameraControl?.enableTorch(false)
        }
    }
    override fun isBaseLayoutEnabled(): Boolean = torchEnabled
    /**
     * 停止相机并清理资源引用
     */
    override fun onHide() {
        // Unbinding is posted to the main thread. Clearing camera to null makes the photo, gallery
        // and flashlight buttons do nothing until startCamera binds again.
        ThreadExecutor.instance.execute {
            // A failure in unbindAll is logged, and the references below are cleared either way.
            try {
                cameraProvider?.unbindAll()
            } catch (e: Exception) {
                Logger.verbose(TAG, "相机停止失败：$e")
            }
            // 清理资源引用
            cameraProvider = null
            imageCapture = null
            imageAnalysis = null
            camera = null
        }
    }
    /**
     * 恢复拍照按钮状态并停止加载动画
     */
    open fun hideTakePhotoLoading() {
        // Posted to the UI thread, so it can be called from capture or recognition threads.
        activity?.runOnUiThread {
            binding.btTakePhoto.isClickable = true
            binding.btSelectPhoto.isClickable = true
            binding.btTakePhoto.setImageResource(R.drawable.ic_take_photo)
            rotationAnimator?.cancel()
        }
    }
    /**
     * 禁用拍照按钮并显示旋转加载动画
     */
    open fun showTakePhotoLoading() {
        activity?.runOnUiThread {
            binding.btTakePhoto.isClickable = false
            binding.btSelectPhoto.isClickable = false
            binding.btTakePhoto.setImageResource(R.drawable.ic_take_photo_loading)
            // The animator is built once and reused; start restarts it from 0 degrees.
            if (rotationAnimator == null) {
                rotationAnimator =
                    ObjectAnimator.ofFloat(binding.btTakePhoto, "rotation", 0.0f, 360.0f).apply {
                        // One full turn every 2000 ms, or 180 degrees per second at a constant
                        // rate, repeating until cancel is called.
                        duration = 2000L
                        repeatCount = ValueAnimator.INFINITE
                        interpolator = LinearInterpolator()
                    }
            }
            rotationAnimator?.start()
        }
    }
    open fun getBarcodeScanner(): BarcodeScanner {
        // Covers the case where the init task has not yet run, so the caller always gets a
        // non-null scanner.
        if (barcodeScanner == null) {
            barcodeScanner = ParserHelper.createBarcodeScanner()
        }
        return barcodeScanner!!
    }
    open fun getTextRecognizer(): TextRecognizer {
        // Covers the case where the init task has not yet run, so the caller always gets a
        // non-null recognizer.
        if (textRecognizer == null) {
            textRecognizer = ParserHelper.createTextRecognizer()
        }
        return textRecognizer!!
    }
    /**
     * 从预览画面中截取裁剪区域的图片
     * @param image ML Kit 的输入图片对象
     * @param callback 回调裁剪后的 InputImage，无法裁剪时回调原始 image
     */
    @Deprecated("handleCropRectNew")
    open fun handleCropRect(
        image: InputImage,
        isTakePicture: Boolean,
        callback: (InputImage) -> Unit,
    ) {
        // Crops only for a taken picture with a cropRect set. That path calls back later on Main;
        // every other path calls back at once on the caller's thread with the image unchanged.
        if (isTakePicture && cropRect != null) {
            val time = System.currentTimeMillis()
            CoroutineScope(Dispatchers.Main).launch {
                Log.i(TAG, "handleCropRect crate: ${System.currentTimeMillis() - time}")
                // cropRect is read again inside the coroutine because it can change between the
                // check above and this run.
                val cropRectValue = cropRect
                if (cropRectValue == null) {
                    callback(image)
                    return@launch
                }
                // The crop source is the rendered preview image, not the frame inside image;
                // PreviewView.getBitmap is a main-thread call, which is why it is read before
                // switching to IO.
                val sourceBitmap = binding.previewView.bitmap
                if (sourceBitmap == null) {
                    callback(image)
                    return@launch
                }
                Log.i(TAG, "handleCropRect IO: ${System.currentTimeMillis() - time}")
                val finalImage =
                    withContext(Dispatchers.IO) {
                        val preview =
                            Rect().apply {
                                this.left = 0
                                this.top = 0
                                this.right = this.left + binding.previewView.width
                                this.bottom = this.top + binding.previewView.height
                            }
                        // Example: previewView 1080 by 1920 with a 540 by 960 bitmap gives scales
                        // of 0.5. cropRect (100, 200, 980, 1000) becomes left 50, top 100, right
                        // 540 - 100*0.5 = 490 and bottom 960 - 920*0.5 = 500.
                        val xScale = sourceBitmap.width * 1.0f / preview.width()
                        val yScale = sourceBitmap.height * 1.0f / preview.height()
                        val rect =
                            android.graphics.Rect().apply {
                                // 转换cropRect中的left
                                this.left = ((cropRectValue.left - preview.left) * xScale).toInt()
                                // 转换cropRect中的top
                                this.top = ((cropRectValue.top - preview.top) * yScale).toInt()
                                // 转换cropRect中的right
                                this.right =
                                    (sourceBitmap.width - (preview.right - cropRectValue.right) * xScale).toInt()
                                // 转换cropRect中的bottom
                                this.bottom =
                                    (sourceBitmap.height - (preview.bottom - cropRectValue.bottom) * yScale).toInt()
                            }
                        val bitmap =
                            Bitmap.createBitmap(
                                sourceBitmap,
                                rect.left,
                                rect.top,
                                rect.width(),
                                rect.height()
                            )
                        Logger.debug(TAG, "preview:${preview}, rect:${cropRectValue}, crop:${rect}")
                        Logger.debug(
                            TAG,
                            "bitmap:${sourceBitmap.width}, ${sourceBitmap.height}; createBitmap:${bitmap.width}, ${bitmap.height}"
                        )
                        // The cropped bitmap keeps the original image's rotationDegrees, so
                        // recognition sees the same orientation.
                        InputImage.fromBitmap(bitmap, image.rotationDegrees)
                    }
                Logger.debug(
                    TAG,
                    "handleCropRect 协成处理后返回Main: ${System.currentTimeMillis() - time}"
                )
                callback(finalImage)
            }
        } else {
            callback(image)
        }
    }
    /**
     * 截取热点区域bitmap接口
     * @param imageProxy 图像代理对象
     */
    @OptIn(ExperimentalGetImage::class)
    open fun cropBitmap(imageProxy: ImageProxy, isTakePicture: Boolean): Bitmap? {
        // 通过 rotateBitmap 方法获取旋转后的 Bitmap
        val rotated =
            BitmapHelper.rotateBitmap(
                imageProxy.toBitmap(),
                imageProxy.imageInfo.rotationDegrees
            )
        // The whole frame is first turned upright by its rotationDegrees, so its axes line up with
        // previewView before any scaling.
        var bitmap: Bitmap? = rotated
        Logger.debug(TAG, "handleCropRectNew - rotateBitmap size: ${rotated.width}x${rotated.height}")
        Logger.debug(TAG, "handleCropRectNew - previewView size: ${binding.previewView.width}x${binding.previewView.height}")
        // Only analysis frames are cropped; a taken picture, or a frame with no cropRect, comes
        // back rotated but uncropped.
        if (cropRect != null && !isTakePicture) {
            // Example: a rotated frame of 720 by 1280 on a 1080 by 1920 previewView gives scales
            // of 0.667. cropRect (100, 200, 980, 1000) maps to (66, 133, 653, 666), clamped to 0
            // and to the frame size.
            val h_scale = rotated.width.toFloat() / binding.previewView.width
            val v_scale = rotated.height.toFloat() / binding.previewView.height
            val left = max((cropRect!!.left * h_scale).toInt(), 0)
            val top = max((cropRect!!.top * v_scale).toInt(), 0)
            val right = min((cropRect!!.right * h_scale).toInt(), rotated.width)
            val bottom = min((cropRect!!.bottom * v_scale).toInt(), rotated.height)
            val hotRect = android.graphics.Rect(left, top, right, bottom)
            // hot-rect
            bitmap = BitmapHelper.cropBitmap(bitmap, hotRect)
            Logger.debug(TAG, "handleCropRectNew - cropRect: $cropRect, scale: $h_scale, $v_scale")
            Logger.debug(TAG, "handleCropRectNew - hotRect: $hotRect")
            Logger.debug(TAG, "handleCropRectNew - bitmapHot size: ${bitmap?.width}x${bitmap?.height}")
        }
        return bitmap
    }
    /**
     * 权限获取监听
     * @return 是否已获取相机权限
     */
    override fun isPlaying(): Boolean = cameraPermissionObserver?.hasCameraPermission() ?: false
    /**
     * 销毁Fragment时被调用
     */
    override fun onDestroy() {
        // Dismissing here means no dialog window outlives the fragment.
        dismissLoadingDialog()
        super.onDestroy()
    }
    /**
     * 销毁Fragment View时被调用
     */
    override fun onDestroyView() {
        // Cancelling and dropping the target releases btTakePhoto from the old view;
        // showTakePhotoLoading builds a new animator for the next binding.
        rotationAnimator?.cancel()
        rotationAnimator?.target = null
        rotationAnimator = null
        super.onDestroyView()
        // The observer was added to the activity's lifecycle, so it must be removed there;
        // otherwise each new view would leave an extra observer attached.
        cameraPermissionObserver?.let {
            activity?.lifecycle?.removeObserver(it)
        }
    }
    /**
     * 当Fragment重新获得焦点时调用
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the gallery or the settings page reports the
        // enter event again.
        reportEnter()
    }
    override fun isBackPressCallbackEnabled(): Boolean = isAutoCloseAllowed
    /**
     * 拦截系统返回键事件
     * @return 是否拦截返回键事件
     */
    override fun interceptBackPress(): Boolean {
        // Only reports the exit with type 2; returning false leaves the back press to the normal
        // handling.
        reportExit("2")  // 返回键退出
        return false
    }
    /**
     * Fragment view已创建完成后调用
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before analytics binding and updateButtonVisibility, which both depend on it;
        // updateButtonVisibility shows a button only when its flag is true.
        scannerConfig = this.arguments?.getSerializable(CONFIG_KEY) as? IMlkitService.ScannerConfig
        // The second argument is true when no target resolution is configured.
        analyticsHelper.bindActivity(activity, scannerConfig?.targetResolution == null)
        analyticsHelper.reportStart()
        // 注册相机权限观察者
        activity?.let { activity ->
            cameraPermissionObserver =
                CameraPermissionObserver(
                    activity,
                    {
                        // Of the three callbacks, the first starts the camera through onShow and
                        // reports progress 1, the second shows the reject view and reports 3, and
                        // the third closes the activity and reports 2.
                        onShow()
                        analyticsHelper.reportProgress("1")
                    },
                    {
                        showPermissionRejectView()
                        analyticsHelper.reportProgress("3")
                    },
                    {
                        closeActivity()
                        analyticsHelper.reportProgress("2")
                    }
                )
            activity.lifecycle.addObserver(cameraPermissionObserver!!)
        }
        // 选择照片
        binding.btSelectPhoto.setDebouncedClickListener {
            // Taps are ignored while camera is null, which is before the first bind and after
            // onHide.
            if (camera != null) {
                openImageChooser()
            }
        }
        // 拍照
        binding.btTakePhoto.setDebouncedClickListener {
            if (camera != null) {
                takePhoto()
                // 上报点击拍照按钮事件
                val (userId, experimentGroup) = getUserAndGroup()
                CameraEvents.reportOpenCameraClick("takePicture", userId, experimentGroup)
            }
        }
        // 闪光灯
        binding.btFlashlight.setDebouncedClickListener {
            if (camera != null) {
                // A missing or false tag flips to true, and true flips to false; updateFlashlight
                // then applies the new state.
                val current = binding.btFlashlight.getTag(R.id.btFlashlight) == true
                binding.btFlashlight.setTag(R.id.btFlashlight, !current)
                updateFlashlight()
                // 上报点击闪光灯按钮事件
                val (userId, experimentGroup) = getUserAndGroup()
                CameraEvents.reportOpenCameraClick("flasher", userId, experimentGroup)
            }
        }
        // 设置拒绝视图的标题
        binding.vRejectTwo.tvTitle.text =
            getString(R.string.reject_two_title).format(ComponentRouter.getAndroidId(context))
        // 设置返回按钮点击监听器
        binding.ivBack.setDebouncedClickListener {
            // The back button finishes the activity first, then reports exit type 1.
            activity?.finish()
            reportExit("1")  // 返回按钮退出
        }
        // 根据配置参数决定按钮显示状态
        updateButtonVisibility()
        // previewView 约束在 vTop 与 flBottom 之间
        val params = binding.previewView.layoutParams
        // The vertical constraints are moved off the parent edges to sit between vTop and
        // flBottom, which changes the measured previewView size that startCamera uses for the
        // viewport ratio.
        if (params is ConstraintLayout.LayoutParams) {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topToBottom = R.id.vTop
            params.bottomToTop = R.id.flBottom
        }
        // Setting the params again requests a new layout with the changed constraints.
        binding.previewView.layoutParams = params
    }
    /**
     * 已获取相机权限时启动相机
     */
    override fun onShow() {
        if (isPlaying()) {
            // 隐藏权限拒绝视图
            binding.vRejectTwo.rootView.visibility = View.GONE
            activity?.let { activity ->
                ProcessCameraProvider.getInstance(activity).apply {
                    addListener(
                        {
                            cameraProvider = this.get()
                            val viewWidth = binding.previewView.width
                            val viewHeight = binding.previewView.height
                            // An unmeasured view would give a 0 by 0 ratio to the ViewPort, so
                            // startCamera waits for the next layout pass through post. The
                            // listener runs on the main executor, so binding views are touched on
                            // the main thread.
                            if (viewWidth == 0 || viewHeight == 0) {
                                binding.previewView.post {
                                    startCamera()
                                }
                            } else {
                                startCamera()
                            }
                        },
                        ContextCompat.getMainExecutor(activity)
                    )
                }
            }
        }
    }
    /**
     * Incoming rects are in screen coordinates. Example: previewView at screen (0, 150) and a rect
     * of (100, 350, 980, 1150) stores cropRect (100, 200, 980, 1000).
     */
    override fun onRectChanged(rectF: Rect) {
        // 这里确保设置的是相对于previewView的相对坐标
        val location = IntArray(2)
        binding.previewView.getLocationOnScreen(location)
        val previewX = location[0]
        val previewY = location[1]
        // 将屏幕坐标转换为相对于previewView的坐标
        val rect =
            Rect(
                rectF.left - previewX,
                rectF.top - previewY,
                rectF.right - previewX,
                rectF.bottom - previewY
            )
        cropRect = rect
        Logger.debug(TAG, "setRect - 屏幕坐标: $rectF")
        Logger.debug(TAG, "setRect - previewView位置: ($previewX, $previewY)")
        Logger.debug(TAG, "setRect - 转换后的相对坐标: $rect")
    }
    /**
     * 默认的识别失败处理：提示无法识别
     */
    override fun release() {
        Logger.info(TAG, "resultFailDef")
        // Barcode scans show the unrecognizable hint; text scans and any other type show the
        // recognition-failed toast.
        if (identificationType == BARCODE_SCAN_TYPE) {
            ToastUtil.showToastResId(requireContext(), R.string.mlkit_hint_unrecognizable)
        } else {
            ToastUtil.showToastResId(requireContext(), R.string.scan_recognition_failed)
        }
    }
    override fun createBinding(): FrgScannerBinding {
        return FrgScannerBinding.inflate(layoutInflater)
    }
    /**
     * resultFail and scanExposure measure their durations from this value.
     */
    open var startTime = 0L
    /**
     * Relative to previewView and null until onRectChanged runs; while it is null, neither crop
     * path crops.
     */
    open var cropRect: Rect? = null
    /**
     * 隐藏加载进度指示器
     */
    open fun dismissLoadingDialog() {
        // Calling it with no dialog does nothing, and clearing the field lets showLoadingDialog
        // start fresh.
        loadingDialog?.dismiss()
        loadingDialog = null
    }
    /**
     * 上报 Enter 事件
     */
    open fun reportEnter() {
        val act = activity
        // The type comes from the host Intent's idType extra and falls back to an empty string
        // when it is absent.
        val configType = act?.intent?.getStringExtra("idType") ?: ""
        val (userId, experimentGroup) = this.getUserAndGroup()
        CameraEvents.reportOpenCameraView(
            configType,
            "2",  // 摄像头扫描固定为2
            userId,
            experimentGroup
        )
    }
    /**
     * 上报 Exit 事件
     * @param exitType 退出方式：1 返回按钮退出，2 返回键退出
     */
    open fun reportExit(exitType: String) {
        // exitType is passed through unchanged: "1" for the back button and "2" for the system
        // back key.
        CameraEvents.reportOpenCameraExit(exitType)
    }
    /**
     * 根据配置参数更新按钮显示状态
     */
    open fun updateButtonVisibility() {
        // 相册按钮
        binding.btSelectPhoto.visibility = if (scannerConfig?.isSelectPhoto == true) View.VISIBLE else View.GONE
        // 拍照按钮
        binding.btTakePhoto.visibility = if (scannerConfig?.isTakePhoto == true) View.VISIBLE else View.GONE
        // 闪光灯按钮
        binding.btFlashlight.visibility = if (scannerConfig?.isFlashlight == true) View.VISIBLE else View.GONE
    }
    /**
     * 获取用户ID和实验分组
     * @return Pair<用户ID, 实验分组>
     */
    fun getUserAndGroup(): Pair<String, String> {
        // Reads the user id and experiment group from the account service on each call, with no
        // caching; only the group's groupId is returned.
        val accountService = ServiceLocator.accountService()
        val eventUserId = accountService.getCurrentUserId()
        val experimentGroup = accountService.getExperimentGroup()
        val groupId = experimentGroup.groupId
        return Pair(eventUserId, groupId)
    }
}
