package com.cyvonia.mlkit.ui.frg.select

import account.session.ServiceLocator
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.cyvonia.api.wallet.ExperimentGroup
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.helper.TestCodes
import com.cyvonia.mlkit.ui.SelectPhotoAct
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
