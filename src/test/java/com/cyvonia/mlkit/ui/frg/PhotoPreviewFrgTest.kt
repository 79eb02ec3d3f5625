package com.cyvonia.mlkit.ui.frg

import account.session.ServiceLocator
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.cyvonia.mlkit.R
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
 * The legacy photo screen in album mode as other parts start it (IMlkitService.launchPhotoPicker):
 * the picture picked from the gallery is scanned and its code returned to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPreviewFrgTest {

    @Test
    fun pickedPictureWithACode_isReturned() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picture = File(app.cacheDir, "ticket.png")
        TestCodes.codeFile(picture, "TICKET-3307", BarcodeFormat.QR_CODE, 300, 300)
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("gallery", ActivityResultContracts.StartActivityForResult()) {}

        ServiceLocator.getMlkitService().launchPhotoPicker(host, launcher)
        val opened = shadowOf(host).nextStartedActivityForResult.intent
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(opened.component!!.className) as Class<out Activity>
        val page = Robolectric.buildActivity(screen, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<View>(R.id.btSelectPhoto).performClick()
        val gallery = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertEquals(listOf("TICKET-3307"), TestCodes.scannedCodes(page))
    }
}
