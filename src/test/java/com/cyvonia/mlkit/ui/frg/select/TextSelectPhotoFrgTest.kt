package com.cyvonia.mlkit.ui.frg.select

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.event.LoginFacade
import app.util2.AppUtils
import apiserver.ApiServerHost
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.api.wallet.ExperimentGroup
import com.cyvonia.home.repository.ExperimentGroupRepository
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.add.AddCustomCardActivity
import com.cyvonia.home.ui.add.AddMemberFragment
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import com.cyvonia.mlkit.R
import com.cyvonia.mlkit.helper.TestCodes
import com.cyvonia.mlkit.ui.SelectPhotoAct
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.concurrent.thread

/**
 * Card photo recognition as the membership-card page starts it for an album photo (the user's
 * experiment group is the default one): the text on the picture is read on the phone, confirmed,
 * and the card's edit page opens with it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextSelectPhotoFrgTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun localRecognition_cardNumberIsRead_intoTheEditPage() {
        val (custom, select) = pickPhoto { TestCodes.cardFile(it, "6210 4471 0093") }
        val rectified = select.findViewById<View>(R.id.flRectifyView)
        assertTrue(TestCodes.runUntil { rectified.visibility == View.VISIBLE })
        select.findViewById<View>(R.id.btConfirm).performClick()
        assertTrue(TestCodes.runUntil { select.isFinishing })
        shadowOf(custom).receiveResult(recognition, shadowOf(select).resultCode, shadowOf(select).resultIntent)

        val edit = pages.next(CustomEditCardActivity::class.java)
        assertEquals("GALLERY", edit.getStringExtra("addType"))
        @Suppress("DEPRECATION")
        val read = edit.getSerializableExtra("textRecognitionResult") as IMlkitService.TextRecognitionResult
        assertTrue(read.textList.toString(), "6210 4471 0093" in read.textList)
    }

    @Test
    fun localRecognition_pictureWithoutText_isReportedAsNotRecognized() {
        val (_, select) = pickPhoto { TestCodes.codeFile(it, "MEMBER-2208", BarcodeFormat.CODE_128, 400, 120) }
        val failed = pages.app.getString(R.string.scan_recognition_failed)
        assertTrue(TestCodes.runUntil { ShadowToast.getTextOfLatestToast() == failed })
        assertFalse(select.isFinishing)
    }

    /**
     * The AI group (the server's experiment group, cached as the app caches it): a confirmed picture that
     * neither the server nor the phone can read goes back to the album's preview without the recognition's
     * progress text.
     */
    @Test
    fun aiGroup_unreadablePicture_backToThePreviewWithoutTheProgressText() {
        host.server.setExperimentGroup("member-card-analysis", "g2", ExperimentGroup.STYLE_MODEL)
        host.server.setAiImageResult("FAILED", null)
        thread { ExperimentGroupRepository().cacheExperimentGroup(LoginFacade.getUserInfo()?.ssoid ?: "") }.join()
        AppUtils.setDebuggable(true) // the user's consent: uploads go out only after it
        try {
            val (_, select) = pickPhoto { TestCodes.codeFile(it, "MEMBER-2208", BarcodeFormat.CODE_128, 400, 120) }
            val rectified = select.findViewById<View>(R.id.flRectifyView)
            assertTrue(TestCodes.runUntil { rectified.visibility == View.VISIBLE })
            select.findViewById<View>(R.id.btConfirm).performClick()

            assertTrue(TestCodes.runUntil { rectified.visibility == View.GONE })
            assertFalse(select.findViewById<View>(R.id.tvRecognitionMsg).isShown)
        } finally {
            AppUtils.setDebuggable(false)
        }
    }

    /** The recognition page's intent, as the membership-card page asked for it. */
    private lateinit var recognition: Intent

    /** The membership-card page's album entry, the picture [photo] writes picked, and the recognition page it opens. */
    private fun pickPhoto(photo: (File) -> File): Pair<AddCustomCardActivity, SelectPhotoAct> {
        val custom = pages.open("/card/add/custom?reqLogin=true&typeName=PASSES&subTypeName=MEMBERSHIP_CARD&safeLevel=",
            AddCustomCardActivity::class.java)
        val list: RecyclerView = pages.shown<AddMemberFragment>(custom).binding.rv
        pages.waitFor { list.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        val picker = pages.waitFor { shadowOf(custom).nextStartedActivityForResult?.takeIf { it.intent.action == Intent.ACTION_PICK } }
        val picture = photo(File(pages.app.cacheDir, "member.png"))
        shadowOf(custom).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        recognition = pages.waitFor { shadowOf(custom).nextStartedActivityForResult }.intent
        return custom to Robolectric.buildActivity(SelectPhotoAct::class.java, recognition).setup().get()
    }
}
