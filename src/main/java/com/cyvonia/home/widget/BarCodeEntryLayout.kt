/*
 * A FrameLayout widget that lets the user pick a barcode image through the gallery and then shows
 * a preview drawn from the decoded text. The host registers a launcher with
 * setActivityResultLauncher and passes that launcher's ActivityResult to onActivityResult, which
 * hands the first decoded entry to showResult. showResult stores the result, swaps the add button
 * for the preview frame, sizes the frame and image by barcode format, and draws a bitmap from the
 * text. reset undoes all of that. The preview click reads barCodeResult, which only showResult and
 * reset change.
 */
package com.cyvonia.home.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.updateLayoutParams
import ui.util.setThrottledClickListener as throttleClick
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.home.databinding.LayoutBarcodeEntryBinding
import com.cyvonia.home.ui.BarCodePreviewAct
import app.util6.Logger
import app.event.QrCodeGenerator
import app.event.ScannerFacade
import app.ui.ViewUtil
import java.util.ArrayList
import kotlin.jvm.JvmOverloads

/**
 * 条码录入
 */
class BarCodeEntryLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val logTag = "BarCodeEntryLayout"
    /**
     * Passing this as the parent with attachToRoot true makes the inflated layout the widget's own
     * child content.
     */
    private val binding = LayoutBarcodeEntryBinding.inflate(LayoutInflater.from(context), this, true)
    var barCodeResult: BarCodeResult? = null
        private set
    /**
     * Stays null until setActivityResultLauncher is called, and while it is null the add button
     * does nothing.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    init {
        binding.ivAdd.throttleClick {
            activityResultLauncher?.let {
                ScannerFacade.launchGallery(context, it)
            }
        }
        binding.flResult.throttleClick {
            // The stored result may be null here, because the preview receives barCodeResult as it
            // stands.
            BarCodePreviewAct.start(context, barCodeResult)
        }
        binding.ivClear.throttleClick {
            reset()
        }
    }

    /**
     * Puts the widget back in its empty state: the preview views are hidden, the add button is
     * shown, and the stored result and bitmap are cleared.
     */
    fun reset() {
        binding.ivResult.visibility = View.GONE
        binding.ivClear.visibility = View.GONE
        binding.tvPreview.visibility = View.GONE
        binding.flResult.visibility = View.GONE
        binding.ivAdd.visibility = View.VISIBLE
        barCodeResult = null
        binding.ivResult.setImageBitmap(null)
    }

    fun onActivityResult(result: ActivityResult) {
        // The extra is read as a serializable list; a missing extra or a different type becomes
        // null through the safe cast.
        val list = result.data?.getSerializableExtra("result") as? ArrayList<BarCodeResult>
        // A cancelled result or an empty list leaves the current display as it is, and only the
        // first entry is ever shown.
        if (result.resultCode == Activity.RESULT_OK && !list.isNullOrEmpty()) {
            showResult(list.firstOrNull())
        }
    }

    fun showResult(barCodeResult: BarCodeResult?) {
        // Null or blank text is ignored, so any earlier preview stays on screen.
        if (barCodeResult == null || barCodeResult.barcodeText.isBlank()) return
        this.barCodeResult = barCodeResult

        binding.ivResult.visibility = View.VISIBLE
        binding.ivClear.visibility = View.VISIBLE
        binding.tvPreview.visibility = View.VISIBLE
        binding.flResult.visibility = View.VISIBLE
        binding.ivAdd.visibility = View.GONE

        // Starts at 90dp, which is the container height and also the image height when no usable
        // bitmap is produced.
        var resultViewHeight = ViewUtil.dpToPx(context, 90F)
        val containerWidth: Int
        val resultViewWidth: Int
        val padding: Int
        val margin: Int
        // formats 256 and 4096 use the compact preview size
        if (barCodeResult.barcodeFormat != 256 && barCodeResult.barcodeFormat != 4096) {
            containerWidth = ViewUtil.dpToPx(context, 180F)
            resultViewWidth = ViewUtil.dpToPx(context, 120F)
            padding = ViewUtil.dpToPx(context, 6F)
            margin = ViewUtil.dpToPx(context, 4F)
        } else {
            containerWidth = ViewUtil.dpToPx(context, 90F)
            resultViewWidth = ViewUtil.dpToPx(context, 60F)
            padding = ViewUtil.dpToPx(context, 2F)
            margin = ViewUtil.dpToPx(context, 2F)
        }
        // The container gets its fixed size here, before the image height is recomputed from the
        // bitmap.
        binding.flResult.updateLayoutParams {
            width = containerWidth
            height = resultViewHeight
        }
        binding.cvResult.setRadius(margin.toFloat())

        val bitmap = QrCodeGenerator.createBitmap(barCodeResult.barcodeText, barCodeResult.barcodeFormat)
        Logger.debug(logTag, "bitmap: width = ${bitmap?.width}, height = ${bitmap?.height}")
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            // Keeps the bitmap's aspect ratio at the chosen width: a 120px-wide view showing a
            // 400x100 bitmap becomes 120*100/400 = 30px tall.
            resultViewHeight = (resultViewWidth * 1F * bitmap.height / bitmap.width).toInt()
        }
        Logger.debug(logTag, "resultView: width = $resultViewWidth, height = $resultViewHeight")
        val resultParams = binding.ivResult.layoutParams
        // Margins and size are set only when the params are FrameLayout params; otherwise the
        // params are assigned back unchanged.
        if (resultParams is FrameLayout.LayoutParams) {
            resultParams.setMargins(padding, padding, padding, padding)
            resultParams.width = resultViewWidth
            resultParams.height = resultViewHeight
        }
        // Assigning the params again requests a new layout so the changed width and height take
        // effect.
        binding.ivResult.layoutParams = resultParams
        binding.ivResult.setImageBitmap(bitmap)
    }

    /**
     * Call this before the add button is used, and route the launcher's callback into
     * onActivityResult.
     */
    fun setActivityResultLauncher(launcher: ActivityResultLauncher<Intent>) {
        activityResultLauncher = launcher
    }

}
