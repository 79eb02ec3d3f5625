package app.util2

import android.graphics.Bitmap
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapUtilsTest {

    @Test
    fun eachTimestampedSaveKeepsItsOwnFile() {
        val first = BitmapUtils.compressAndSave(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 100)
        Thread.sleep(5)
        val second = BitmapUtils.compressAndSave(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 100)

        assertNotEquals(first, second)
        assertTrue(first.exists() && second.exists())
    }
}
