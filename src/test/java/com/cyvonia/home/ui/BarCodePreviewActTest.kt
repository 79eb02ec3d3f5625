package com.cyvonia.home.ui

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.event.QrCodeGenerator
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BarCodePreviewActTest {

    @Test
    fun tappedCodeShowsLargeWithBrightnessUp() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As the card pack's member card does when its code is tapped.
        BarCodePreviewAct.start(host, BarCodeResult(BarCodeResult.FORMAT_CODE_128, "4006381333931"), null, true, true)
        val preview = Robolectric.buildActivity(BarCodePreviewAct::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = preview.get()

        assertEquals(1.0f, page.window.attributes.screenBrightness)
        assertEquals("4006381333931", page.findViewById<TextView>(R.id.cardNumber).text.toString())
        val code = (page.findViewById<ImageView>(R.id.barCodeImage).drawable as BitmapDrawable).bitmap
        assertTrue(code.width >= page.resources.displayMetrics.density * 280 - 1)
        assertEquals("4006381333931", QrCodeGenerator.decodeBitmap(code)?.barcodeText)

        preview.pause().stop().destroy()
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, page.window.attributes.screenBrightness)
    }
}
