package com.cyvonia.mlkit.ui.frg.scanner

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import androidx.camera.core.CameraFrameSource
import com.cyvonia.home.ui.ScannerCodeAct
import com.cyvonia.mlkit.helper.TestCodes
import com.google.zxing.BarcodeFormat
import org.junit.After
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
 * The barcode camera scanner as the app hosts it (the card-entry scan page asks IMlkitService for
 * the scanner fragment): a camera frame showing a code closes the page with that code as result.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CodeScannerFrgTest {

    @After
    fun noFrames() {
        System.clearProperty(CameraFrameSource.PROPERTY)
    }

    @Test
    fun cameraFrameWithACode_isHandedToTheHost() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val frame = File(app.cacheDir, "frame.png")
        TestCodes.codeFile(frame, "MEMBER-7781", BarcodeFormat.QR_CODE, 400, 400)
        System.setProperty(CameraFrameSource.PROPERTY, frame.path)

        val activity = Robolectric.buildActivity(ScannerCodeAct::class.java).setup().get()
        assertEquals(listOf("MEMBER-7781"), TestCodes.scannedCodes(activity))
    }
}
