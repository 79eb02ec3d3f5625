package com.cyvonia.mlkit.ui.frg.select

import account.session.ServiceLocator
import app.util2.AppUtils
import android.app.Activity
import android.view.View
import apiserver.ApiServerHost
import com.cyvonia.api.barcode.IMlkitService
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.cyvonia.api.wallet.ExperimentGroup
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.helper.TestCodes
import com.cyvonia.mlkit.ui.SelectPhotoAct
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Card photo recognition as the membership-card page starts it (IMlkitService.launchAiRecognition
 * with the picked picture and the user's experiment group).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextSelectPhotoFrgTest {

    @After
    fun noConsent() {
        AppUtils.setDebuggable(false)
    }

    @get:Rule
    val server = ApiServerHost {
        it.setAiImageResult("SUCCESS", """{"name":"Corner Store","cardNo":"6210 4471","codeType":"CODE_128","code":"MEMBER-2208"}""")
    }

    @Test
    fun modelGroup_confirmedPicture_returnsTheServersRecognition() {
        AppUtils.setDebuggable(true) // the user's consent: uploads go out only after it
        val page = openPage(ExperimentGroup("7", ExperimentGroup.STYLE_MODEL, "MEMBERSHIP_CARD"))
        val rectified = page.findViewById<View>(R.id.flRectifyView)
        assertTrue(TestCodes.runUntil { rectified.visibility == View.VISIBLE })
        page.findViewById<View>(R.id.btConfirm).performClick()

        assertTrue(TestCodes.runUntil { page.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        @Suppress("DEPRECATION")
        val ai = shadowOf(page).resultIntent.getSerializableExtra(SelectPhotoAct.aiResultKey) as IMlkitService.AIRecognitionResult
        assertEquals("6210 4471", ai.result?.result?.cardNo)
        assertEquals(listOf("MEMBERSHIP_CARD"), server.server.aiUploads())
    }

    @Test
    fun localRecognition_pictureWithoutText_isReportedAsNotRecognized() {
        val app = RuntimeEnvironment.getApplication()
        val page = openPage(ExperimentGroup.createDefault())
        val failed = app.getString(R.string.scan_recognition_failed)
        assertTrue(TestCodes.runUntil { ShadowToast.getTextOfLatestToast() == failed })
        assertFalse(page.isFinishing)
    }

    /** The picture of a member card picked, and the page the membership-card flow opens for it. */
    private fun openPage(group: ExperimentGroup): SelectPhotoAct {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.cacheDir, "card.png")
        TestCodes.codeFile(picture, "MEMBER-2208", BarcodeFormat.CODE_128, 400, 120)
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("card", ActivityResultContracts.StartActivityForResult()) {}
        ServiceLocator.getMlkitService().launchAiRecognition(host, Uri.fromFile(picture), launcher, group, "2")
        return Robolectric.buildActivity(SelectPhotoAct::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }
}
