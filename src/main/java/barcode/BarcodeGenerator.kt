/*
 * Turns text and an integer format code into an Android bitmap using ZXing. createBarcode fills in
 * any missing size from the screen width, maps the code with toBarcodeFormat, picks encoder hints
 * with createHints, and passes the bit matrix to matrixToBitmap. The same integer codes are used
 * by toBarcodeFormat, toFormatCode, createHints and the height rule, so these must agree on every
 * code. Failures end in a null bitmap, not an exception.
 */
package barcode

import android.graphics.Bitmap
import android.util.DisplayMetrics
import app.util2.AppUtils
import app.util6.Logger
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.pdf417.encoder.Compaction
import com.google.zxing.common.BitMatrix as BarcodeMatrix
import java.util.Hashtable

object BarcodeGenerator {
    fun createBarcode(
        barcodeText: String?,
        barcodeFormat: Int,
        widthSizePx: Int? = null,
        heightSizePx: Int? = null
    ): Bitmap? {
        Logger.debug(
            "createBarCode",
            "barcodeText:$barcodeText, barcodeFormat:$barcodeFormat, widthSizePx:$widthSizePx, heightSizePx=$heightSizePx",
        )

        // Checked first, so null, empty or blank text never reaches the app context or the
        // encoder.
        if (barcodeText.isNullOrBlank()) {
            return null
        }

        // Any exception thrown from here on, including one from the encoder, is printed and turned
        // into a null result.
        try {
            val displayMetrics: DisplayMetrics = AppUtils.getAppContext().resources.displayMetrics
            // A null, zero or negative width becomes 70% of the screen width, truncated; for
            // example, a 1080-pixel-wide display gives 756.
            val widthPx: Int =
                if (widthSizePx == null || widthSizePx <= 0) (displayMetrics.widthPixels * 0.7).toInt() else widthSizePx
            // QR_CODE (256) and AZTEC (4096) are square, other formats are half as high as wide
            val heightPx: Int =
                if (heightSizePx == null || heightSizePx <= 0) {
                    // With that 756 default, a QR code is 756 high and a CODE_128 barcode is 378
                    // high; a positive height passed in is used as given.
                    if (barcodeFormat == 256 || barcodeFormat == 4096) widthPx else widthPx / 2
                } else heightSizePx

            val matrix = MultiFormatWriter().encode(
                barcodeText,
                BarcodeGenerator.toBarcodeFormat(barcodeFormat), widthPx, heightPx,
                BarcodeGenerator.createHints(barcodeFormat),
            )
            return BarcodeGenerator.matrixToBitmap(matrix)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Each matrix cell becomes exactly one pixel, so the bitmap has the matrix's own width and
     * height.
     */
    fun matrixToBitmap(matrix: BarcodeMatrix): Bitmap {
        val width = matrix.width
        val height = matrix.height

        val pixels: IntArray = IntArray(width * height)

        var y = 0
        while (y < height) {
            var x = 0

            // Pixels are stored row by row, with cell (x, y) at y * width + x; for example, (2, 1)
            // in a 3-wide matrix lands at index 5.
            var offset = y * width
            while (x < width) {
                // opaque black for set modules, opaque white otherwise
                pixels[offset + x] =
                    if (matrix.get(x, y)) -16777216 else -1
                x++
            }
            y++
        }
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The stride equals the width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * The keys are the same integer codes that toBarcodeFormat accepts; any code other than 2048
     * and 4096 gets UTF-8 text and no margin.
     */
    fun createHints(barcodeFormat: Int): Hashtable<EncodeHintType, Any?> {
        val hintMap = Hashtable<EncodeHintType, Any?>()

        when (barcodeFormat) {
            // The PDF_417 code uses Latin-1 text, a margin of 1 and text compaction.
            2048 -> {
                hintMap.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1")
                hintMap.put(EncodeHintType.MARGIN, 1)
                hintMap.put(EncodeHintType.PDF417_COMPACTION, Compaction.TEXT)
                hintMap.put(EncodeHintType.ERROR_CORRECTION, 2)
            }

            // The AZTEC code uses Latin-1 text with no margin.
            4096 -> {
                hintMap.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1")
                hintMap.put(EncodeHintType.ERROR_CORRECTION, 33)
                hintMap.put(EncodeHintType.MARGIN, 0)
            }

            else -> {
                hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8")
                hintMap.put(EncodeHintType.MARGIN, 0)
            }
        }

        return hintMap
    }

    /**
     * Reverses toBarcodeFormat for the twelve formats checked here; QR_CODE and any unlisted
     * format both give 256, so an unlisted format comes back from toBarcodeFormat as QR_CODE.
     */
    fun toFormatCode(barcodeFormat: BarcodeFormat): Int {
        if (barcodeFormat == BarcodeFormat.CODE_128) return 1
        if (barcodeFormat == BarcodeFormat.CODE_39) return 2
        if (barcodeFormat == BarcodeFormat.CODE_93) return 4
        if (barcodeFormat == BarcodeFormat.CODABAR) return 8
        if (barcodeFormat == BarcodeFormat.DATA_MATRIX) return 16
        if (barcodeFormat == BarcodeFormat.EAN_13) return 32
        if (barcodeFormat == BarcodeFormat.EAN_8) return 64
        if (barcodeFormat == BarcodeFormat.ITF) return 128
        if (barcodeFormat == BarcodeFormat.UPC_A) return 512
        if (barcodeFormat == BarcodeFormat.UPC_E) return 1024
        if (barcodeFormat == BarcodeFormat.PDF_417) return 2048
        if (barcodeFormat == BarcodeFormat.AZTEC) return 4096
        // QR_CODE or any other format
        return 256
    }

    /**
     * Unknown codes are not rejected; for example, code 3 is encoded as QR_CODE, gets UTF-8 hints,
     * and is drawn half as high as wide because it is not 256.
     */
    fun toBarcodeFormat(barcodeFormatCode: Int): BarcodeFormat {
        if (barcodeFormatCode == 1) return BarcodeFormat.CODE_128
        if (barcodeFormatCode == 2) return BarcodeFormat.CODE_39
        if (barcodeFormatCode == 4) return BarcodeFormat.CODE_93
        if (barcodeFormatCode == 8) return BarcodeFormat.CODABAR
        if (barcodeFormatCode == 16) return BarcodeFormat.DATA_MATRIX
        if (barcodeFormatCode == 32) return BarcodeFormat.EAN_13
        if (barcodeFormatCode == 64) return BarcodeFormat.EAN_8
        if (barcodeFormatCode == 128) return BarcodeFormat.ITF
        if (barcodeFormatCode == 512) return BarcodeFormat.UPC_A
        if (barcodeFormatCode == 1024) return BarcodeFormat.UPC_E
        if (barcodeFormatCode == 2048) return BarcodeFormat.PDF_417
        if (barcodeFormatCode == 4096) return BarcodeFormat.AZTEC
        // barcodeFormatCode == 256 (QR_CODE) or unknown code
        return BarcodeFormat.QR_CODE
    }
}
