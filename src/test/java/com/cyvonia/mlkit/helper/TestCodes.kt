package com.cyvonia.mlkit.helper

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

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
}
