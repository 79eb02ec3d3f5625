package app.network4

import com.cyvonia.home.data.dto.AddCardReqDto
import com.cyvonia.home.data.dto.AddCardRspDto
import com.cyvonia.home.data.dto.DeleteCardReqDto
import com.cyvonia.home.data.dto.DeleteCardRspDto
import com.cyvonia.home.data.dto.QueryHistoryCardReqDto
import com.cyvonia.home.data.dto.QueryHistoryCardRspDto
import com.cyvonia.home.data.dto.UpdateCardReqDto
import com.cyvonia.home.data.dto.UpdateCardRspDto
import com.cyvonia.home.data.request.card.AddCardRequest
import com.cyvonia.home.data.request.card.DeleteCardRequest
import com.cyvonia.home.data.request.card.QueryHistoryCardRequest
import com.cyvonia.home.data.request.card.UpdateCardRequest
import com.cyvonia.network.response.OsNetCommonResponse
import com.nearme.network.request.IRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import apiserver.ApiServerHost
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The os-api card requests through the app's client (NetworkApi -> CommonOsTransaction -> the
 * "netengine" with NetworkInitializer's interceptors), encrypted with the TEE key the start sets up,
 * against the API server stand-in's card store, under the app's own start.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkApiCardTest {
    @get:Rule
    val host = ApiServerHost()
    private val server = host.server

    private fun <T> call(request: IRequest): OsNetCommonResponse<T> = runBlocking { NetworkApi.requestSuspend<T>(request) }

    @Test
    fun cardAddedIsListedUpdatedAndDeleted() {
        val added = call<AddCardRspDto>(AddCardRequest(AddCardReqDto(typeName = "CARD", subTypeName = "MEMBERSHIP_CARD", detail = "{\"no\":\"7\"}")))
        assertTrue(added.isSuccess)
        val id = added.getData()!!.cardId!!
        assertEquals(listOf(id), server.cardIds())

        val listed = call<QueryHistoryCardRspDto>(QueryHistoryCardRequest(QueryHistoryCardReqDto(subTypeName = "MEMBERSHIP_CARD")))
        assertEquals("{\"no\":\"7\"}", listed.getData()!!.cardDetail!!.single().detail)

        assertTrue(call<UpdateCardRspDto>(UpdateCardRequest(UpdateCardReqDto(cardID = id, detail = "{\"no\":\"8\"}"), "MEMBERSHIP_CARD")).getData()!!.result)
        val relisted = call<QueryHistoryCardRspDto>(QueryHistoryCardRequest(QueryHistoryCardReqDto(subTypeName = "MEMBERSHIP_CARD")))
        assertEquals("{\"no\":\"8\"}", relisted.getData()!!.cardDetail!!.single().detail)

        assertTrue(call<DeleteCardRspDto>(DeleteCardRequest(DeleteCardReqDto(cardId = id), "MEMBERSHIP_CARD")).getData()!!.result)
        assertTrue(server.cardIds().isEmpty())
    }

    @Test
    fun refusedRequestComesBackAsFailureWithTheServersCode() {
        val refused = call<AddCardRspDto>(AddCardRequest(AddCardReqDto(typeName = "CARD")))

        assertFalse(refused.isSuccess)
        assertEquals("400", refused.errorResp?.code)
        assertTrue(server.cardIds().isEmpty())
    }
}
