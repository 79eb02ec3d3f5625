/*
 * Requests card details over the network and returns a LiveData that NetworkApi fills with the
 * common response wrapping CardDetailRspDto.
 */
package wallet.card

import androidx.lifecycle.LiveData
import app.network4.NetworkApi
import app.util6.Logger
import com.cyvonia.home.data.dto.CardDetailReqDto
import com.cyvonia.home.data.dto.CardDetailRspDto
import com.cyvonia.home.data.request.card.GetCardDetailRequest
import com.cyvonia.network.response.OsNetCommonResponse

/**
 * 钱包，卡 数据源
 */
internal class WalletRemoteDataSource {
    val tag = "WalletRemoteDataSource"

    fun fetchCardDetail(): LiveData<OsNetCommonResponse<CardDetailRspDto>> {
        // Sends a request DTO with all four of its fields empty.
        val req=GetCardDetailRequest(
            CardDetailReqDto("","","",""))
        Logger.info(tag, "getCardList")
        return NetworkApi.requestLiveData(req)
    }
}
