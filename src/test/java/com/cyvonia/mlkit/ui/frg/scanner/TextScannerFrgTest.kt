package com.cyvonia.mlkit.ui.frg.scanner

import android.Manifest
import android.os.SystemClock
import android.view.View
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraFrameSource
import androidx.core.os.bundleOf
import apiserver.ApiServerHost
import app.util2.AppUtils
import card.router.CardNavigator
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.wallet.ExperimentGroup
import com.cyvonia.home.ui.TicketMembershipAnalysisAct
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.helper.TestCodes
import com.google.zxing.BarcodeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The card scanner as the add-membership-card page opens it ("/analysis/ticketMembership" with the
 * user's experiment group): a photo of the card is taken, confirmed on the rectified preview, and
 * with the group "model" recognized by the AI server, or on the phone where the server cannot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextScannerFrgTest {

    @get:Rule
    val server = ApiServerHost()

    @After
    fun noFramesNoConsent() {
        System.clearProperty(CameraFrameSource.PROPERTY)
        AppUtils.setDebuggable(false)
    }

    @Test
    fun confirmedCardPhoto_recognizedByTheServer_opensTheEditPage() {
        server.server.setAiImageResult("SUCCESS", """{"name":"Corner Store","cardNo":"6210 4471","codeType":"CODE_128","code":"MEMBER-2208"}""")
        val page = confirmCardPhoto()

        assertTrue(TestCodes.runUntil { shadowOf(page).peekNextStartedActivity() != null })
        val edit = shadowOf(page).nextStartedActivity
        assertEquals(CustomEditCardActivity::class.java.name, edit.component?.className)
        @Suppress("DEPRECATION")
        val ai = edit.getSerializableExtra("aiRecognitionResult") as IMlkitService.AIRecognitionResult
        assertEquals("6210 4471", ai.result?.result?.cardNo)
        assertEquals(listOf("MEMBERSHIP_CARD"), server.server.aiUploads())
    }

    @Test
    fun serverCannotRecognize_localRecognitionReadsTheCardNumber_intoTheEditPage() {
        server.server.setAiImageResult("FAILED", null)
        val page = confirmCardPhoto { TestCodes.cardFile(it, "6210 4471 0093") }

        assertTrue(TestCodes.runUntil { shadowOf(page).peekNextStartedActivity() != null })
        val edit = shadowOf(page).nextStartedActivity
        assertEquals(CustomEditCardActivity::class.java.name, edit.component?.className)
        @Suppress("DEPRECATION")
        val read = edit.getSerializableExtra("textRecognitionResult") as IMlkitService.TextRecognitionResult
        assertTrue(read.textList.toString(), "6210 4471 0093" in read.textList)
    }

    @Test
    fun serverCannotRecognize_noTextOnTheCard_backToTheCamera() {
        server.server.setAiImageResult("FAILED", null)
        val page = confirmCardPhoto()

        // The local engine finds no text on the card either: no edit page, the camera is shown again,
        // with the page's title and without the recognition's progress text.
        val rectified = page.findViewById<View>(R.id.flRectifyView)
        assertTrue(TestCodes.runUntil { rectified.visibility == View.GONE })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.previewView).visibility)
        assertEquals(null, shadowOf(page).peekNextStartedActivity())
        assertTrue(page.binding.tvTitle.isShown)
        assertFalse(page.findViewById<View>(R.id.tvRecognitionMsg).isShown)
    }

    /** Opens the scanner as the membership-card page does, takes the photo (of what [card] writes) and confirms it. */
    private fun confirmCardPhoto(
        card: (File) -> File = { TestCodes.codeFile(it, "MEMBER-2208", BarcodeFormat.CODE_128, 400, 120) }
    ): TicketMembershipAnalysisAct {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.setDebuggable(true) // the user's consent: uploads go out only after it
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val frame = card(File(app.cacheDir, "card-frame.png"))
        System.setProperty(CameraFrameSource.PROPERTY, frame.path)
        val from = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val args = bundleOf(
            "reqLogin" to "true",
            "typeName" to "PASSES",
            "subTypeName" to "MEMBERSHIP_CARD",
            "idType" to "2",
            "experimentGroup_0311" to ExperimentGroup("7", ExperimentGroup.STYLE_MODEL, "MEMBERSHIP_CARD")
        )
        CardNavigator.NavigationBuilder(from, "/analysis/ticketMembership").setArgs(args).navigate()
        val opened = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(TicketMembershipAnalysisAct::class.java, opened).setup().get()

        // The camera binds and the click guard's first interval passes.
        TestCodes.runUntil { SystemClock.uptimeMillis() > 2_000 }
        page.findViewById<View>(R.id.btTakePhoto).performClick()
        val rectified = page.findViewById<View>(R.id.flRectifyView)
        assertTrue(TestCodes.runUntil { rectified.visibility == View.VISIBLE })
        assertFalse(page.binding.tvTitle.isShown) // the photo's review takes the title's place
        page.findViewById<View>(R.id.btConfirm).performClick()
        return page
    }
}
