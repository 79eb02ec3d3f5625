package com.cyvonia.home.ui.add

import android.view.View
import android.view.ViewGroup
import apiserver.ApiServerHost
import com.cyvonia.home.R
import com.cyvonia.home.data.dto.CardTypeDto
import com.cyvonia.home.data.dto.CardTypeGroupDto
import com.cyvonia.home.ui.CustomCardPages
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The add-card page (/card/add) as the feed's menu opens it: the server's card types are listed,
 * and adding a membership card goes on, after the signed-in check, to the custom-card page.
 */
@RunWith(RobolectricTestRunner::class)
class AddCardActivityTest {
    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardTypes(listOf(CardTypeGroupDto(typeSort = 1, typeShowName = "Passes", typeName = "PASSES",
            cardTypeConfigList = listOf(CardTypeDto(typeName = "PASSES", subTypeName = "MEMBERSHIP_CARD", limit = 5)))), 10)
    }

    @get:Rule
    val pages = CustomCardPages()

    private fun find(view: View, id: Int): View? = when {
        view.id == id -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), id) }
        else -> null
    }

    @Test
    fun membershipType_opensTheCustomCardPage() {
        val page = pages.open("/card/add", AddCardActivity::class.java)
        pages.waitFor { find(page.window.decorView, R.id.opButton)?.takeIf { it.isEnabled } }.performClick()

        val custom = pages.next(AddCustomCardActivity::class.java)
        assertEquals("MEMBERSHIP_CARD", custom.getStringExtra("subTypeName"))
    }
}
