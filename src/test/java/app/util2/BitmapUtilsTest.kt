package app.util2

import android.graphics.Bitmap
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.random.Random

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

    /** A size too small to reach even at the lowest quality gives the smallest picture it could make, not none. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun compressingBelowTheReachableSizeStillGivesAPicture() {
        val noise = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        val random = Random(7)
        noise.setPixels(IntArray(200 * 200) { random.nextInt() or 0xff000000.toInt() }, 0, 200, 0, 0, 200, 200)

        assertNotNull(BitmapUtils.compressToMaxSize(noise, 0))
    }
}
