package barcode

import android.graphics.Bitmap
import android.graphics.Color
import app.event.QrCodeGenerator
import com.cyvonia.api.barcode.BarCodeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Card faces draw their codes through QrCodeGenerator, which reaches BarCodeService through the
 * ServiceLocator (DRouter's BarCodeDecoder table entry).
 */
@RunWith(RobolectricTestRunner::class)
class BarCodeServiceTest {

    @Test
    fun qrCode_drawnByTheGenerator_readsBackToItsText() {
        val bitmap = QrCodeGenerator.createBitmap("WALLET-0042", BarCodeResult.FORMAT_QR_CODE, 300, 300)

        assertNotNull(bitmap)
        val result = QrCodeGenerator.decodeBitmap(bitmap!!)
        assertEquals("WALLET-0042", result?.barcodeText)
        assertEquals(BarCodeResult.FORMAT_QR_CODE, result?.barcodeFormat)
    }

    @Test
    fun blankImage_decodesToNull() {
        val blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

        assertNull(QrCodeGenerator.decodeBitmap(blank))
    }
}
