/*
 * Runs a CameraX screen that reads text and barcodes with ML Kit from a captured photo, a picked
 * gallery image or, in album mode with auto scan, live preview frames. A permission observer gates
 * camera binding: onShow binds preview, capture and optional analysis use cases, and onHide
 * unbinds them and clears every camera reference. Captured and picked images go through
 * processImage, which either recognizes text and then barcodes (MODE_CAPTURE) or scans barcodes
 * only, cropping captured photos to cropRect first. Results go to the host activity through
 * ScanResultListener when it implements it, otherwise as an activity result followed by finish.
 */
package com.cyvonia.mlkit.ui.frg

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.databinding.FrgPhotoPreviewBinding
import com.cyvonia.mlkit.helper.MultiAngleBarcodeScanner
import com.cyvonia.mlkit.helper.ParserHelper
import com.cyvonia.mlkit.observer.CameraPermissionObserver
import ui.view2.ViewCallback
import app.util.ToastUtil
import app.util6.DisplayUtil
import app.util6.Logger
import app.analytics.CameraEvents
import app.event.ComponentRouter
import card.router.CardNavigator
import ui.util.setDebouncedClickListener
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated("ScannerFrg")
class PhotoPreviewFrg : BaseFragment<FrgPhotoPreviewBinding>(), ViewCallback {
    /**
     * Argument and result keys plus the two mode values, exposed through getters so hosts can
     * build this fragment's arguments and read its result extra.
     */
    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_AUTO = "auto"
        private const val KEY_RESULT = "result"
        private const val MODE_CAPTURE = 0x01
        private const val MODE_ALBUM = 0x02

        /**
         * Despite its name, this returns the key of the auto-scan boolean argument.
         */
        fun getTagKey(): String {
            return KEY_AUTO
        }

        fun getTypeKeyValue(): String {
            return KEY_TYPE
        }

        fun getResultKeyValue(): String {
            return KEY_RESULT
        }

        fun getAlbumModeValue(): Int {
            return MODE_ALBUM
        }

        fun getCaptureModeValue(): Int {
            return MODE_CAPTURE
        }
    }

    /**
     * Builds both recognizers on a background executor while the fragment is constructed;
     * getBarcodeScanner and getTextRecognizer create one themselves if this has not assigned it
     * yet.
     */
    init {
        ThreadExecutor.getDefaultExecutor().execute {
            initRecognizers()
        }
    }

    private var cameraReady: Boolean = false
    private var permissionObserver: CameraPermissionObserver? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null
    /**
     * MODE_CAPTURE sends images through text recognition followed by barcode scanning; any other
     * value takes the barcode-only path in processImage.
     */
    var mode: Int = MODE_CAPTURE  // 初始模式为拍照
    private val recognizerHelper = ParserHelper()
    private var barcodeScanner: BarcodeScanner? = null
    private var textRecognizer: TextRecognizer? = null
    private var loadingAnimator: ObjectAnimator? = null
    private var scanStartTime = 0L
    /**
     * Only has an effect together with MODE_ALBUM, where it makes bindCamera add a live frame
     * analyzer.
     */
    var autoScan = false

    // 裁剪区域矩形框
    var cropRect: Rect? = null

    override fun isBaseLayoutEnabled(): Boolean {
        return cameraReady
    }

    override fun createBinding(): FrgPhotoPreviewBinding {
        return FrgPhotoPreviewBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so MODE_CAPTURE is the fallback only when
        // there are no arguments at all; a missing key yields mode 0, which processImage treats
        // like barcode mode.
        mode = arguments?.getInt(KEY_TYPE) ?: MODE_CAPTURE
        autoScan = arguments?.getBoolean(KEY_AUTO) ?: autoScan
        activity?.apply {
            // Attached to the activity lifecycle and removed in onDestroyView; granted binds the
            // camera, rejectedTwo shows the reject panel and rejected closes the activity.
            permissionObserver = CameraPermissionObserver(
                activity = this,
                granted = ::onCameraPermissionGranted,
                rejectedTwo = ::onPermissionRejected,
                rejected = ::onPermissionDismissed
            ).also {
                permissionObserver = it
                lifecycle.addObserver(it)
            }
        }

        binding.btSelectPhoto.setDebouncedClickListener(onClick = ::onSelectPhotoClick)
        binding.btTakePhoto.setDebouncedClickListener(onClick = ::onTakePhotoClick)
        binding.btFlashlight.setDebouncedClickListener { it ->
            onFlashlightClick(binding.btFlashlight, it)
        }
        binding.vRejectTwo.tvTitle.text = String.format(
            getString(R.string.reject_two_title),
            ComponentRouter.getAndroidId(context)
        )
        binding.ivBack.setDebouncedClickListener(onClick = ::onBackClicked)
        // System back and the back button both finish the activity, but report different exit
        // values so the two paths stay distinguishable in the analytics.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.finish()
                    CameraEvents.reportOpenCameraExit("2")
                }
            })
    }

    private fun onBackClicked(view: View) {
        activity?.finish()
        CameraEvents.reportOpenCameraExit("1")
    }


    private fun onCameraPermissionGranted() {
        onShow()
    }

    private fun onPermissionRejected() {
        showPermissionReject()
    }

    private fun onPermissionDismissed() {
        finishActivity()
    }

    /**
     * Shows the panel whose button opens the app permission settings; onShow hides it again once
     * permission is present.
     */
    fun showPermissionReject() {
        binding.vRejectTwo.rootView.isVisible = true
        binding.vRejectTwo.btOpenCameraPms.setDebouncedClickListener(
            onClick = ::onOpenPermissionSettings
        )
    }

    fun finishActivity() {
        activity?.finish()
    }

    private fun onOpenPermissionSettings(v: View) {
        CardNavigator.open(context, "/common/toapppms")
    }

    private fun onSelectPhotoClick(view: View) {
        // camera is null before binding and after stopCamera, so clicks in that window are
        // ignored.
        camera ?: return
        openImageChooser()
    }

    private fun onTakePhotoClick(view: View) {
        camera ?: return
        takePhoto()
    }

    /**
     * Does nothing if imageCapture is null, i.e. before bindCamera or after stopCamera; the
     * buttons are only locked later, once a capture succeeds.
     */
    fun takePhoto() {
        Logger.info(TAG, "takePhoto")
        // 获取拍照用例
        imageCapture?.takePicture(
            ThreadExecutor.getPrimaryExecutor(),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureProcessProgressed(progress: Int) {
                    Logger.debug(TAG, "onCaptureProcessProgressed: $progress")
                }

                override fun onCaptureStarted() {
                    Logger.debug(TAG, "onCaptureStarted")

                }

                // Runs on the primary executor; ownership of the proxy passes to
                // processCapturedImage, which must close it.
                override fun onCaptureSuccess(image: ImageProxy) {
                    Logger.debug(TAG, "onCaptureSuccess: $image")
                    onCaptured(image)
                }

                // Only logged; nothing was locked yet, so there is no UI state to restore.
                override fun onError(exception: ImageCaptureException) {
                    Logger.verbose(TAG, "onError: $exception")

                }

                override fun onPostviewBitmapAvailable(bitmap: Bitmap) {
                    Logger.debug(TAG, "onPostviewBitmapAvailable: $bitmap")

                }

            })
    }


    /**
     * The pick result arrives in onPickResult through pickImageLauncher.
     */
    private fun openImageChooser() {
        Logger.info(TAG, "openImageChooserActivity")
        val pickIntent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, pickIntent)
        }
        pickImageLauncher.launch(pickIntent)
    }

    /**
     * The torch state lives in the button's tag under R.id.btFlashlight; a missing tag reads as
     * off, so the first click turns the torch on.
     */
    private fun onFlashlightClick(view: ImageView, clickView: View) {
        camera ?: return
        var isOpen = (view.getTag(R.id.btFlashlight) as Boolean? == true)
        isOpen = !isOpen
        view.setTag(R.id.btFlashlight, isOpen)
        updateFlashlight()
    }

    /**
     * Called with the crop frame; prepareImage reads it when a photo is captured and
     * onImageForAlbumBarcode passes it to each live frame scan.
     */
    override fun onRectChanged(rectF: Rect) {
        this.cropRect = rectF
    }

    /**
     * Binds only when camera permission is already held; otherwise the permission observer's
     * granted callback calls this again later.
     */
    override fun onShow() {
        if (isPlaying()) {
            binding.vRejectTwo.rootView.isGone = true
            activity?.let { activity ->
                val cameraProviderFuture =
                    ProcessCameraProvider.getInstance(activity)
                // The listener runs on the main executor, so bindCamera touches the views and
                // calls get() on an already completed future.
                cameraProviderFuture.addListener({
                    bindCamera(cameraProviderFuture, activity)
                }, ContextCompat.getMainExecutor(activity))
            }
        }
    }

    /**
     * Unbinding runs on a ThreadExecutor instance rather than inline, so the caller returns before
     * the use cases are released.
     */
    override fun onHide() {
        ThreadExecutor.getInstance().execute {
            stopCamera()
        }
    }

    /**
     * Despite the name, this only shows the failure toast, with a gallery-specific message in
     * MODE_ALBUM; notifyRecognitionEmpty calls it when the activity is no ScanResultListener.
     */
    override fun release() {
        Logger.info(TAG, "resultFailDef")
        if (mode == MODE_ALBUM) {
            ToastUtil.showToastResId(
                requireContext(),
                R.string.mlkit_hint_unrecognizable
            )
        } else {
            ToastUtil.showToastResId(
                requireContext(),
                R.string.scan_recognition_failed
            )
        }
    }

    /**
     * Fallback delivery: the result goes into the KEY_RESULT extra with RESULT_OK and the activity
     * finishes.
     */
    override fun onResult(result: Serializable) {
        activity?.apply {
            val intent = Intent()
            intent.putExtra(KEY_RESULT, result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onTimeSync(timestamp: Long) {
        super.onTimeSync(timestamp)
    }

    override fun getUri(): Uri? {
        return super.getUri()
    }

    override fun onTimeUpdate(timestamp: Long) {
        super.onTimeUpdate(timestamp)
    }

    /**
     * Reports whether camera permission is held, not whether a preview is running.
     */
    override fun isPlaying(): Boolean {
        return permissionObserver?.hasCameraPermission() == true
    }

    /**
     * Called on the main thread from onShow; the activity, not the fragment's view, is the
     * lifecycle owner of the bound use cases.
     */
    private fun bindCamera(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        activity: FragmentActivity
    ) {
        // Does not block, because the listener only fires after the future has completed.
        cameraProvider = cameraProviderFuture.get()
        val width = DisplayUtil.getRealScreenWidth(activity)
        val height = DisplayUtil.getRealScreenHeight(activity)
        Logger.debug(TAG, "width:$width, height:$height")

        // 创建预览用例
        val preview = Preview.Builder()
            .build()
            .also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }

        // 创建拍照用例
        imageCapture = ImageCapture.Builder()
            .setTargetResolution(Size(width, height))
            .build()

        // 创建图片分析用例（用于二维码识别）
        if (mode == MODE_ALBUM && autoScan) {
            // Built only for MODE_ALBUM with autoScan; stopCamera clears it, so every rebind
            // evaluates this condition again.
            imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetResolution(Size(width, height))
                .build()
                .also {
                    // KEEP_ONLY_LATEST drops frames while an analysis is running; the next frame
                    // arrives only after onAnalyzedBarcodes closes the current proxy.
                    it.setAnalyzer(ThreadExecutor.getSecondaryExecutor()) { imageProxy ->
                        analyzeFrame(imageProxy)
                    }
                }
        }

        // 选择后置摄像头
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        // unbindAll first clears anything still bound to the provider before the new set is bound;
        // if binding throws, the error is only logged and camera is not assigned.
        try {
            // 解绑所有用例
            cameraProvider?.unbindAll()
            // 绑定用例到生命周期
            camera = if (imageAnalysis != null) {
                // Both branches bind preview and capture; the five-argument call adds the analyzer
                // only when it was built.
                cameraProvider?.bindToLifecycle(
                    activity,
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
                )
            } else {
                cameraProvider?.bindToLifecycle(
                    activity,
                    cameraSelector,
                    preview,
                    imageCapture
                )
            }

            // 初始化闪光灯状态
            updateFlashlight()
        } catch (e: Exception) {
            Logger.verbose(TAG, "相机启动失败：$e")
        }
    }

    /**
     * Times the creation of both recognizers and logs it; runs off the main thread from the init
     * block.
     */
    private fun initRecognizers() {
        val start = System.currentTimeMillis()
        // 初始化文本识别器
        textRecognizer = ParserHelper.createTextRecognizer()
        // 初始化条形码扫描器
        barcodeScanner = ParserHelper.createBarcodeScanner()
        Logger.debug(TAG, " init time ${System.currentTimeMillis() - start}")
    }

    /**
     * Re-applied after every bind, so a stored "on" state turns the torch on again on the newly
     * bound camera.
     */
    fun updateFlashlight() {
        if (binding.btFlashlight.getTag(R.id.btFlashlight) as Boolean? == true) {
            binding.btFlashlight.setImageResource(R.drawable.ic_flashlight_open)
            camera?.cameraControl?.enableTorch(true)
        } else {
            binding.btFlashlight.setImageResource(R.drawable.ic_flashlight_off)
            camera?.cameraControl?.enableTorch(false)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Removes the permission observer from the activity lifecycle it was added to in
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        permissionObserver?.let {
            activity?.lifecycle?.removeObserver(it)
        }
    }

    private fun analyzeFrame(imageProxy: ImageProxy) {
        analyzeImage(imageProxy)
    }


    /**
     * Clearing every reference makes the camera-guarded click handlers and takePhoto do nothing
     * until onShow binds again.
     */
    private fun stopCamera() {
        // 停止相机
        try {
            cameraProvider?.unbindAll()
        } catch (e: Exception) {
            Logger.verbose(TAG, "相机停止失败：$e")
        }
        cameraProvider = null
        imageCapture = null
        imageAnalysis = null
        camera = null
    }

    /**
     * Posted to the UI thread because it is reached from recognizer callbacks and background
     * executors; it undoes showCaptureLoading.
     */
    private fun resetCaptureButtons() {
        activity?.runOnUiThread {
            // 恢复按钮状态
            binding.btTakePhoto.isClickable = true
            binding.btSelectPhoto.isClickable = true
            // 停止旋转动画
            binding.btTakePhoto.setImageResource(R.drawable.ic_take_photo)
            loadingAnimator?.cancel()
        }
    }

    /**
     * Posted to the UI thread because processCapturedImage runs on the capture executor.
     */
    private fun disableCaptureButtons() {
        activity?.runOnUiThread {
            showCaptureLoading()
        }
    }

    /**
     * Locks both buttons and spins the capture icon while an image is being recognized.
     */
    private fun showCaptureLoading() {
        binding.btTakePhoto.isClickable = false
        binding.btSelectPhoto.isClickable = false
        binding.btTakePhoto.setImageResource(R.drawable.ic_take_photo_loading)
        // The animator is created once and reused; it turns the button 360 degrees every 2000 ms,
        // linearly and without end, until resetCaptureButtons cancels it.
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofFloat(binding.btTakePhoto, "rotation", 0f, 360f).apply {
                duration = 2000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        }
        loadingAnimator?.start()
    }

    private fun onCaptured(imageProxy: ImageProxy) {
        processCapturedImage(imageProxy)
    }

    /**
     * Registered as a property initializer, i.e. during construction, since
     * registerForActivityResult must be called before the fragment is created.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPickResult(result)
        }

    /**
     * Only RESULT_OK with a data Uri is handled; a cancelled pick is ignored, and the buttons need
     * no reset because they are locked only in handlePickedUri.
     */
    private fun onPickResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                result.data?.data?.let { selectedImageUri ->
                    handlePickedUri(selectedImageUri)
                }
            }

            else -> {}
        }
    }

    @OptIn(ExperimentalGetImage::class)
    fun handlePickedUri(selectedImageUri: Uri) {
        // Locks the buttons first; every path below unlocks them again through
        // resetCaptureButtons.
        disableCaptureButtons()
        // Album mode hands the Uri to MultiAngleBarcodeScanner and never builds an InputImage
        // here.
        if (mode == MODE_ALBUM) {
            scanStartTime = System.currentTimeMillis()
            MultiAngleBarcodeScanner.scanUri(
                selectedImageUri, recognizerHelper
            ) { barCodeList ->
                onPickedBarcodes(barCodeList)
            }
            return
        }
        activity?.let {
            // If the file cannot be read, the failure is reported, the buttons are unlocked, and
            // the return leaves handlePickedUri itself.
            val inputImage = try {
                InputImage.fromFilePath(it, selectedImageUri)
            } catch (e: Exception) {
                Logger.verbose(TAG, "handlePickedUri: $e")
                notifyRecognitionEmpty()
                resetCaptureButtons()
                return
            }
            // isTakePicture is false, so no crop is done and no camera rebind happens on failure;
            // the complete callback only unlocks the buttons.
            processImage(inputImage, false) {
                onPickedEmpty()
            }
        }
    }

    /**
     * A null list means nothing was found; either way the buttons are unlocked afterwards.
     */
    private fun onPickedBarcodes(barCodeList: ArrayList<BarCodeResult>?) {
        if (barCodeList != null) {
            setResultAndFinish(barCodeList)
        } else {
            notifyRecognitionEmpty()
        }
        resetCaptureButtons()
    }

    /**
     * Used as the complete callback for picked images on every outcome, not only when nothing was
     * found.
     */
    private fun onPickedEmpty() {
        resetCaptureButtons()
    }

    /**
     * A host implementing ScanResultListener handles the failure itself; otherwise release shows a
     * toast.
     */
    private fun notifyRecognitionEmpty() {
        if (activity is ScanResultListener) {
            (activity as ScanResultListener).onError()
        } else {
            this.release()
        }
    }

    /**
     * On failure with a captured photo the camera is bound again, because processCapturedImage
     * stopped it; complete always runs last.
     */
    private fun onBarcodesDetected(
        isTakePicture: Boolean,
        complete: () -> Unit,
        barCodeList: ArrayList<BarCodeResult>?
    ) {
        if (barCodeList != null) {
            setResultAndFinish(barCodeList)
        } else {
            notifyRecognitionEmpty()
            if (isTakePicture) {
                // 不销毁要重新打开扫描布局
                onShow()
            }
        }
        complete()
    }

    /**
     * Barcodes are scanned only after text was found; with no text the flow ends here, with a
     * rebind for captured photos and then complete.
     */
    private fun onTextRecognized(
        isTakePicture: Boolean,
        image: InputImage,
        complete: () -> Unit,
        recognitionResult: IMlkitService.TextRecognitionResult?
    ) {
        // The same InputImage is scanned again for barcodes, and the two results are merged in
        // onTextBarcodesDetected.
        if (recognitionResult != null) {
            // 文本不为空，进一步扫码
            recognizerHelper.scanBarcodes(
                image,
                getBarcodeScanner()
            ) { barCodeList ->
                onTextBarcodesDetected(recognitionResult, complete, barCodeList)
            }
        } else {
            notifyRecognitionEmpty()
            if (isTakePicture) {
                // 不销毁要重新打开扫描布局
                onShow()
            }
            complete()
        }
    }

    /**
     * The barcode list is attached even when it is null, so a text result is delivered with or
     * without barcodes.
     */
    private fun onTextBarcodesDetected(
        recognitionResult: IMlkitService.TextRecognitionResult,
        complete: () -> Unit,
        barCodeList: ArrayList<BarCodeResult>?
    ) {
        recognitionResult.barCodeList = barCodeList
        setResultAndFinish(recognitionResult)
        complete()
    }

    private fun onImageForText(
        isTakePicture: Boolean,
        complete: () -> Unit,
        image: InputImage
    ) {
        recognizerHelper.recognizeText(
            image,
            getTextRecognizer()
        ) { recognitionResult ->
            onTextRecognized(isTakePicture, image, complete, recognitionResult)
        }
    }

    /**
     * Falls back to creating and storing a scanner when the background init has not assigned one
     * yet.
     */
    private fun getBarcodeScanner(): BarcodeScanner {
        return barcodeScanner ?: run {
            ParserHelper.createBarcodeScanner().also {
                barcodeScanner = it
            }
        }
    }

    /**
     * Same lazy fallback as getBarcodeScanner, for the text recognizer.
     */
    private fun getTextRecognizer(): TextRecognizer {
        return textRecognizer ?: run {
            ParserHelper.createTextRecognizer().also {
                textRecognizer = it
            }
        }
    }

    /**
     * Barcode-only path for captured or picked images; the result handling is in
     * onBarcodesDetected.
     */
    private fun onImageForBarcode(
        isTakePicture: Boolean,
        complete: () -> Unit,
        inputImage: InputImage
    ) {
        recognizerHelper.scanBarcodes(
            inputImage,
            getBarcodeScanner()
        ) { barCodeList ->
            onBarcodesDetected(isTakePicture, complete, barCodeList)
        }
    }

    /**
     * Picked images pass through unchanged and synchronously; captured photos are replaced by a
     * crop of the preview bitmap, with the original image as the fallback.
     */
    private fun prepareImage(
        image: InputImage,
        isTakePicture: Boolean,
        callback: (InputImage) -> Unit
    ) {
        // 如果不是拍照，则不进行裁剪
        if (!isTakePicture) {
            callback(image)
            return
        }
        val start = System.currentTimeMillis()
        // Runs on Main because PreviewView.getBitmap must be called on the UI thread; only the
        // cropping itself moves to IO.
        CoroutineScope(Dispatchers.Main).launch z@{
            Log.i(TAG, "handleCropRect crate: ${System.currentTimeMillis() - start}")
            // 获取裁剪的rect
            val rect = cropRect ?: kotlin.run {
                // With no crop frame reported yet, the uncropped image is used.
                callback(image)
                return@z
            }
            // 获取预览的bitmap
            val cropBitmap = run {
                // Null when the preview has no frame to return, in which case the uncropped image
                // is used.
                binding.previewView.bitmap
            } ?: kotlin.run {
                run {
                    callback(image)
                    return@z
                }
            }
            Log.i(TAG, "handleCropRect IO: ${System.currentTimeMillis() - start}")
            // The callback after this line runs back on Main, because withContext resumes in the
            // launching dispatcher.
            val result = withContext(Dispatchers.IO) {
                cropInputImage(cropBitmap, rect, image)
            }
            Logger.debug(
                TAG,
                "handleCropRect 协成处理后返回Main: ${System.currentTimeMillis() - start}"
            )
            callback(result)
        }
    }

    // 按预览区域与位图的比例换算裁剪框，再从位图中裁剪
    private fun cropInputImage(bitmap: Bitmap, rect: Rect, image: InputImage): InputImage {
        // previewRect takes x and y of the preview view, so cropRect must use the same parent
        // coordinates.
        val left = binding.previewView.x.toInt()
        val top = binding.previewView.y.toInt()
        val previewRect = Rect(
            left,
            top,
            binding.previewView.width + left,
            binding.previewView.height + top
        )
        // Example: preview at (0,100) sized 1080x1920 gives previewRect (0,100,1080,2020); a
        // 540x960 bitmap gives scale 0.5 on both axes; cropRect (140,600,940,1400) becomes
        // cropArea (70,250,470,650), a 400x400 crop.
        val scaleX = bitmap.width * 1.0f / previewRect.width()
        val scaleY = bitmap.height * 1.0f / previewRect.height()
        val cropArea = Rect(
            ((rect.left - previewRect.left) * scaleX).toInt(),
            ((rect.top - previewRect.top) * scaleY).toInt(),
            (bitmap.width - scaleX * (previewRect.right - rect.right)).toInt(),
            (bitmap.height - scaleY * (previewRect.bottom - rect.bottom)).toInt()
        )
        // Bitmap.createBitmap throws if cropArea does not fit inside the bitmap, so cropRect has
        // to lie within the preview bounds.
        val croppedBitmap = Bitmap.createBitmap(
            bitmap,
            cropArea.left,
            cropArea.top,
            cropArea.width(),
            cropArea.height()
        )
        Logger.debug(TAG, "preview:$previewRect, rect:$rect, crop:$cropArea")
        Logger.debug(
            TAG,
            "bitmap:${bitmap.width}, ${bitmap.height}; createBitmap:${croppedBitmap.width}, ${croppedBitmap.height}"
        )
        // The preview bitmap is already display-oriented, so the cropped bitmap is read with no
        // further rotation.
        return InputImage.fromBitmap(croppedBitmap, 0)
    }


    /**
     * Captured photos are cropped before text recognition; picked images go through unchanged.
     */
    @OptIn(ExperimentalGetImage::class)
    fun processImageForText(
        image: InputImage,
        isTakePicture: Boolean,
        complete: () -> Unit
    ) {
        prepareImage(image, isTakePicture) { inputImage ->
            onImageForText(isTakePicture, complete, inputImage)
        }
    }

    @OptIn(ExperimentalGetImage::class)
    fun processImageForBarcode(
        image: InputImage,
        isTakePicture: Boolean,
        complete: () -> Unit
    ) {
        prepareImage(image, isTakePicture) { inputImage ->
            onImageForBarcode(isTakePicture, complete, inputImage)
        }
    }

    /**
     * Sole dispatch point for captured and picked images; the complete callback must run once the
     * flow ends, because callers close proxies and unlock buttons in it.
     */
    @OptIn(ExperimentalGetImage::class)
    fun processImage(image: InputImage, isTakePicture: Boolean, complete: () -> Unit) {
        scanStartTime = System.currentTimeMillis()
        // Only MODE_CAPTURE takes the text path; every other mode value goes to barcode-only
        // scanning.
        if (mode == MODE_CAPTURE) {
            processImageForText(image, isTakePicture, complete)
        } else {
            processImageForBarcode(image, isTakePicture, complete)
        }
    }

    /**
     * Live frame path: unlike captured photos, the frame is not cropped here; cropRect, which may
     * be null, is passed to the scanner instead.
     */
    private fun onImageForAlbumBarcode(
        imageProxy: ImageProxy,
        inputImage: InputImage
    ) {
        recognizerHelper.scanBarcodes(
            inputImage,
            getBarcodeScanner(), cropRect
        ) { barCodeList ->
            onAnalyzedBarcodes(imageProxy, barCodeList)
        }
    }

    /**
     * A found code finishes with isAuto true, while a miss is silent so that analysis goes on with
     * the next frame.
     */
    private fun onAnalyzedBarcodes(
        imageProxy: ImageProxy,
        barCodeList: ArrayList<BarCodeResult>?
    ) {
        barCodeList?.let {
            setResultAndFinish(it, true)
        }
        // Closing the proxy releases the frame so the analyzer can deliver the next one.
        imageProxy.close()
    }

    /**
     * Marks whether the result came from live analysis (true) or from a capture or pick (false);
     * only a ScanResultListener host receives that flag.
     */
    fun setResultAndFinish(
        result: Serializable,
        isAuto: Boolean = false
    ) {
        logResult(result)
        if (activity is ScanResultListener) {
            (activity as ScanResultListener).resultSuccess(result, isAuto)
        } else {
            this.onResult(result)
        }
    }

    /**
     * Any exception thrown while reading the result is caught and printed, so setResultAndFinish
     * still delivers the result.
     */
    fun logResult(result: Serializable) {
        try {
            val end = System.currentTimeMillis()
            if (result is ArrayList<*>) {
                val first = result.getOrNull(0)
                when (first) {
                    is BarCodeResult -> {
                        val type = first.barcodeFormat
                        val value = first.barcodeText
                    }
                }
            } else if (result is IMlkitService.TextRecognitionResult) {
                val textList = result.textList.toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 相机拍摄
     */
    @OptIn(ExperimentalGetImage::class)
    fun processCapturedImage(imageProxy: ImageProxy) {
        // A proxy without a media image is closed right away, and the buttons stay unlocked.
        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }
        // Stops the camera on the main thread and locks the buttons. The proxy stays open until
        // finishCapture runs through the complete callback.
        onHide()
        disableCaptureButtons()
        // The rotation goes into InputImage so ML Kit reads the frame upright; the cropped path
        // replaces it with the display-oriented preview bitmap.
        val rotation = imageProxy.imageInfo.rotationDegrees
        val inputImage = InputImage.fromMediaImage(mediaImage, rotation)
        processImage(inputImage, true) {
            finishCapture(imageProxy)
        }
    }

    /**
     * The complete callback for captured photos; the proxy stays open during recognition because
     * the InputImage wraps its media image.
     */
    private fun finishCapture(imageProxy: ImageProxy) {
        resetCaptureButtons()
        imageProxy.close()
    }

    /**
     * 图片识别
     */
    @OptIn(ExperimentalGetImage::class)
    fun analyzeImage(imageProxy: ImageProxy) {
        // Called for every analyzer frame on the secondary executor.
        scanStartTime = System.currentTimeMillis()
        val mediaImage = imageProxy.image
        // Frames without a media image are closed right away so analysis keeps going.
        if (mediaImage == null) {
            imageProxy.close()
            return
        }

        // 获取图片旋转角度
        val rotation = imageProxy.imageInfo.rotationDegrees
        // 转换为ML Kit可识别的InputImage
        val inputImage = InputImage.fromMediaImage(mediaImage, rotation)

        // 只使用条形码扫描
        onImageForAlbumBarcode(imageProxy, inputImage)
    }


}
