package com.cyvonia.mlkit.ui

import account.session.ServiceLocator
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.cyvonia.mlkit.helper.TestCodes
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Photo recognition as other parts start it (IMlkitService.pickPhoto with a picture's URI): the
 * select page reads the code in the picture and returns it with the picture's URI.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelectPhotoActTest {

    @Test
    fun pickedPictureWithACode_returnsTheCode() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.cacheDir, "member.png")
        TestCodes.codeFile(picture, "MEMBER-5510", BarcodeFormat.CODE_128, 400, 120)
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("pick", ActivityResultContracts.StartActivityForResult()) {}

        ServiceLocator.getMlkitService().pickPhoto(host, Uri.fromFile(picture), launcher)
        val page = Robolectric.buildActivity(SelectPhotoAct::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(listOf("MEMBER-5510"), TestCodes.scannedCodes(page, SelectPhotoAct.resultKey))
        val result = shadowOf(page).resultIntent
        assertEquals(Uri.fromFile(picture), result.getParcelableExtra<Uri>(SelectPhotoAct.imgUriKey))
    }
}
