package com.cyvonia.mlkit.ui.frg.scanner

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import androidx.camera.core.CameraFrameSource
import com.cyvonia.home.ui.ScannerCodeAct
import com.cyvonia.mlkit.R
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

    /** Camera denied for good: the scanner shows why and its button opens this app's page in the phone's settings. */
    @Test
    fun cameraDeniedForGood_offersTheAppsSettings() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ScannerCodeAct::class.java).setup().get()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        val button = activity.findViewById<View>(R.id.btOpenCameraPms)
        assertTrue(button.isShown)
        generateSequence { shadowOf(app).nextStartedActivity }.toList()
        TestCodes.runUntil { SystemClock.uptimeMillis() > 2_000 } // the click guard's first interval
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings?.action)
        assertEquals("package:${app.packageName}", settings?.dataString)
    }
}
