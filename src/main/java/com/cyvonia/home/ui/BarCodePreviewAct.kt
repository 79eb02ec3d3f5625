/*
 * Displays a barcode result passed in the launching Intent, either as a code image generated from
 * its text or as a stored picture from a MediaDto or a file path. The companion start method
 * writes the extras under the keys that onCreate reads back before it picks a display path. Matrix
 * formats use the square ivResult view, and other formats use codeImageContainer with the text in
 * cardNumber. When highLight is set, the window runs at full brightness until onDestroy returns it
 * to the system setting.
 */
package com.cyvonia.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import app.event.QrCodeGenerator
import app.media2.toMediaInfo
import app.ui.ViewUtil
import com.bumptech.glide.Glide
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ActBarcodePreviewBinding
import com.pririvan.image.loadImage
import java.io.File

class BarCodePreviewAct : BaseActivity<ActBarcodePreviewBinding>() {
    override fun inflateBinding(): ActBarcodePreviewBinding = ActBarcodePreviewBinding.inflate(layoutInflater)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val barCodeResult = intent.getSerializableExtra("result") as BarCodeResult?
        val imageDto = intent.getSerializableExtra("imageDto") as? MediaDto
        val onlyCode = intent.getBooleanExtra("onlyCode", true)
        val highLight = intent.getBooleanExtra("highLight", false)

        barCodeResult?.let {
            if (onlyCode) {
                showBarcodeBitmap(it)
            } else {
                // With onlyCode false, a stored picture from the MediaDto or a non-empty
                // barcodePicPath is preferred; without either, the code is generated from its
                // text, as in the onlyCode case.
                if (!it.barcodePicPath.isNullOrEmpty() || imageDto != null) {
                    showResult(it, imageDto)
                } else {
                    showBarcodeBitmap(it)
                }
            }
            // The text shows only for a supported format of at most maxTextLength characters: a
            // 13-character supported code shows it, a 41-character one hides it. INVISIBLE keeps
            // the view's space in the layout.
            if (isSupportedFormat(it) && it.barcodeText.length <= maxTextLength) {
                binding.cardNumber.visibility = View.VISIBLE
            } else {
                binding.cardNumber.visibility =  View.INVISIBLE
            }
        }
        toolbar?.setNavigationIcon(R.drawable.ic_comm_back_black)
        if (highLight) {
            setScreenBrightness(1.0f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs even when highLight was false; BRIGHTNESS_OVERRIDE_NONE hands brightness back to
        // the system preference.
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }

    fun setScreenBrightness(brightness: Float) {
        val window: Window = window
        val layoutParams: WindowManager.LayoutParams = window.getAttributes()
        // The change only applies once the params are written back with setAttributes.
        layoutParams.screenBrightness = brightness
        window.setAttributes(layoutParams)
    }

    fun isSupportedFormat(barCodeResult: BarCodeResult): Boolean {
        return BarCodeResult.isSupportedFormat(barCodeResult.barcodeFormat)
    }

    // formats shown in the square result view
    fun isMatrixFormat(barCodeResult: BarCodeResult): Boolean {
        return barCodeResult.barcodeFormat == 256
                || barCodeResult.barcodeFormat == 4096
    }

    fun showResult(barCodeResult: BarCodeResult, imageDto: MediaDto?) {
        if (isMatrixFormat(barCodeResult)) {
            showQrResult(barCodeResult, imageDto)
        } else {
            showCodeImage(barCodeResult, imageDto)
        }
    }

    fun showBarcodeBitmap(barCodeResult: BarCodeResult) {
        // The size passed to createBitmap is 232dp for matrix formats and 280dp otherwise;
        // FIT_XY below stretches linear codes to fill barCodeImage.
        val pixSize = if (isMatrixFormat(barCodeResult)) ViewUtil.dpToPx(this, 232f) else ViewUtil.dpToPx(this, 280f) // 这里控制一维码大小
        val bitmap = QrCodeGenerator.createBitmap(barCodeResult.barcodeText, barCodeResult.barcodeFormat, pixSize)
        // Matrix codes stay in ivResult at its layout size; other codes switch to the container
        // and show their text beneath.
        if (isMatrixFormat(barCodeResult)) {
            binding.ivResult.setImageBitmap(bitmap)
        } else {
            binding.codeImageContainer.visibility = View.VISIBLE
            binding.ivResult.visibility = View.GONE
            binding.cardNumber.text = barCodeResult.barcodeText
            binding.barCodeImage.scaleType = ImageView.ScaleType.FIT_XY
            binding.barCodeImage.setImageBitmap(bitmap)
        }
    }

    fun showQrResult(barCodeResult: BarCodeResult, imageDto: MediaDto?) {
        // For stored pictures ivResult is fixed to a 280dp square, larger than the 232dp bitmap
        // generated for matrix codes.
        val params = binding.ivResult.layoutParams
        params.width = ViewUtil.dpToPx(binding.ivResult.context, 280f)
        params.height = ViewUtil.dpToPx(binding.ivResult.context, 280f)
        binding.ivResult.setLayoutParams(params)
        // The MediaDto takes priority over barcodePicPath; with no dto and a missing file,
        // ivResult is left unchanged.
        imageDto?.let { dto ->
            binding.ivResult.loadImage(mediaSource = dto.toMediaInfo())
        } ?: run {
            val file = barCodeResult.barcodePicPath?.let { File(it) }
            file?.let {
                if (it.exists()) {
                    Glide.with(this)
                            .load(it) // 直接加载文件路径
                            .into(binding.ivResult)
                }
            }
        }
    }

    /**
     * Loads into barCodeImage like showQrResult loads into ivResult, but without resizing the view
     * or setting FIT_XY.
     */
    fun showCodeImage(barCodeResult: BarCodeResult, imageDto: MediaDto?) {
        binding.codeImageContainer.visibility = View.VISIBLE
        binding.ivResult.visibility = View.GONE
        binding.cardNumber.text = barCodeResult.barcodeText
        imageDto?.let { dto ->
            binding.barCodeImage.loadImage(mediaSource = dto.toMediaInfo())
        } ?: run {
            val file = barCodeResult.barcodePicPath?.let { File(it) }
            file?.let {
                if (it.exists()) {
                    Glide.with(this)
                            .load(it) // 直接加载文件路径
                            .into(binding.barCodeImage)
                }
            }
        }
    }

    companion object {
        /**
         * Read by onCreate as the inclusive upper bound on text length.
         */
        val maxTextLength: Int
            get() = 40

        fun start(
            context: Context,
            barCodeResult: BarCodeResult?,
            imageDto: MediaDto? = null,
            onlyCode: Boolean = true,
            highLight: Boolean = false
        ) {
            val intent = Intent(context, BarCodePreviewAct::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("result", barCodeResult)
            intent.putExtra("onlyCode", onlyCode)
            intent.putExtra("highLight", highLight)
            // Written only when present; the safe cast in onCreate then yields null for the
            // missing key.
            imageDto?.let {
                intent.putExtra("imageDto", it)
            }
            context.startActivity(intent)
        }
    }
}
