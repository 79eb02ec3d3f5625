package com.cyvonia.mlkit.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.cyvonia.api.barcode.BarCodeResult
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The public barcode helper (MlkitServiceImpl.recognizeBitmap goes through it): a bitmap is scanned
 * at 0, 90, 180 and 270 degrees until a code is found, and answers null once when none is.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultiAngleBarcodeScannerTest {

    /** Scans off the main thread's callback path and waits for the one answer. */
    private fun scan(bitmap: Bitmap): Pair<Boolean, ArrayList<BarCodeResult>?> {
        var done = false
        var result: ArrayList<BarCodeResult>? = null
        MultiAngleBarcodeScanner.scanBitmap(bitmap, ParserHelper(), callbackMain = false) {
            result = it
            done = true
        }
        val deadline = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return done to result
    }

    @Test
    fun scanBitmap_turnsAnUprightBarcodeUntilItReads() {
        // A 1-D code standing on its side reads only once the scan has turned it by 90 degrees.
        val upright = BitmapPreprocessor.rotateBitmap(
            TestCodes.codeBitmap("CARD123456", BarcodeFormat.CODE_128, 400, 120), 90f
        )

        val (done, result) = scan(upright)

        assertTrue(done)
        assertNotNull(result)
        assertEquals("CARD123456", result!!.single().barcodeText)
        assertEquals(BarCodeResult.FORMAT_CODE_128, result.single().barcodeFormat)
    }

    @Test
    fun scanBitmap_withoutCodeAnswersNullOnceAfterAllAngles() {
        val blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

        val (done, result) = scan(blank)

        assertTrue(done)
        assertNull(result)
    }
}
