package com.cyvonia.home.ui.add

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServerHost
import app.util2.AppUtils
import com.cyvonia.home.R
import com.cyvonia.home.data.dto.CardTypeDto
import com.cyvonia.home.data.dto.CardTypeGroupDto
import com.cyvonia.home.ui.CustomCardPages
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import com.cyvonia.home.ui.edit.member.MemberEditCardFragment
import com.cyvonia.home.widget.CustomEditItem
import com.cyvonia.mlkit.helper.TestCodes
import com.cyvonia.mlkit.ui.SelectPhotoAct
import com.google.zxing.BarcodeFormat
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardAddActivity
import com.oplus.accesscard.nfc_card.nfc.TestNfc
import com.vendor.nfc.VendorNfcAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import wallet.OverseaWalletChecker

/**
 * The add-card page (/card/add) as the feed's menu opens it: the server's card types are listed,
 * and adding a membership card goes on, after the signed-in check, to the custom-card page. The
 * page also fetches the user's experiment group, which decides how an album photo is recognized.
 */
@RunWith(RobolectricTestRunner::class)
class AddCardActivityTest {
    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardTypes(listOf(CardTypeGroupDto(typeSort = 1, typeShowName = "Passes", typeName = "PASSES",
            cardTypeConfigList = listOf(CardTypeDto(typeName = "PASSES", subTypeName = "MEMBERSHIP_CARD", limit = 5)))), 10)
        server.setExperimentGroup("member-card-analysis", "g2", "model")
        server.setAiImageResult("SUCCESS", """{"name":"Corner Store","cardNo":"6210 4471","codeType":"CODE_128","code":"MEMBER-2208"}""")
    }

    @get:Rule
    val pages = CustomCardPages()

    private fun find(view: View, id: Int): View? = when {
        view.id == id -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), id) }
        else -> null
    }

    @After
    fun noConsent() {
        AppUtils.setDebuggable(false)
        TestNfc.accessCardFeatures(on = false)
        OverseaWalletChecker.refresh()
    }

    private fun addMembership(): Intent {
        val page = pages.open("/card/add", AddCardActivity::class.java)
        pages.waitFor { find(page.window.decorView, R.id.opButton)?.takeIf { it.isEnabled } }.performClick()
        return pages.next(AddCustomCardActivity::class.java)
    }

    /** On a phone with the access-card features, that type goes straight to the NFC card's add page (AddCardObserver). */
    @Test
    fun accessCardType_opensTheNfcAddPage() {
        TestNfc.set(on = true, defaultApp = true)
        TestNfc.accessCardFeatures(on = true)
        VendorNfcAdapter.FEATURES.add("OVERSEA_HEYTAP_WALLET")
        OverseaWalletChecker.isOverseaWalletSupported(pages.app, true)
        host.server.setCardTypes(listOf(CardTypeGroupDto(typeSort = 1, typeShowName = "Keys", typeName = "KEY",
            cardTypeConfigList = listOf(CardTypeDto(typeName = "KEY", subTypeName = "ACCESS", limit = 5)))), 10)
        val page = pages.open("/card/add", AddCardActivity::class.java)
        pages.waitFor { find(page.window.decorView, R.id.opButton)?.takeIf { it.isEnabled } }.performClick()
        pages.next(NFCCardAddActivity::class.java)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun membershipAlbum_photoIsRecognizedByTheModelIntoTheEditPage() {
        AppUtils.setDebuggable(true) // the user's consent: uploads go out only after it
        val add = addMembership()
        assertEquals("MEMBERSHIP_CARD", add.getStringExtra("subTypeName"))
        val custom = Robolectric.buildActivity(AddCustomCardActivity::class.java, add).setup().get()
        val list: RecyclerView = pages.shown<AddMemberFragment>(custom).binding.rv
        pages.waitFor { list.findViewHolderForAdapterPosition(1) }.itemView.performClick()

        val picker = pages.waitFor { shadowOf(custom).nextStartedActivityForResult?.takeIf { it.intent.action == Intent.ACTION_PICK } }
        val photo = TestCodes.codeFile(File(pages.app.cacheDir, "member.png"), "MEMBER-2208", BarcodeFormat.CODE_128, 400, 120)
        shadowOf(custom).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val recognition = pages.waitFor { shadowOf(custom).nextStartedActivityForResult }
        val select = Robolectric.buildActivity(SelectPhotoAct::class.java, recognition.intent).setup().get()
        val rectified = select.findViewById<View>(com.cyvonia.mlkit.R.id.flRectifyView)
        assertTrue(TestCodes.runUntil { rectified.visibility == View.VISIBLE })
        select.findViewById<View>(com.cyvonia.mlkit.R.id.btConfirm).performClick()
        assertTrue(TestCodes.runUntil { select.isFinishing })
        shadowOf(custom).receiveResult(recognition.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)

        val edit = pages.started(CustomEditCardActivity::class.java)
        assertEquals("GALLERY", edit.intent.getStringExtra("addType"))
        pages.shown<MemberEditCardFragment>(edit)
        assertEquals("Corner Store", pages.waitFor { edit.findViewById<CustomEditItem>(R.id.cardName2)?.getEditText()?.ifEmpty { null } })
        assertEquals(1, host.server.aiUploads().size)
    }
}
