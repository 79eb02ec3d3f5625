/*
 * A FrameLayout widget for entering a member's barcode, set up from XML attributes that supply a
 * title, a modifiable flag and an id type. The add button starts ScannerCodeAct through the
 * registered launcher, and the scan result returns through onActivityResult to showBarCodeBitmap.
 * showBarCode restores a saved code from a media item, a file path or the text alone, tried in
 * that order. barCodeResult and media are shared with the preview click, which passes both to
 * BarCodePreviewAct. The modifiable flag decides whether the clear button is shown.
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
import ui.util.setThrottledClickListener as throttleClick
import com.bumptech.glide.Glide
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.home.R
import com.cyvonia.home.databinding.LayoutBarcodeMemberEntryBinding
import com.cyvonia.home.ui.BarCodePreviewAct
import com.cyvonia.home.ui.ScannerCodeAct
import com.pririvan.image.loadImage
import app.util6.Logger
import app.media2.toMediaInfo
import app.event.QrCodeGenerator
import java.io.File
import java.util.ArrayList
import kotlin.jvm.JvmOverloads

/**
 * 会员条码录入
 */
class BarCodeMemberEntryLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val logTag = "BarCodeMemberEntryLayout"
    private val binding = LayoutBarcodeMemberEntryBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays null until setActivityResultLauncher is called; while it is null, an add tap starts no
     * scanner but still runs clickAddBarCodeCall.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    var barCodeResult: BarCodeResult? = null   // 二维码、条形码
        private set
    private var media: MediaDto? = null   // 图片
    private var barCodeTitle = ""   // 标题
    private var modifiable = true   // 是否可以修改
    private var barCodeIdType = ""   // 证件类型
    /**
     * Called after every add-button tap, whether or not a scan was launched.
     */
    var clickAddBarCodeCall: (() -> Unit)? = null
    var clickViewBarCodeCall: (() -> Unit)? = null

    init {
        // Missing title or id-type attributes become empty strings, and the modify flag defaults
        // to true.
        val ts = context.obtainStyledAttributes(attrs, R.styleable.BarCodeMemberEntryLayout, 0, 0)
        barCodeTitle = ts.getString(R.styleable.BarCodeMemberEntryLayout_barCodeTitle).orEmpty()
        modifiable = ts.getBoolean(R.styleable.BarCodeMemberEntryLayout_barCodeModify, true)
        barCodeIdType = ts.getString(R.styleable.BarCodeMemberEntryLayout_barCodeIdType).orEmpty()

        binding.title.text = barCodeTitle

        // Recycled only after every attribute is read, because the TypedArray must not be used
        // once it is recycled.
        ts.recycle()

        binding.ivAdd.throttleClick {
            activityResultLauncher?.let {
                // The id type read from XML is passed on to the scanner screen.
                ScannerCodeAct.navigator.start(context, it, barCodeIdType)
            }
            clickAddBarCodeCall?.invoke()
        }
        binding.flResult.throttleClick {
            // media holds a value only after showBarCode's image branch; reset and
            // showBarCodeBitmap set it to null.
            BarCodePreviewAct.start(context, barCodeResult, media)
            clickViewBarCodeCall?.invoke()
        }
        binding.ivClear.throttleClick {
            reset()
        }
    }

    /**
     * Clears both the result and media, so a later preview tap passes nulls.
     */
    fun reset() {
        binding.ivResult.visibility = View.GONE
        binding.ivClear.visibility = View.GONE
        binding.flResult.visibility = View.GONE
        binding.ivAdd.visibility = View.VISIBLE
        barCodeResult = null
        media = null
        binding.ivResult.setImageBitmap(null)
    }

    /**
     * Reads the result the same way as the simpler entry layout: the extra is cast to a list, and
     * only the first entry is used when the result is RESULT_OK and the list is not empty.
     */
    fun onActivityResult(result: ActivityResult) {
        val list = result.data?.getSerializableExtra("result") as? ArrayList<BarCodeResult>
        if (result.resultCode == Activity.RESULT_OK && !list.isNullOrEmpty()) {
            showBarCodeBitmap(list.firstOrNull())
        }
    }

    /**
     * Returns early only when the image, the file path and the text are all empty; otherwise the
     * result views become visible before any branch runs.
     */
    fun showBarCode(barcodeFormat: Int, barcodeText: String, image: MediaDto?, codeFilePath: String) {
        if (image == null && codeFilePath.isEmpty() && barcodeText.isEmpty()) return
        binding.ivResult.visibility = View.VISIBLE
        binding.ivClear.visibility = if (modifiable) View.VISIBLE else View.GONE
        binding.flResult.visibility = View.VISIBLE
        binding.ivAdd.visibility = View.GONE
        if (image != null) {
            // The picture path is left empty because the image comes from the media item.
            barCodeResult = BarCodeResult(barcodeFormat, barcodeText, "")
            media = image
            binding.ivResult.loadImage(mediaSource = image.toMediaInfo())
            Logger.debug(logTag, "showBarCodeFromImageId: imageId=${image.mediaId}")
        } else if (codeFilePath.isNotEmpty()) {
            barCodeResult = BarCodeResult(barcodeFormat, barcodeText, codeFilePath)
            // runCatching swallows any failure from the file check or Glide; a missing file leaves
            // the image view without a new picture.
            runCatching {
                File(codeFilePath).takeIf { it.exists() }?.let {
                    Glide.with(this).load(it).into(binding.ivResult)
                }
            }
            Logger.debug(logTag, "showBarCodeFromImageId: codeFilePath=${codeFilePath}")
        } else {
            // With only text available, the code is drawn from it; showBarCodeBitmap stores the
            // result again and clears media.
            val barCodeResultTemp = BarCodeResult(barcodeFormat, barcodeText, "")
            barCodeResult = barCodeResultTemp
            showBarCodeBitmap(barCodeResultTemp)
            Logger.debug(logTag, "showBarCodeFromImageId: barcodeText=${barcodeText}")
        }
    }

    /**
     * The result is stored even when barcodePicPath is null or the file is missing, but the views
     * switch over only if the file exists.
     */
    fun showBarCodePicture(barCodeResult: BarCodeResult?) {
        if (barCodeResult == null || barCodeResult.barcodeText.isBlank()) return
        this.barCodeResult = barCodeResult

        barCodeResult.barcodePicPath?.let {
            File(it).takeIf { it.exists() }
        }?.let {
            binding.ivResult.visibility = View.VISIBLE
            binding.ivClear.visibility = if (modifiable) View.VISIBLE else View.GONE
            binding.flResult.visibility = View.VISIBLE
            binding.ivAdd.visibility = View.GONE

            Glide.with(this).load(it).into(binding.ivResult)
        }
    }

    /**
     * Draws the code from its text and format with no sizing step, and clears media so a preview
     * tap uses the result alone.
     */
    fun showBarCodeBitmap(barCodeResult: BarCodeResult?) {
        if (barCodeResult == null || barCodeResult.barcodeText.isBlank()) return
        this.barCodeResult = barCodeResult
        media = null

        val bitmap = QrCodeGenerator.createBitmap(barCodeResult.barcodeText, barCodeResult.barcodeFormat)
        Logger.debug(logTag, "bitmap: width = ${bitmap?.width}, height = ${bitmap?.height}")

        binding.ivResult.visibility = View.VISIBLE
        binding.ivClear.visibility = if (modifiable) View.VISIBLE else View.GONE
        binding.flResult.visibility = View.VISIBLE
        binding.ivAdd.visibility = View.GONE
        binding.ivResult.setImageBitmap(bitmap)
    }

    /**
     * Must be set before an add tap can launch the scanner.
     */
    fun setActivityResultLauncher(launcher: ActivityResultLauncher<Intent>) {
        activityResultLauncher = launcher
    }

}
