package com.cyvonia.home.ui

import android.Manifest
import androidx.camera.core.CameraFrameSource
import apiserver.ApiServerHost
import com.cyvonia.home.ui.CustomCardPages.Companion.BOARDING_PASS
import com.cyvonia.home.R
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import com.cyvonia.home.widget.CustomEditItem
import com.cyvonia.mlkit.helper.TestCodes
import com.google.zxing.BarcodeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The boarding-pass camera scan as the add page opens it (/analysis/boardingPass): the server reads
 * the scanned pass, and a pass not stored yet opens the boarding edit page filled with its fields (added by scan).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoardingPassAnalysisActTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @After
    fun noFrames() {
        System.clearProperty(CameraFrameSource.PROPERTY)
    }

    @Test
    fun scannedNewPass_opensTheEditPageWithItsFields() {
        shadowOf(pages.app).grantPermissions(Manifest.permission.CAMERA)
        val frame = TestCodes.codeFile(File(pages.app.cacheDir, "pass.png"), BOARDING_PASS, BarcodeFormat.PDF_417, 600, 200)
        System.setProperty(CameraFrameSource.PROPERTY, frame.path)

        pages.open("/analysis/boardingPass?reqLogin=true&typeName=PASSES&subTypeName=BOARDING_PASSES&safeLevel=&idType=1",
            BoardingPassAnalysisAct::class.java)
        val edit = pages.started(CustomEditCardActivity::class.java)
        assertEquals("2", edit.intent.getStringExtra("args_card_add_type"))
        val flight = pages.waitFor { edit.findViewById<CustomEditItem>(R.id.flightNumber) }
        assertEquals("0123", flight.getEditText())
        assertEquals("JFK", edit.findViewById<CustomEditItem>(R.id.departurePoint).getEditText())
    }
}
