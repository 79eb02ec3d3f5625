/*
 * Tries to read barcodes from one bitmap at up to four orientations and stops at the first one
 * that yields any. scanBitmap chains scans at 0, 90, 180 and 270 degrees. Each
 * ParserHelper.scanBarcodes callback either passes a non-null list to deliverResult or builds the
 * next rotation and starts the next scan, so within one call the scans run one after another.
 * scanUri first loads and preprocesses the image through BitmapPreprocessor.
 */
package com.cyvonia.mlkit.helper

import android.graphics.Bitmap
import android.net.Uri

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.basic.thread.ThreadExecutor

import app.util2.AppUtils
import app.util6.Logger

import kotlin.jvm.internal.Ref

/**
 * 多角度条形码扫描辅助类
 */
object MultiAngleBarcodeScanner {
    private const val TAG = "MultiAngleBarcodeScanner"

    /**
     * Built on first use through ParserHelper.createBarcodeScanner, so it is a different client
     * from ParserHelper's own default scanner; every call that omits scanner reuses it.
     */
    private val defaultScanner: BarcodeScanner by lazy { ParserHelper.createBarcodeScanner() }

    @OptIn(ExperimentalGetImage::class)
    fun scanBitmap(
        bitmap: Bitmap,
        parserHelper: ParserHelper,
        scanner: BarcodeScanner = defaultScanner,
        callbackMain: Boolean = true,
        callback: (ArrayList<BarCodeResult>?) -> Unit,
    ) {
        val inputImageRef = Ref.ObjectRef<InputImage>()
        val inputImage = InputImage.fromBitmap(bitmap, 0)
        inputImageRef.element = inputImage

        // ParserHelper returns null both when a scan fails and when no barcode with a non-blank
        // value remains, so either case moves on to the next angle.
        val angle0Callback: (ArrayList<BarCodeResult>?) -> Unit = { result ->
            Logger.debug(TAG, "processImageBarcode: 0 -> $result")
            if (result != null) {
                deliverResult(callbackMain, callback, result)
            } else {
                // Each rotation starts from the original bitmap, so the angles do not add up
                // across steps.
                val bitmap90 = BitmapPreprocessor.rotateBitmap(bitmap, 90f)
                val inputImage90 = InputImage.fromBitmap(bitmap90, 0)
                inputImageRef.element = inputImage90

                val angle90Callback: (ArrayList<BarCodeResult>?) -> Unit = { result90 ->
                    Logger.debug(TAG, "processImageBarcode: 90 -> $result90")
                    if (result90 != null) {
                        deliverResult(callbackMain, callback, result90)
                    } else {
                        val bitmap180 = BitmapPreprocessor.rotateBitmap(bitmap, 180f)
                        val inputImage180 = InputImage.fromBitmap(bitmap180, 0)
                        inputImageRef.element = inputImage180

                        val angle180Callback: (ArrayList<BarCodeResult>?) -> Unit = { result180 ->
                            Logger.debug(TAG, "processImageBarcode: 180 -> $result180")
                            if (result180 != null) {
                                deliverResult(callbackMain, callback, result180)
                            } else {
                                val bitmap270 = BitmapPreprocessor.rotateBitmap(bitmap, 270f)
                                val inputImage270 = InputImage.fromBitmap(bitmap270, 0)
                                inputImageRef.element = inputImage270

                                val angle270Callback: (ArrayList<BarCodeResult>?) -> Unit = { result270 ->
                                    Logger.debug(TAG, "processImageBarcode: 270 -> $result270")
                                    if (result270 != null) {
                                        deliverResult(callbackMain, callback, result270)
                                    } else {
                                        // None of the four orientations produced a result, so the
                                        // caller gets null once.
                                        deliverResult(callbackMain, callback, null)
                                    }
                                }
                                parserHelper.scanBarcodes(inputImage270, scanner, callbackMain = callbackMain, callback = angle270Callback)
                            }
                        }
                        parserHelper.scanBarcodes(inputImage180, scanner, callbackMain = callbackMain, callback = angle180Callback)
                    }
                }
                parserHelper.scanBarcodes(inputImage90, scanner, callbackMain = callbackMain, callback = angle90Callback)
            }
        }
        // This starts the chain. No checkRect is passed, so a barcode anywhere in the image
        // counts. ParserHelper applies callbackMain before these callbacks run, and deliverResult
        // then applies it again to the final result.
        parserHelper.scanBarcodes(inputImage, scanner, callbackMain = callbackMain, callback = angle0Callback)
    }

    @OptIn(ExperimentalGetImage::class)
    fun scanUri(
        uri: Uri,
        parserHelper: ParserHelper,
        scanner: BarcodeScanner = defaultScanner,
        callbackMain: Boolean = true,
        callback: (ArrayList<BarCodeResult>?) -> Unit,
    ) {
        val appContext = AppUtils.getAppContext()
        val entBitmap = BitmapPreprocessor.preprocessFromUri(appContext, uri)
        // scanBitmap returns Unit, so the elvis branch runs only when no bitmap was produced; that
        // null is passed to the callback on the current thread, not through deliverResult.
        entBitmap?.let {
            scanBitmap(it, parserHelper, scanner, callbackMain, callback)
        } ?: callback(null)
    }

    private fun deliverResult(
        callbackMain: Boolean,
        callback: (ArrayList<BarCodeResult>?) -> Unit,
        result: ArrayList<BarCodeResult>?,
    ) {
        // When callbackMain is true, the callback is posted to ThreadExecutor.getInstance();
        // otherwise it runs on whichever thread delivered the scan result.
        if (callbackMain) {
            ThreadExecutor.getInstance().execute { callback(result) }
        } else {
            callback(result)
        }
    }
}
