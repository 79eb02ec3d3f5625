package com.cyvonia.mlkit.helper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.cyvonia.api.barcode.BarCodeResult
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Shared setup of the scanning tests. */
object TestCodes {
    /** A picture of [text] drawn as [format], black on white with a quiet zone around it. */
    fun codeBitmap(text: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        val matrix = MultiFormatWriter().encode(text, format, width, height)
        val margin = 40
        val bitmap = Bitmap.createBitmap(matrix.width + 2 * margin, matrix.height + 2 * margin, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                if (matrix.get(x, y)) bitmap.setPixel(x + margin, y + margin, Color.BLACK)
            }
        }
        return bitmap
    }

    /** [file], holding a PNG picture of [text] drawn as [format]. */
    fun codeFile(file: File, text: String, format: BarcodeFormat, width: Int, height: Int): File {
        file.outputStream().use { codeBitmap(text, format, width, height).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** [file], holding a PNG picture of a membership card: the store's name and [number] printed large. */
    fun cardFile(file: File, number: String): File {
        val card = Bitmap.createBitmap(900, 560, Bitmap.Config.ARGB_8888)
        card.eraseColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 64f }
        Canvas(card).run { drawText("CORNER STORE", 60f, 180f, paint); drawText(number, 60f, 400f, paint) }
        file.outputStream().use { card.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Runs the main looper, moving its clock on by [stepMs] a round (polling delays and progress
     * timers run on it), until [condition] holds or 30 s have passed; gives the condition.
     */
    fun runUntil(stepMs: Long = 50, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMs))
            Thread.sleep(20)
        }
        return condition()
    }

    /** Waits for [page] to finish with its scan result and gives the codes it returned under [key]. */
    fun scannedCodes(page: Activity, key: String = "result"): List<String> {
        val deadline = System.currentTimeMillis() + 20_000
        while (!page.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val codes = shadowOf(page).resultIntent.getSerializableExtra(key) as ArrayList<BarCodeResult>
        return codes.map { it.barcodeText }
    }
}
