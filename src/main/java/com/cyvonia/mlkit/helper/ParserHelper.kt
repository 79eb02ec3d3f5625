/*
 * Runs ML Kit barcode scanning and Latin text recognition on an InputImage and turns the output
 * into result objects that carry paths to saved images. scanBarcodes and recognizeText start the
 * ML Kit task. On success, handleBarcodes crops and saves each barcode on a background executor,
 * while handleTextResult splits the text into lines and saves the whole bitmap before calling
 * back. Every file name from an instance includes its creation time and one of two counters that
 * wrap at 10. Failures end with callback(null).
 */
package com.cyvonia.mlkit.helper

import android.graphics.Bitmap
import android.graphics.Rect

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.basic.thread.ThreadExecutor

import app.util6.Logger

class ParserHelper {
    private val tag = "ParserHelper"
    /**
     * Set once at construction, so file names from instances created at different times differ.
     */
    private val startTime = System.currentTimeMillis()
    private var textIndex = 0
    private var barcodeIndex = 0
    /**
     * Both counters return 0 to 9 and then repeat, so one instance's file names recur after every
     * tenth batch or text save.
     */
    private val cycleLength = 10

    fun saveTextPicture(bitmap: Bitmap?, callback: (String?) -> Unit) {
        // A null bitmap reports null at once and leaves the text counter unchanged.
        bitmap?.let {
            val fileNameSuffix = "text_${startTime}_${nextTextIndex()}"
            BitmapHelper.saveBitmapAsync(it, fileNameSuffix) { path ->
                callback(path)
            }
        } ?: callback(null)
    }

    private fun nextBarcodeIndex(): Int {
        // Increments after reading, then takes the remainder: the fifth call returns 4, and the
        // eleventh returns 0 again.
        return barcodeIndex++ % cycleLength
    }

    private fun nextTextIndex(): Int {
        return textIndex++ % cycleLength
    }

    @OptIn(ExperimentalGetImage::class)
    fun scanBarcodes(
        image: InputImage,
        scanner: BarcodeScanner = defaultBarcodeScanner,
        checkRect: Rect? = null,
        callbackMain: Boolean = true,
        callback: (ArrayList<BarCodeResult>?) -> Unit,
    ) {
        // Task listeners registered without an executor run on the main thread. A failure calls
        // back there with null whatever callbackMain is, while a success goes on to
        // handleBarcodes.
        scanner.process(image)
            .addOnSuccessListener { barcodes ->
                handleBarcodes(image, callbackMain, callback, checkRect, barcodes)
            }
            .addOnFailureListener { e ->
                Logger.verbose(tag, "条形码识别失败: ${e.message}")
                callback(null)
            }
    }

    @OptIn(ExperimentalGetImage::class)
    fun recognizeText(
        image: InputImage,
        textRecognizer: TextRecognizer = defaultTextRecognizer,
        isIgnoreEmptyResult: Boolean = false,
        callback: (IMlkitService.TextRecognitionResult?) -> Unit,
    ) {
        textRecognizer.process(image)
            .addOnSuccessListener { visionText ->
                handleTextResult(image, isIgnoreEmptyResult, callback, visionText)
            }
            .addOnFailureListener { e ->
                Logger.verbose(tag, "图文识别失败: ${e.message}")
                callback(null)
            }
    }

    private fun handleBarcodes(
        inputImage: InputImage,
        callbackMain: Boolean,
        callback: (ArrayList<BarCodeResult>?) -> Unit,
        checkRect: Rect?,
        barcodes: List<Barcode>,
    ) {
        // The cropping and file writing happen on the default executor, not on the listener
        // thread.
        ThreadExecutor.getDefaultExecutor().execute {
            val bitmapResults = ArrayList<BarCodeResult>()
            val bitmapInternal = inputImage.bitmapInternal
            // 同一批次的条码共用一个序号
            val batchIndex = nextBarcodeIndex()

            barcodes.forEachIndexed { index, barcode ->
                val rawValue = barcode.rawValue
                val format = barcode.format

                // A barcode with a null or blank value is dropped, with no file and no result.
                if (!rawValue.isNullOrBlank()) {
                    // 使用条码的 boundingBox
                    val boundingBox = Rect(barcode.boundingBox)

                    // Formats other than QR, Aztec and PDF417 have their box grown by 5.5% of its
                    // size on every side. A 200x80 box gains 11 px on the left and right and 4 px
                    // (4.4 truncated) on the top and bottom, becoming 222x88.
                    if (barcode.format != Barcode.FORMAT_QR_CODE && barcode.format != Barcode.FORMAT_AZTEC &&
                        barcode.format != Barcode.FORMAT_PDF417
                    ) {
                        //二维码不需要扩展box？？？
                        val extFactor = 0.055f
                        val horExtPixels = (boundingBox.width() * extFactor).toInt()
                        val verExtPixels = (boundingBox.height() * extFactor).toInt()
                        boundingBox.left -= horExtPixels
                        boundingBox.right += horExtPixels
                        boundingBox.top -= verExtPixels
                        boundingBox.bottom += verExtPixels
                    }

                    //验证条码是否在checkRect中
                    checkRect?.let {
                        // The test uses the grown box, so a barcode whose expanded box crosses the
                        // edge of checkRect is skipped even if its own box fits. An empty box
                        // skips the test and is kept.
                        if (!boundingBox.isEmpty) {
                            if (!it.contains(boundingBox)) {
                                Logger.debug(tag, "条形码不在区域内: checkRect = ${checkRect}, boundingBox = ${boundingBox}")
                                // Ends only this barcode's pass; the loop moves on to the next
                                // one.
                                return@forEachIndexed
                            }
                        }
                    }
                    //生成唯一文件名（包含索引避免冲突）
                    val originalBitmap = bitmapInternal
                    //从 InputImage 中裁剪图片（带安全边距）
                    val finalBitmap = BitmapHelper.cropBitmap(originalBitmap, boundingBox)
                    // index is the position in ML Kit's list, so skipped barcodes leave gaps,
                    // while batchIndex ties together all crops from one scan.
                    val fileNameSuffix = "barcode_${index}_${startTime}_${batchIndex}"
                    //直接保存条码图片文件
                    val picPath = BitmapHelper.saveBitmapToFile(finalBitmap, fileNameSuffix)
                    bitmapResults.add(BarCodeResult(format, rawValue, picPath))

                    Logger.debug(tag, "条形码裁剪: bitmapInternal = ${bitmapInternal?.width}x${bitmapInternal?.height}, boundingBox = ${boundingBox}")
                }
            }

            // An empty list gives null in both branches. With callbackMain the result is posted to
            // ThreadExecutor.getInstance(); otherwise it is delivered on the default executor's
            // thread.
            if (callbackMain) {
                ThreadExecutor.getInstance().execute {
                    notifyBarcodes(bitmapResults, callback)
                }
            } else {
                if (bitmapResults.isNotEmpty()) {
                    Logger.debug(tag, "条形码识别成功: $bitmapResults")
                    callback(bitmapResults)
                } else {
                    callback(null)
                }
            }
        }
    }

    private fun notifyBarcodes(results: ArrayList<BarCodeResult>, callback: (ArrayList<BarCodeResult>?) -> Unit) {
        if (results.isNotEmpty()) {
            Logger.debug(tag, "条形码识别成功: $results")
            callback(results)
        } else {
            callback(null)
        }
    }

    private fun handleTextResult(
        inputImage: InputImage,
        isIgnoreEmptyResult: Boolean,
        callback: (IMlkitService.TextRecognitionResult?) -> Unit,
        visionText: Text,
    ) {
        val resultText = visionText.text
        val bitmap = inputImage.bitmapInternal
        Logger.debug(tag, "图文识别: bitmap = ${bitmap}, resultText = $resultText")
        // Splitting on newline keeps blank lines inside the text as empty strings, while blank
        // text gives an empty list.
        val linesText: List<String> = if (resultText.isNotBlank()) {
            resultText.split("\n")
        } else {
            emptyList()
        }

        // With isIgnoreEmptyResult, a result with no lines is still built, saved and delivered
        // instead of null.
        if (linesText.isNotEmpty() || isIgnoreEmptyResult) {
            Logger.debug(tag, "图文识别成功(ignore: $isIgnoreEmptyResult): $linesText")
            val textResult = IMlkitService.TextRecognitionResult(
                ArrayList(linesText)
            )
            // 保存当前识别的图片
            val fileNameSuffix = "text_${startTime}_${nextTextIndex()}"
            // The callback runs only after the save has finished and textPicPath is set, on
            // whatever thread saveBitmapAsync calls back on.
            BitmapHelper.saveBitmapAsync(bitmap, fileNameSuffix) { path ->
                textResult.textPicPath = path
                callback(textResult)
            }
        } else {
            callback(null)
        }
    }

    companion object {
        /**
         * Each is created on first use and shared by all instances that don't pass their own
         * client.
         */
        private val defaultTextRecognizer: TextRecognizer by lazy { createTextRecognizer() }

        private val defaultBarcodeScanner: BarcodeScanner by lazy { createBarcodeScanner() }

        fun createTextRecognizer(): TextRecognizer {
            val options = TextRecognizerOptions.DEFAULT_OPTIONS
            return TextRecognition.getClient(options)
        }

        /**
         * Enables every barcode format and builds a new client on each call.
         */
        fun createBarcodeScanner(): BarcodeScanner {
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                .build()
            return BarcodeScanning.getClient(options)
        }
    }
}
