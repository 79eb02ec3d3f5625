package com.cyvonia.home.ui

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServerHost
import card.router.CardNavigator
import com.cyvonia.home.ui.CustomCardPages.Companion.BOARDING_PASS
import com.cyvonia.home.ui.detail.CustomCardDetailActivity
import com.cyvonia.mlkit.helper.TestCodes
import com.google.zxing.BarcodeFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * A boarding pass from a photo, as the add page hands the picked picture on (/select/boardingPass,
 * imgUri): a pass already stored is not added again; the dialog leads to the stored card's detail.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoardingPassSelectActTest {
    @get:Rule
    val host = ApiServerHost()

    @get:Rule
    val pages = CustomCardPages()

    @Test
    fun photoOfAStoredPass_leadsToItsDetail() {
        val id = host.server.addCard("PASSES", "BOARDING_PASSES",
            JSONObject().put("flightNumber", "0123").put("content", BOARDING_PASS).toString())
        val picture = TestCodes.codeFile(File(pages.app.cacheDir, "pass.png"), BOARDING_PASS, BarcodeFormat.PDF_417, 600, 200)

        CardNavigator.newBuilder(pages.app, "/select/boardingPass?reqLogin=true&typeName=PASSES&subTypeName=BOARDING_PASSES&safeLevel=")
            .setArgs(Bundle().apply { putParcelable("imgUri", Uri.fromFile(picture)) }).navigate()
        pages.started(BoardingPassSelectAct::class.java)
        val dialog = pages.waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.getButton(DialogInterface.BUTTON_NEGATIVE)?.isShown == true }
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        val detail = pages.next(CustomCardDetailActivity::class.java)
        assertEquals(id, detail.getStringExtra("cardId"))
        assertEquals("BOARDING_PASSES", detail.getStringExtra("subTypeName"))
    }
}
