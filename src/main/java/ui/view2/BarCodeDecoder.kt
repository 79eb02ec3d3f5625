/*
 * Declares barcode operations: decoding a bitmap into a result, and drawing text in a given format
 * as a bitmap.
 */
package ui.view2

import android.graphics.Bitmap
import com.cyvonia.api.barcode.BarCodeResult

public interface BarCodeDecoder {
    public fun decodeBitmap(bitmap: Bitmap): BarCodeResult?
    public fun createBarCode(
        barcodeText: String?,
        barcodeFormat: Int,
        widthSizePx: Int? = null,
        heightSizePx: Int? = null,
    ): Bitmap?
}
