/*
 * Recognizes barcodes in a gallery-selected image: recognizeImage starts the scan animation,
 * disables the select button and runs MultiAngleBarcodeScanner.scanUri on the io executor. The
 * result is posted to the main executor, where handleBarCodes restores the UI, stores the list,
 * and either returns it or, when rectifyOnSelect is true, shows a preview of the first result's
 * picture. Confirm returns the stored list and Cancel hides the preview.
 */
package com.cyvonia.mlkit.ui.frg.select

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.helper.BitmapHelper
import com.cyvonia.mlkit.helper.MultiAngleBarcodeScanner
import ui.util.setDebouncedClickListener as debounceClick

/**
 * 条形码相册选择页面
 * 识别所选图片中的条码；启用矫正预览时先显示预览图，用户确认后返回结果，否则直接返回结果。
 */
class CodeSelectPhotoFrg : SelectPhotoFrg() {

    /** 识别得到的条形码结果列表 */
    private var barCodeResults: ArrayList<BarCodeResult>? = null

    /** 是否显示矫正预览，为 false 时直接返回结果 */
    private var rectifyOnSelect: Boolean = false

    /** 位图解码助手 */
    private val bitmapHelper = BitmapHelper()

    /**
     * 矫正成功时更新 ui 层的回调
     * 显示矫正后的条码预览图，用户确认后返回结果
     */
    private fun CodeSelectPhotoFrg.showRectifiedBitmap(bitmap: Bitmap?) {
        // 显示矫正预览图（代替原始图片显示区域）
        binding.flRectifyView.visibility = View.VISIBLE
        binding.rectifyView.setImageBitmap(bitmap)
        binding.btCancel.visibility = View.VISIBLE
        binding.btConfirm.visibility = View.VISIBLE
        // 隐藏正常扫描相关 UI
        binding.previewView.visibility = View.GONE
        // Hidden so a new selection cannot start while a preview is awaiting confirmation.
        binding.btSelectPhoto.visibility = View.GONE
    }

    override val recognitionType: Int = getCodeType()

    private fun CodeSelectPhotoFrg.decodeUri(uri: Uri) {
        MultiAngleBarcodeScanner.scanUri(
            uri,
            helper,
            barcodeScanner,
            false
        ) { onBarCodesDecoded(it) }
    }

    private fun CodeSelectPhotoFrg.onBarCodesDecoded(barCodeResults: ArrayList<BarCodeResult>?) {
        // The scan runs on the io executor, so handling is posted to the main executor before
        // views are touched.
        ThreadExecutor.mainExecutor().execute {
            handleBarCodes(barCodeResults)
        }
    }

    private fun CodeSelectPhotoFrg.handleBarCodes(barCodeResults: ArrayList<BarCodeResult>?) {
        // 恢复扫描 UI
        binding.scanLineView.release()
        binding.btSelectPhoto.isEnabled = true
        this.barCodeResults = barCodeResults
        // An empty list is treated like null and cancels the selection.
        if (barCodeResults.isNullOrEmpty()) {
            cancelSelection()
        } else {
            if (rectifyOnSelect) {
                // 显示矫正预览
                showRectifyCover()
            } else {
                // 直接返回条码结果
                resultSuccess(barCodeResults)
            }
        }
    }

    private fun CodeSelectPhotoFrg.onCancelClick(view: View) {
        // 取消选择操作
        hideRectifyCover()
    }

    private fun CodeSelectPhotoFrg.onConfirmClick(view: View) {
        // 确认按钮
        barCodeResults?.let { resultSuccess(it) }
    }


    /**
     * 显示矫正预览图片
     */
    fun showRectifyCover() {
        // Null when there are no results.
        val imagePath = barCodeResults?.getOrNull(0)?.barcodePicPath
        // 先解析图片
        BitmapHelper.loadBitmapFromPath(imagePath) { showRectifiedBitmap(it) }
    }

    /**
     * 隐藏矫正预览图片
     */
    fun hideRectifyCover() {
        // 隐藏矫正预览
        binding.flRectifyView.visibility = View.GONE
        binding.rectifyView.setImageBitmap(null)
        binding.btCancel.visibility = View.GONE
        binding.btConfirm.visibility = View.GONE
        // 恢复预览
        binding.previewView.visibility = View.VISIBLE
        // Re-shown so the user can pick another image after cancelling.
        binding.btSelectPhoto.visibility = View.VISIBLE
    }


    /**
     * 选择图片回调
     * 显示扫描动画，并在子线程中识别所选图片
     */
    @OptIn(ExperimentalGetImage::class)
    override fun recognizeImage(uri: Uri) {
        // 等待动画
        binding.scanLineView.startScanWithRes(R.drawable.ic_scan_line)
        // Stays disabled until handleBarCodes re-enables it, so only one scan runs at a time.
        binding.btSelectPhoto.isEnabled = false
        ThreadExecutor.ioExecutor().execute { decodeUri(uri) }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 矫正预览界面按钮
        binding.btCancel.debounceClick { onCancelClick(it) }
        // Clicks are debounced so a quick double tap does not return the results twice.
        binding.btConfirm.debounceClick { onConfirmClick(it) }
    }
}
