/*
 * Builds the home screen's card list by merging a topic response (CardRspDto) with the user's
 * wallet cards (BaseCardVo) and exposing the result as LiveData of Resource. Companion fields hold
 * state shared across the process: preloadDbData fills cachedHomeData from SharedPreferences and
 * posts a merged result into cachedLiveData, which only getCardsLiveData assigns.
 * CardsBoundResource implements the DualRemoteResource hooks: stored home data and the card list
 * as primary sources, and the network request and a refreshed card list as fallbacks. Its
 * combineResults calls transferCardRspDto2Vo, which edits the topic DTO in place before mapping it
 * to CardVo.
 */
package com.cyvonia.home.repository

import account.session.AccountService
import account.session.ServiceLocator
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import card.CardMapper
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.R
import com.cyvonia.baseui.card.data.dto.CardRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.data.request.GetCardRequest
import com.cyvonia.network.response.OsNetCommonResponse
import app.event.ComponentRouter
import app.event.LoginFacade
import app.wallet.card2.CommonCard
import expose.ExposeUtils
import app.network4.NetworkApi
import resource.DualRemoteResource
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider
import app.util6.Logger
import app.util6.toJsonString

class HomeRepository {
    private val TAG = "HomeRepository"
    /**
     * Key under which requestCards writes the topic JSON and readHomeDataFromDb reads it back.
     */
    private val HOME_DATA_KEY = "homeData"

    /**
     * Shared by every HomeRepository, including the instance singleton, so preload and later
     * fetches see the same caches.
     */
    companion object {
        val instance = HomeRepository()
        /**
         * Set by each successful network response in requestCards, and from storage in
         * preloadDbData only while it is still null.
         */
        var cachedHomeData: CardRspDto? = null
        var cachedCommonCards: List<CommonCard>? = null
        var cachedBaseCards: List<BaseCardVo>? = null
        var cachedResource: Resource<List<CardVo>>? = null

        /**
         * Assigned only by getCardsLiveData; until then the preload result posted in preloadDbData
         * goes nowhere.
         */
        var cachedLiveData: MutableLiveData<Resource<List<CardVo>>>? = null
    }

    /**
     * Reads stored topic data off the main thread, then observes getCardList(0) on the main
     * thread. Each card-list emission rebuilds cachedBaseCards and, when topic data exists, posts
     * a merged Resource to cachedLiveData.
     */
    fun preloadDbData(autoRefresh: Boolean) {
        Logger.info(TAG, "preloadDbData start")
        // The card-list LiveData is obtained on the calling thread, but observed only after the
        // hop to the main thread below.
        val remote2 = ServiceLocator.commonCardService.getCardList(0)
        ThreadExecutor.getDefaultExecutor().execute {
            // The observer below is registered on the main thread only after this read finishes.
            // Stored data does not replace home data that is already cached.
            val storedHomeData = readHomeDataFromDb()
            if (cachedHomeData == null) {
                cachedHomeData = storedHomeData
            }
            // observeForever must be called on the main thread, so registration is posted there
            // after the background read.
            ThreadExecutor.mainExecutor().execute {
            remote2.observeForever { bcr ->
                cachedCommonCards = if (bcr.data != null) bcr.data else null
                if (cachedCommonCards == null) {
                    cachedBaseCards = emptyList()
                } else {
                    cachedBaseCards =
                        convertCommonCards(cachedCommonCards!!)
                }
                if (cachedHomeData != null) {
                    Logger.debug(TAG, "preloadDbData transferCardRspDto2Vo")
                    // Both inputs are wrapped as successes; the card list carries code "1", the
                    // same code fetchRemoteCards uses when the account is not flagged untrusted.
                    cachedResource =
                        transferCardRspDto2Vo(
                            OsNetCommonResponse.createSuccess(
                                cachedHomeData!!,
                                ""
                            ), OsNetCommonResponse.createSuccess(
                                cachedBaseCards!!.toList(),
                                "1"
                            )
                        )
                    Logger.info(TAG, "post preloadData")
                    cachedLiveData?.postValue(cachedResource)
                    // Cleared right after posting, so the field only carries the value for this
                    // one post.
                    cachedResource = null
                }
                Logger.info(TAG, "preloadDbData end")
            }
            }
        }
    }

    /**
     * Successful responses are posted, cached and persisted. A failure is posted only while no
     * home data is cached, so a failed refresh after earlier data leaves this LiveData without a
     * value. Any exception, including a null response hitting !!, posts the raw value anyway.
     */
    private fun requestCards(): MutableLiveData<OsNetCommonResponse<CardRspDto>> {
        Logger.debug(TAG, "requestCards start")
        val result = MutableLiveData<OsNetCommonResponse<CardRspDto>>()
        val source = NetworkApi.requestLiveData<CardRspDto>(GetCardRequest())
        (source as LiveData<OsNetCommonResponse<CardRspDto>?>).observeForever { responseValue: OsNetCommonResponse<CardRspDto>? ->
            try {
                Logger.debug(TAG, "source start")
                if (responseValue!!.isSuccess) {
                    result.postValue(responseValue)
                    cachedHomeData = responseValue!!.getData()
                    // JSON serialization and the SharedPreferences write run on the background
                    // executor rather than in the observer callback.
                    ThreadExecutor.getDefaultExecutor().execute {
                        SharedPrefsHelper.setValue(
                            HOME_DATA_KEY,
                            (responseValue!!.getData()).toJsonString()
                        )
                    }
                } else if (cachedHomeData == null) {
                    result.postValue(responseValue)
                }
            } catch (e: Throwable) {
                result.postValue(responseValue)
                Logger.info(TAG, "requestCards error " + e.message)
            }
        }
        return result
    }

    /**
     * forceRemote picks argument 1 instead of 0 for getCardList. Null card data posts null here,
     * whereas loadRemote2 turns it into an empty list.
     */
    fun loadBaseCards(forceRemote:Boolean = false): LiveData<List<BaseCardVo>> {
        val result = MutableLiveData<List<BaseCardVo>>()
        val remoteCards =
            ServiceLocator.commonCardService.getCardList(if (forceRemote) 1 else 0)
        remoteCards.observeForever { bcr ->
            if (bcr.data != null) {
                val base = CommonCardConvertor.toCardVos(bcr.data!!)
                result.postValue(base)
            } else {
                result.postValue(null)
            }
        }
        return result
    }

    /**
     * Every call builds a new CardsBoundResource, so each caller gets its own LiveData and its own
     * loading run.
     */
    fun fetchCards(onlyNet: Boolean = true): MutableLiveData<Resource<List<CardVo>>> {
        return CardsBoundResource(onlyNet).result
    }

    /**
     * Replaces any earlier cachedLiveData, so later preload posts reach only the newest LiveData.
     */
    fun getCardsLiveData(onlyNet: Boolean = true): LiveData<Resource<List<CardVo>>> {
        cachedLiveData = fetchCards(onlyNet)
        return cachedLiveData!!
    }

    /**
     * Returns null when the key is missing (default ""), blank, or holds JSON that Gson cannot
     * parse into CardRspDto.
     */
    private fun readHomeDataFromDb(): CardRspDto? {
        val homeData: String? = SharedPrefsHelper.getValue(HOME_DATA_KEY, "")
        val topicList: CardRspDto? = if (!homeData.isNullOrBlank()) {
            try {
                JsonUtil.gson.fromJson(homeData, object : TypeToken<CardRspDto>() {}.type)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        return topicList
    }

    /**
     * Inner class, so the hooks can reach the repository's private helpers through repository.
     */
    private inner class CardsBoundResource internal constructor(
        onlyNet: Boolean
    ) :
        DualRemoteResource<Resource<List<CardVo>>, CardRspDto, List<BaseCardVo>>(onlyNet) {
        private val repository get() = this@HomeRepository
        /**
         * Posts stored data only when some exists; with nothing stored, the returned LiveData
         * never receives a value.
         */
        override fun loadRemote1(): LiveData<OsNetCommonResponse<CardRspDto>> {
            val remote1 = MutableLiveData<OsNetCommonResponse<CardRspDto>>()
            ThreadExecutor.getDefaultExecutor().execute {
                val localData = repository.readHomeDataFromDb()
                if (localData != null) {
                    remote1.postValue(
                        OsNetCommonResponse.createSuccess(
                            localData!!,
                            ""
                        )
                    )
                }
            }
            return remote1
        }

        /**
         * Uses getCardList(0), turns null data into an empty list, and always reports success with
         * code "1".
         */
        override fun loadRemote2(): LiveData<OsNetCommonResponse<List<BaseCardVo>>> {
            val result = MutableLiveData<OsNetCommonResponse<List<BaseCardVo>>>()
            val remoteCards =
                ServiceLocator.commonCardService.getCardList(0)
            remoteCards.observeForever { bcr ->
                val base: List<BaseCardVo>? = if (bcr.data == null) {
                    emptyList()
                } else {
                    repository.convertCommonCards(bcr.data!!)
                }
                result.postValue(
                    OsNetCommonResponse.createSuccess(
                        base!!.toList(),
                        "1"
                    )
                )
            }
            return result
        }

        override fun loadRemote1Fallback(): LiveData<OsNetCommonResponse<CardRspDto>> {
            return repository.requestCards()
        }

        /**
         * Uses fetchRemoteCards, which calls getCardList(1).
         */
        override fun loadRemote2Fallback(): LiveData<OsNetCommonResponse<List<BaseCardVo>>> {
            val result = MutableLiveData<OsNetCommonResponse<List<BaseCardVo>>>()
            // Without user info, the first token emission triggers one fetch, and the observer
            // then removes itself.
            if (LoginFacade.getUserInfo() == null) {
                val tokenLive = LoginFacade.getTokenLive()
                tokenLive.observeForever(object : Observer<Any?> {
                    override fun onChanged(value: Any?) {
                        tokenLive.removeObserver(this)
                        fetchRemoteCards(result)
                    }
                })
            } else {
                fetchRemoteCards(result)
            }
            return result
        }

        /**
         * True only when some topic is a CARD_PACK whose otherMap "type" is "COLLAPSING". A
         * missing map or key stringifies to "null" and never matches. Example: topics [TOP_MENU,
         * CARD_PACK{type=COLLAPSING}] give true; [TOP_MENU] gives false.
         */
        override fun shouldFetchRemote2(remote1: OsNetCommonResponse<CardRspDto>): Boolean {
            val collapsingCard = remote1.getData()?.topicList?.firstOrNull {
                it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "COLLAPSING"
            }
            val result = collapsingCard != null
            Logger.debug(repository.TAG, "needCall2 $result")
            return result
        }

        override fun combineResults(
            remote1: OsNetCommonResponse<CardRspDto>,
            remote2: OsNetCommonResponse<List<BaseCardVo>>
        ): Resource<List<CardVo>> {
            return repository.transferCardRspDto2Vo(remote1, remote2)
        }

        /**
         * Posts the converted cards as a success every time. An accountUntrusted flag only changes
         * the code string from "1" to "0100012016"; transferCardRspDto2Vo later checks
         * remote2.errorResp?.code against AccountService.untrustedCodes.
         */
        fun fetchRemoteCards(result: MutableLiveData<OsNetCommonResponse<List<BaseCardVo>>>) {
            val remoteCards =
                ServiceLocator.commonCardService.getCardList(1)
            remoteCards.observeForever { bcr ->
                val cardVos: List<BaseCardVo>? = if (bcr.data == null) {
                    emptyList()
                } else {
                    repository.convertCommonCards(bcr.data!!)
                }
                if (bcr.accountUntrusted == true) {
                    result.postValue(
                        OsNetCommonResponse.createSuccess(
                            cardVos!!.toList(),
                            "0100012016"
                        )
                    )
                } else {
                    result.postValue(
                        OsNetCommonResponse.createSuccess(
                            cardVos!!.toList(),
                            "1"
                        )
                    )
                }
            }
        }
    }

    /**
     * On success the DTO is edited in place and then mapped. On failure a minimal list is built
     * from a top menu and, when an NFC card is registered or active, an access-card pack.
     */
    private fun transferCardRspDto2Vo(
        remote1: OsNetCommonResponse<CardRspDto>,
        remote2: OsNetCommonResponse<List<BaseCardVo>>
    ): Resource<List<CardVo>> {
        Logger.info(
            TAG,
            "transferCardRspDto2Vo  remote1=" + (remote1.getData()?.topicList?.size ?: "null") + " remote2=" + (remote2.getData()?.size ?: "null")
        )
        if (remote1.isSuccess) {
            // 为空时，添加一个空的topicList
            if (remote1.getData() != null && remote1.getData()!!.topicList == null) {
                remote1.getData()!!.topicList = ArrayList()
            }
            // Must run before the flag updates, because it may append a collapsing topic that
            // those steps then find. It returns only ACCESS cards when it appended one, and
            // otherwise all of remote2.
            val offlineCards = appendOfflineCollapsingTopic(remote1.getData(), remote2.getData())
            updateAccessCardEntryFlag(remote1.getData())
            // Runs before hideAddCardLinks because it can set cardTypeShow to "0", and that value
            // is what decides whether the add-card links are hidden.
            updateCardTypeShowFlag(remote1.getData())
            hideAddCardLinks(remote1.getData())
            val cardVoList: MutableList<CardVo> =
                CardMapper.toCardVoList(remote1.getData()?.topicList).toMutableList()
            val collapsingCard = cardVoList?.firstOrNull {
                it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "COLLAPSING"
            }
            if (collapsingCard != null) {
                // Offline cards go after the items the server already put in the pack, keyed in
                // otherMap the same way as in buildCollapsingCard.
                val itemVoList = collapsingCard.itemVoList?.toMutableList() ?: ArrayList()
                if (offlineCards != null) {
                    for (baseCardVo in offlineCards) {
                        itemVoList.add(
                            CardItemVo(
                                otherMap = HashMap<String, Any>().apply {
                                    put("card_type_250707", baseCardVo.type)
                                    put("card_data_250707", baseCardVo)
                                })
                        )
                    }
                }
                collapsingCard.itemVoList = itemVoList
            }
            val accountUntrusted = AccountService.untrustedCodes.contains(remote2.errorResp?.code)
            // Free-marketing filtering runs before exposure processing, so removed topics are
            // never processed for exposure.
            FreeMarketingFilter.filterFreeMarketingTopic(cardVoList)
            ExposeUtils.processCardList(cardVoList)
            return Resource.success(cardVoList, accountUntrusted)
        } else {
            val cardList = ArrayList<CardVo>()
            addTopMenuCard(cardList)
            val isActive = ServiceLocator.nfcCardService?.isCardActive() ?: false
            // Example: not registered and not active returns a failure carrying only the top menu.
            // If either holds, an access pack is added, the card entry is forced visible, and the
            // result is a success.
            if (!(ServiceLocator.nfcCardService?.isCardRegistered() ?: false) && !isActive) {
                return Resource.failureWithData(
                    remote1.errorResp?.msg,
                    remote1.errorResp?.code,
                    cardList
                )
            } else {
                addAccessCollapsingCard(cardList, remote2.getData())
                ServiceLocator.nfcCardService?.setCardVisible(true)
                ExposeUtils.processCardList(cardList)
                return Resource.success(cardList)
            }
        }
    }

    /**
     * Visible only when the first collapsing pack has nfcCardShow exactly "1". No pack, no
     * otherMap or any other value hides the entry.
     */
    private fun updateAccessCardEntryFlag(cardRspDto: CardRspDto?) {
        val isQuickCardEnable = cardRspDto?.topicList?.firstOrNull {
            it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "COLLAPSING"
        }.let { it?.otherMap?.get("nfcCardShow") } == "1"
        Logger.info(TAG,"updateAccessCardEntryFlag isQuickCardEnable="+isQuickCardEnable)
        ServiceLocator.nfcCardService?.setCardVisible(isQuickCardEnable)
    }

    /**
     * Example: cardTypeShow "1", cardTypeCount "1", nfcCardShow "1" and an inactive card turn
     * cardTypeShow into "0". A non-numeric or non-String count counts as 0, which skips the
     * change. The map is replaced by an edited copy rather than mutated.
     */
    private fun updateCardTypeShowFlag(cardRspDto: CardRspDto?) {
        cardRspDto?.topicList?.let {
            val collapsingCard = it.firstOrNull {
                it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "COLLAPSING"
            }

            collapsingCard?.otherMap?.let { otherMap ->
                val cardTypeShow = otherMap["cardTypeShow"] == "1"
                val nfcCardShow = otherMap["nfcCardShow"] == "1"
                val cardTypeCount = (otherMap["cardTypeCount"] as? String)?.let { count ->
                    try {
                        count.toInt()
                    } catch (e: NumberFormatException) {
                        0
                    }
                } ?: 0
                val isCardActive = ServiceLocator.nfcCardService?.isCardActive() ?: false

                if (cardTypeShow &&  cardTypeCount == 1 && nfcCardShow && !isCardActive) {
                    collapsingCard.otherMap?.let { current ->
                        collapsingCard.otherMap = HashMap(current).apply {
                            this["cardTypeShow"] = "0"
                        }
                    }
                }
            }
        }
    }

    /**
     * When the collapsing pack's cardTypeShow is not "1", or there is no pack, every TOP_MENU item
     * whose linkUrl contains "/card/add" has its otherMap replaced by hide/cardTypeShow flags. Any
     * entries it held before are dropped.
     */
    private fun hideAddCardLinks(cardRspDto: CardRspDto?) {
        val collapsingCard = cardRspDto?.topicList?.firstOrNull {
            it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "COLLAPSING"
        }

        val topMenuCard = cardRspDto?.topicList?.firstOrNull {
            it.displayType == "TOP_MENU"
        }
        val cardTypeShow = collapsingCard?.otherMap?.get("cardTypeShow") == "1"
        if (!cardTypeShow) {
            topMenuCard?.itemData?.forEach { item ->
                if (item.linkUrl?.contains("/card/add") == true) {
                    item.otherMap = HashMap<String, String>().apply {
                        this["hide"] = "true"
                        this["cardTypeShow"] = "0"
                    }
                }
            }
        }
    }

    /**
     * Wraps every base card, whatever its type, into a single collapsing pack with cardTypeShow
     * "1", returned as a one-element list.
     */
    private fun buildCollapsingCard(baseCards: List<BaseCardVo>?): List<CardVo> {
        val itemVoList: MutableList<CardItemVo> = ArrayList<CardItemVo>()
        if (baseCards != null) {
            for (baseCardVo in baseCards) {
                itemVoList.add(
                    CardItemVo(
                        otherMap = HashMap<String, Any>().apply {
                            put(
                                "card_type_250707",
                                baseCardVo.type
                            )
                            put(
                                "card_data_250707",
                                baseCardVo
                            )
                        })
                )
            }
        }
        val cardPack = CardVo()
        cardPack.itemVoList = itemVoList
        cardPack.displayType = "CARD_PACK"
        cardPack.otherMap = (HashMap<String, String>().apply {
            put("type", "COLLAPSING")
            put("cardTypeShow", "1")
        })
        return listOf<CardVo>(cardPack)
    }

    /**
     * Appends a collapsing topic with cardTypeShow "0" only when none exists and an NFC card is
     * registered. In that case only ACCESS cards are returned for the pack, and otherwise remote2
     * is returned unchanged.
     */
    private fun appendOfflineCollapsingTopic(result: CardRspDto?, remote2: List<BaseCardVo>?): List<BaseCardVo>? {
        val haveCollapsing =
            result?.topicList?.firstOrNull { it.displayType == "CARD_PACK" && it.otherMap?.get("type").toString() == "COLLAPSING" } != null
        val isRegistered = ServiceLocator.nfcCardService?.isCardRegistered() ?: false
        if (!haveCollapsing && isRegistered) {
            val title = AppContextProvider.getAppContext().getString(R.string.offline_collapsing_cards_title)
            val collapsingTopic = TopicRspDto(
                displayType = "CARD_PACK",
                displayTitle = title,
                otherMap = HashMap<String, String>().apply {
                    put("type", "COLLAPSING")
                    put("cardTypeShow", "0")
                })
            result?.topicList?.add(collapsingTopic)
            return remote2?.filter { it.type == "ACCESS" }
        }
        return remote2
    }

    /**
     * Unlike buildCollapsingCard, keeps only ACCESS cards and also sets isOffline and nfcCardShow
     * to "1" on the pack.
     */
    private fun addAccessCollapsingCard(cardVoList: MutableList<CardVo>, baseCards: List<BaseCardVo>?) {
        val itemVoList: MutableList<CardItemVo> = ArrayList<CardItemVo>()
        if (baseCards != null) {
            for (baseCardVo in baseCards) {
                if (baseCardVo.type == "ACCESS") {
                    itemVoList.add(
                        CardItemVo(
                            otherMap = HashMap<String, Any>().apply {
                                put(
                                    "card_type_250707",
                                    baseCardVo.type
                                )
                                put(
                                    "card_data_250707",
                                    baseCardVo
                                )
                            })
                    )
                }
            }
        }
        val cardPack = CardVo()
        cardPack.displayType = "CARD_PACK"
        cardPack.itemVoList = itemVoList
        cardPack.otherMap = (HashMap<String, String>().apply {
            put("type", "COLLAPSING")
            put("cardTypeShow", "1")
            put("isOffline", "1")
            put("nfcCardShow", "1")
        })
        cardVoList.add(cardPack)
    }

    // 添加最顶部导航菜单（卡片管理和个人中心）
    private fun addTopMenuCard(cardVoList: MutableList<CardVo>) {
        // The router scheme prefixes both links; the "/card/add" suffix is the substring
        // hideAddCardLinks matches on.
        val topMenuCard = CardVo()
        val scheme = ComponentRouter.getSchemeUrl(AppContextProvider.getContext())
        topMenuCard.displayType = "TOP_MENU"
        topMenuCard.displayTitle = (AppContextProvider.getAppContext().getString(R.string.cyvonia_app_name))

        val items: MutableList<CardItemVo> = ArrayList()
        items.add(
            CardItemVo(
                linkUrl = "$scheme/card/add",
                otherMap = HashMap<String, Any>().apply {
                    put("picUrl", com.cyvonia.basewallet.R.drawable.ic_menu_add)
                })
        )
        items.add(
            CardItemVo(
                linkUrl = "$scheme/profile/page",
                otherMap = HashMap<String, Any>().apply {
                    put("picUrl", com.cyvonia.basewallet.R.drawable.ic_menu_profile)
                })
        )

        topMenuCard.itemVoList = items

        cardVoList.add(topMenuCard)
    }

    /**
     * Public so CardsBoundResource and preloadDbData share one conversion path; it logs and
     * delegates to CommonCardConvertor.
     */
    fun convertCommonCards(commonCardList: List<CommonCard>) : List<BaseCardVo>? {
        Logger.info(TAG, "createRemote2Call start")
        return CommonCardConvertor.toCardVos(commonCardList)
    }
}
