package app.mlkit.service

import account.session.ServiceLocator
import android.os.Looper
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.mlkit.helper.TestCodes
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The scanning service as other parts reach it (IMlkitService through DRouter): a picture with a
 * QR code gives back the code's text and format, with the code's crop saved for the confirm page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MlkitServiceImplTest {

    @Test
    fun recognizeBitmap_givesTheCodeOfThePicture() {
        val picture = TestCodes.codeBitmap("wallet-card-0042", BarcodeFormat.QR_CODE, 240, 240)
        var result: ArrayList<BarCodeResult>? = null

        ServiceLocator.getMlkitService().recognizeBitmap(picture) { result = it }
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val code = result!!.single()
        assertEquals("wallet-card-0042", code.barcodeText)
        assertEquals(BarCodeResult.FORMAT_QR_CODE, code.barcodeFormat)
        assertTrue(File(code.barcodePicPath!!).isFile)
    }
}
