package barcode

import android.graphics.Bitmap
import com.cyvonia.api.barcode.BarCodeResult
import com.didi.drouter.annotation.Service
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import ui.view2.BarCodeDecoder

/**
 * The BarCodeDecoder that QrCodeGenerator looks up: codes are drawn by BarcodeGenerator and read
 * back with ZXing's MultiFormatReader.
 */
@Service(function = [BarCodeDecoder::class])
class BarCodeService : BarCodeDecoder {

    override fun decodeBitmap(bitmap: Bitmap): BarCodeResult? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)))
            BarCodeResult(BarcodeGenerator.toFormatCode(result.barcodeFormat), result.text)
        } catch (e: NotFoundException) {
            null
        }
    }

    override fun createBarCode(
        barcodeText: String?,
        barcodeFormat: Int,
        widthSizePx: Int?,
        heightSizePx: Int?,
    ): Bitmap? = BarcodeGenerator.createBarcode(barcodeText, barcodeFormat, widthSizePx, heightSizePx)
}
