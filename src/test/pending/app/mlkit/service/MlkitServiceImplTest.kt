package app.mlkit.service

import account.session.ServiceLocator
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import app.mlkit.MlKitInitializer
import com.cyvonia.api.barcode.BarCodeResult
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The scanning service as other parts reach it (IMlkitService through DRouter): a picture with a
 * QR code gives back the code's text and format, with the code's crop saved for the confirm page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class) // PlatApplication does not start under Robolectric yet
class MlkitServiceImplTest {

    @Test
    fun recognizeBitmap_givesTheCodeOfThePicture() {
        MlKitInitializer.initialize(RuntimeEnvironment.getApplication())
        val matrix = MultiFormatWriter().encode("wallet-card-0042", BarcodeFormat.QR_CODE, 240, 240)
        val picture = Bitmap.createBitmap(matrix.width + 80, matrix.height + 80, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.WHITE)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            if (matrix.get(x, y)) picture.setPixel(x + 40, y + 40, Color.BLACK)
        }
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
