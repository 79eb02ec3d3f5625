/*
 * Declares the wallet card data contract: loading the card list or one card, adding, deleting and
 * updating cards, saving orders and card types, card limits, uploading files and AI images, and
 * user and flow identifiers. Asynchronous results come back as LiveData, mostly wrapped in
 * Resource, while card-type lookups and the experiment group return directly. The cache is handled
 * through clearCardCache, isCardCacheValid and refreshCardCache. The companion holds event names,
 * error codes, getCardList cache modes and tracking IDs.
 */
package app.wallet.card2

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.cyvonia.api.core.Resource
import com.cyvonia.api.dto.AIImageResultDto
import com.cyvonia.api.dto.AIImageResultListDto
import com.cyvonia.api.dto.AIMediaDto
import com.cyvonia.api.dto.CommonCardTypeDto
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.api.wallet.CardLimitDto
import com.cyvonia.api.wallet.ExperimentGroup
import java.io.File

interface CardRepository {

    /**
     * data cache mode
     */
    fun clearCardCache()

    fun isCardCacheValid(): Boolean

    @WorkerThread
    fun refreshCardCache()

    /**
     * 从Server端获取卡片列表，加入到卡包
     *
     * @param forceMode
     * 0-cache first, cache-> net
     * 1-cache only
     * 2-net only
     *
     * */
    fun getCardList(forceMode:Int = FORCE_MODE_NETWORK, needInvalid:Boolean = true): LiveData<Resource<List<CommonCard>>>


    /**
     * 保存新卡到Server
     * @param commonCardDto
     */
    fun addCard(commonCardDto: CommonCard)

    /**
     * 从Server取消卡片、冻结卡片
     * @param commonCardDto
     */
    fun deleteCard(commonCardDto: CommonCard)

    /**
     * 从Server更新卡片
     * @param commonCardDto
     */
    fun updateCard(commonCardDto: CommonCard)


    /**
     * 根据cardId加载卡片
     */
    fun getCard(cardId:String): LiveData<CommonCard>


    /**
     * 获取卡片限制
     */
    val cardLimit: LiveData<CardLimitDto?>
    /**
     * 保存卡片限制
     */
    fun saveCardLimit(cardLimitDto: CardLimitDto)


    /**
     * 获取卡片模版
     */
    fun findCommonCardType(subTypeName: String): CommonCardTypeDto?

    /**
     * 重新保存排序
     * @param list
     */
    fun updateCardOrders(list: List<CardOrder>): LiveData<Boolean>

    /**
     * Returns a plain list synchronously, unlike the LiveData-based methods, so it can be read
     * inline.
     */
    fun getCommonCardTypes():List<CommonCardTypeDto>

    /**
     * 保存卡片模版列表（卡片类型请求的结果，JSON）
     */
    fun saveCardTypeList(jsonList: String)

    /**
     * 保存卡片排序
     * @param jsonList
     */
    fun saveCardOrder(jsonList: String)

    /**
     * Pair the result with the isSemanticRecognition extension, which also accepts a null group.
     */
    fun getExperimentGroup(): ExperimentGroup

    /**
     *  上传文件
     */
    fun uploadFile(file: File, isFallback:Int = 0): LiveData<Resource<MediaDto>>

    fun fetchAiImageResult(dto: AIImageResultDto): LiveData<Resource<AIImageResultListDto>>

    /**
     * 获取当前用户ID
     */
    fun getCurrentUserId(): String

    /**
     * 当前添加流程的 flowId（会员卡添加页生成并缓存）
     */
    fun getFlowId(): String

    /**
     *  提交AI能力采样图片
     */
    fun uploadAiMedia(
        file: File,
        cardSubType:String
    ): LiveData<Resource<AIMediaDto>>


    companion object{
        // These event names are internal, so they are visible only inside this module.
        internal const val EVENT_CARDS_ORDER_CHANGE = "cards_order_change"
        internal const val EVENT_CARDS_LIST_CHANGE = "cards_list_change"
        internal const val EVENT_CARDS_ADD = "cards_add"
        internal const val EVENT_CARDS_DELETE = "cards_delete"
        internal const val EVENT_CARDS_UPDATE = "cards_update"
        const val ERROR_CODE_4000 = 4000
        const val ERROR_CODE_4001 = 4001

        // These values match the codes in the getCardList doc; its default of 2 maps to network
        // only there.
        const val FORCE_MODE_NONE = 0
        const val FORCE_MODE_CACHE = 1
        const val FORCE_MODE_NETWORK = 2


        const val TRACK_ID_1 = "0102032004"
        const val TRACK_ID_2 = "0102012023"
        const val TRACK_ID_3 = "0102032003"
        const val TRACK_ID_4 = "0102032001"
        const val TRACK_ID_5 = "0102032005"
        const val TRACK_ID_6 = "0102032005"
        const val TRACK_ID_7 = "0102032007"
    }
}
