/*
 * Creates barcode bitmaps from text and decodes bitmaps back to results by forwarding to
 * ServiceLocator.barCodeDecoder. The decoder is read once on first access, and the object keeps no
 * state of its own.
 */
package app.event

import account.session.ServiceLocator
import android.graphics.Bitmap
import com.cyvonia.api.barcode.BarCodeResult
import ui.view2.BarCodeDecoder

/**
 * 二维码生成与解析封装类
 */
object QrCodeGenerator {
    private val barcodeService: BarCodeDecoder = ServiceLocator.barCodeDecoder

    /**
     * 生成二维码Bitmap
     */
    fun createBitmap(
        content: String,
        barcodeFormat: Int,
        widthSizePx: Int? = null,
        heightSizePx: Int? = null
    ): Bitmap? {
        // Null sizes, the defaults, are forwarded as null, and barcodeFormat is passed through
        // uninterpreted.
        return barcodeService.createBarCode(content, barcodeFormat, widthSizePx, heightSizePx)
    }

    /**
     * 解析二维码Bitmap
     */
    fun decodeBitmap(bitmap: Bitmap): BarCodeResult? {
        return barcodeService.decodeBitmap(bitmap)
    }
}
