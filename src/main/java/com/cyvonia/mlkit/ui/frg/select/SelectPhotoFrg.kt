/*
 * Runs image-based recognition on a photo. The factory picks a text or code subclass from the
 * config type and stores the config in the arguments, and the subclass supplies recognizeImage.
 * When the view is created, the image URI comes from the arguments, or from the config's
 * imageUriPath when one is present. The preview is then shown and recognition starts at once.
 * Picking another image through the system picker repeats the preview and recognition. The text
 * recognizer and barcode scanner are created lazily by their getters, and also by a ThreadExecutor
 * task at construction, and both paths write the same two private fields. Results and failures go
 * to the host activity when it implements ScanResultListener; otherwise the fragment finishes with
 * a result intent or shows a toast.
 */
package com.cyvonia.mlkit.ui.frg.select

import dialog.LoadingDialogBuilder
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.ExperimentalGetImage
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.text.TextRecognizer
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.barcode.ScanResultListener
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.mlkit.databinding.FrgSelectPhotoBinding
import com.cyvonia.mlkit.helper.ParserHelper
import com.pririvan.image.ImageConfig
import com.pririvan.image.loadImage
import app.util.ToastUtil
import app.util6.Logger
import ui.view2.ViewCallback
import ui.util.setSafeClickListener as singleClick
import java.io.Serializable

abstract class SelectPhotoFrg : BaseFragment<FrgSelectPhotoBinding>(), ViewCallback {

    companion object {
        private const val ARG_DATA = "data"
        private const val CONFIG_KEY = "config"
        private const val RESULT_KEY = "result"

        /**代表文本识别 */
        private const val TEXT_TYPE = 1

        /** 代表码制识别*/
        private const val CODE_TYPE = 2

        fun getTextType() = TEXT_TYPE

        fun getCodeType() = CODE_TYPE

        fun getConfigKey() = CONFIG_KEY

        fun getDataKey() = ARG_DATA

        fun getResultKey() = RESULT_KEY

        /** 工厂方法，创建Frg */
        fun create(config: IMlkitService.SelectConfig): SelectPhotoFrg {
            // Any type other than the text type, including an unknown value, produces
            // CodeSelectPhotoFrg.
            val frg: SelectPhotoFrg = if (getTextType() == config.type) {
                TextSelectPhotoFrg()
            } else {
                CodeSelectPhotoFrg()
            }

            // The config travels as a Serializable under CONFIG_KEY, and onViewCreated reads it
            // back under the same key.
            frg.arguments = Bundle().apply {
                putSerializable(getConfigKey(), config)
            }

            return frg
        }

        /**
         * 初始化识别器
         */
        private fun initRecognizers(frg: SelectPhotoFrg) {
            // Runs from the constructor's executor task. It assigns fresh ParserHelper instances
            // to both private fields without checking them first and logs the elapsed
            // milliseconds, so whichever of this task and the lazy getters writes last decides the
            // stored instance.
            val startTime = System.currentTimeMillis()

            val factory = ParserHelper
            frg._textRecognizer = factory.createTextRecognizer()
            frg._barcodeScanner = factory.createBarcodeScanner()

            Logger.debug(
                frg.TAG,
                " init time " + (System.currentTimeMillis() - startTime)
            )


        }
    }

    /**
     * release() compares this with CODE_TYPE to choose its toast, and any other value gets the
     * text failure message.
     */
    abstract val recognitionType: Int

    open var loadingDialog: AlertDialog? = null

    open var config: IMlkitService.SelectConfig? = null

    open val helper = ParserHelper()

    private var _textRecognizer: TextRecognizer? = null

    private var _barcodeScanner: BarcodeScanner? = null

    /**
     * Creates the recognizer on first access when the constructor's background task has not stored
     * one yet.
     */
    open val textRecognizer: TextRecognizer
        get() {
            if (_textRecognizer == null) {
                _textRecognizer = ParserHelper.createTextRecognizer()
            }
            return _textRecognizer!!
        }

    open val barcodeScanner: BarcodeScanner
        get() {
            if (_barcodeScanner == null) {
                _barcodeScanner = ParserHelper.createBarcodeScanner()
            }
            return _barcodeScanner!!
        }

    open var imageUri: Uri? = null

    /**
     * Runs at construction, before any arguments or view exist, so the task only needs the
     * fragment itself.
     */
    init {
        val executor = ThreadExecutor.getInstance()
        executor.execute {
            initRecognizers(this)
        }
    }

    /**
     * The launcher is registered in a property initializer so that registration happens while the
     * fragment is being created. Only a RESULT_OK result that carries a data URI updates imageUri,
     * refreshes the preview and re-runs recognition; any other result is ignored.
     */
    private val pickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let { uri ->
                    imageUri = uri
                    // 更新预览
                    updatePreview()
                    //识别图片
                    recognizeImage(uri)
                }
            }
        }

    /**
     * This and the following ViewCallback overrides only forward to the interface's default
     * implementations.
     */
    override fun onShow() {
        super<ViewCallback>.onShow()

    }

    override fun onRectChanged(rect: Rect) {
        super<ViewCallback>.onRectChanged(rect)
    }

    override fun onHide() {
        super<ViewCallback>.onHide()
    }

    override fun onTimeUpdate(time: Long) {
        super<ViewCallback>.onTimeUpdate(time)
    }

    /**
     * This is the fallback when the activity is not a ScanResultListener: the result goes under
     * RESULT_KEY and the activity finishes with RESULT_OK. When the fragment is detached, nothing
     * happens.
     */
    override fun onResult(result: Serializable) {
        val activity = activity
        val intent = Intent()
        intent.putExtra(getResultKey(), result)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Returns whichever URI was set last, whether from the arguments, the config path or the
     * picker.
     */
    override fun getUri(): Uri? {
        return imageUri
    }

    override fun onTimeSync(time: Long) {
        super<ViewCallback>.onTimeSync(time)
    }

    override fun isPlaying(): Boolean {
        return super<ViewCallback>.isPlaying()
    }

    override fun createBinding(): FrgSelectPhotoBinding {
        return FrgSelectPhotoBinding.inflate(layoutInflater)
    }

    override fun isBaseLayoutEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 从参数中获取图片URI和配置
        imageUri = arguments?.getParcelable(ARG_DATA)
        config = arguments?.getSerializable(CONFIG_KEY) as? IMlkitService.SelectConfig
        // A parseable imageUriPath in the config replaces the Parcelable URI read from ARG_DATA.
        // If parsing throws, the exception is printed and the earlier value is kept.
        config?.imageUriPath?.let {
            try {
                imageUri = Uri.parse(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 更新预览
        updatePreview()

        // 直接开始识别
        imageUri?.let {
            // Recognition starts without user action whenever the arguments or config supplied a
            // URI; otherwise the screen waits for the select button.
            recognizeImage(it)
        }

        binding.btSelectPhoto.singleClick {
            onSelectClick(it)
        }

        binding.ivBack.singleClick {
            onBackClick(it)
        }
    }

    private fun onSelectClick(view: View) {
        launchImagePicker()
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    /**
     * Uses binding, so it is only valid between view creation and view destruction.
     */
    fun updatePreview() {
        binding.previewView.loadImage(
            scaleType = ImageConfig.ScaleType.FIT_CENTER,
            uri = imageUri
        )
    }

    @OptIn(ExperimentalGetImage::class)
    abstract fun recognizeImage(imageUri: Uri)

    private fun launchImagePicker() {
        Logger.info(TAG, "openImageChooserActivity")
        val galleryIntent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, galleryIntent)

        }
        pickLauncher.launch(galleryIntent)
    }

    /**
     * Clearing the reference makes a second call do nothing and lets showLoading create a new
     * dialog.
     */
    open fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Sends the failure to the host's onError when the host implements ScanResultListener;
     * otherwise release() shows the failure toast here.
     */
    open fun cancelSelection() {
        val scanResultListener = activity
        if (scanResultListener is ScanResultListener) {
            scanResultListener.onError()
        } else {
            release()
        }
    }

    /**
     * isAuto and aiResult only reach a ScanResultListener host, while the onResult fallback
     * receives just the result.
     */
    open fun resultSuccess(
        result: Serializable,
        isAuto: Boolean = false,
        aiResult: IMlkitService.AIRecognitionResult? = null
    ) {
        val activity = activity
        if (activity is ScanResultListener) {
            activity.resultSuccess(result, isAuto, aiResult)
        } else {
            onResult(result)
        }
    }

    open fun showLoading() {
        val activity = activity ?: return
        // Returns early when detached, finishing or destroyed, so no dialog is built for a dying
        // activity; any previous dialog is dismissed first so only one is ever tracked.
        if (activity.isFinishing || activity.isDestroyed) return

        dismissLoading()
        loadingDialog = LoadingDialogBuilder(activity, getString(R.string.comm_loading)).create().apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onDestroy() {
        // Dismisses the dialog here so its reference does not outlive the fragment.
        dismissLoading()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // view is checked because binding is tied to a created view.
        if (view != null) {
            binding.scanLineView.release()
        }
        super.onDestroyView()
    }

    override fun release() {
        // Despite its name, this only shows a failure toast chosen by recognitionType, and because
        // it uses requireContext() it must run while the fragment is attached.
        Logger.info(TAG, "resultFailDef")
        if (recognitionType == CODE_TYPE) {
            ToastUtil.showToastResId(requireContext(), com.cyvonia.mlkit.R.string.mlkit_hint_unrecognizable)
        } else {
            ToastUtil.showToastResId(requireContext(), com.cyvonia.mlkit.R.string.scan_recognition_failed)
        }
    }
}
