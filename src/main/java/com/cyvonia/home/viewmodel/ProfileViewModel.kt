/*
 * Builds the profile menu as card view objects and publishes them through LiveData. observeCards
 * creates a source LiveData, fills it through postCards from the locally built default card, then
 * copies a success into cards or a failure into errorState. fetchProfile is a network path. On
 * success it caches the response as JSON in shared preferences and maps it. On failure it falls
 * back to that cache and then to a locally built offline card. Each card is a CardRspDto holding a
 * MY_ACCOUNT title topic followed by a LISTVIEW topic of link items whose icons are drawable
 * resource ids.
 */
package com.cyvonia.home.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util6.AppContextProvider
import card.CardMapper
import com.google.gson.reflect.TypeToken
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.card.data.dto.CardRspDto
import com.cyvonia.baseui.card.data.dto.ItemRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.R
import com.cyvonia.home.data.request.ProfileRequest
import com.cyvonia.network.core.CommOsNetworkError
import account.session.ServiceLocator
import app.network4.NetworkApi
import app.event.ComponentRouter
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider as ContextHolder
import app.util6.Logger
import app.util6.RegionUtil

class ProfileViewModel : ViewModel() {

    val tag = "ProfileViewModel"
    /**
     * Shared-preferences key written by saveProfileCache and read by getProfileCache, so both must
     * keep using the same key.
     */
    private val cacheKey = "KEY_PROFILE_CACHE"
    /**
     * Receives the mapped card list from observeCards; on that path it is never set to null,
     * because missing data becomes an empty list.
     */
    val cards = MutableLiveData<MutableList<CardVo>>()
    /**
     * Set only when the source Resource reports failure; a success never clears it.
     */
    val errorState = MutableLiveData<CommOsNetworkError>()

    /**
     * Each call creates a new source LiveData and attaches a new observer with no lifecycle owner;
     * values arrive later on the main thread because they are delivered through postValue.
     */
    fun observeCards() {
        createCardsLiveData().observeForever { data ->
            if (data.isSuccess) {
                cards.postValue(data.data ?: ArrayList())
            } else {
                // A missing code or message is replaced with an empty string, so the error object
                // always has non-null fields.
                errorState.postValue(CommOsNetworkError(data.errorCode ?: "", data.errorMsg ?: ""))
            }
        }
    }

    /**
     * The value is posted before the observer attaches; LiveData keeps the latest value, so the
     * observer still receives it.
     */
    private fun createCardsLiveData(): MutableLiveData<Resource<MutableList<CardVo>>> {
        val result = MutableLiveData<Resource<MutableList<CardVo>>>()
        postCards(result)
        return result
    }

    /**
     * Always reports success with an empty error code, because the data is built locally rather
     * than loaded.
     */
    private fun postCards(result: MutableLiveData<Resource<MutableList<CardVo>>>) {
        val cardRsp = buildDefaultCard()
        val cardList = CardMapper.toCardVoList(cardRsp.topicList)
        result.postValue(Resource(isSuccess = true, data = cardList.toMutableList(), errorCode = ""))
    }

    private fun fetchProfile(result: MutableLiveData<Resource<MutableList<CardVo>>>) {
        val request = ProfileRequest()
        val networkResult = NetworkApi.requestLiveData<CardRspDto>(request)
        networkResult.observeForever { data ->
            Logger.debug(tag, "data: $data")
            if (data.isSuccess) {
                // The response body may be null. It is still written to the cache, and its
                // topicList is passed on as null.
                val cardRsp = data.getData()
                saveProfileCache(cardRsp)
                val cardList = CardMapper.toCardVoList(cardRsp?.topicList)
                // The server's error code, if any, is forwarded even on success.
                result.postValue(Resource(isSuccess = true, data = cardList.toMutableList(), errorCode = data.errorResp?.code))
            } else {
                // Fall back to the cached profile, then to the built-in offline card
                var cardData = getProfileCache()
                // A missing, blank or unparsable cache falls through to the offline card, so this
                // branch always produces a list.
                if (cardData == null) {
                    val cardDto = buildOfflineCard(AppContextProvider.getAppContext())
                    cardData = cardDto
                }
                val cardList = CardMapper.toCardVoList(cardData.topicList)
                // A network failure is still posted with isSuccess true, so observers get fallback
                // cards rather than an errorState; only errorCode carries the failure.
                result.postValue(Resource(isSuccess = true, data = cardList.toMutableList(), errorCode = data.errorResp?.code))
            }
        }
    }

    private fun saveProfileCache(data: CardRspDto?) {
        // The whole response is serialized, including null, and it overwrites any previous cache.
        val cardData = JsonUtil.toJson(data)
        SharedPrefsHelper.putString(AppContextProvider.getAppContext(), cacheKey, cardData)
    }

    private fun getProfileCache(): CardRspDto? {
        val cardData = SharedPrefsHelper.getString(AppContextProvider.getAppContext(), cacheKey)
        val type = object : TypeToken<CardRspDto>() {}.type
        // Null or blank stored text means no cache, and the caller then builds the offline card.
        return if (cardData.isNullOrBlank()) {
            null
        } else {
            // A parse failure returns null instead of throwing, so a corrupt cache behaves like an
            // empty one.
            try {
                JsonUtil.getGson().fromJson<CardRspDto>(cardData, type)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Offline menu with three links: FAQ, about, and settings. Titles are resolved to strings here
     * from the given context. The FAQ and about URLs append a path to the server URL, and the
     * settings link appends "/main/settings" to the app's scheme URL.
     */
    private fun buildOfflineCard(context: Context): CardRspDto {
        val linkStyle = hashMapOf(
            "picUrl" to R.drawable.ic_profile_faq,
            "nightPicUrl" to R.drawable.ic_profile_faq_nt
        )
        val link1 = ItemRspDto(
            displayTitle = context.getString(R.string.offline_profile_faq),
            linkUrl = ServiceLocator.getM2Service().getServerUrl() + "wallet/faq",
            otherMap = linkStyle
        )
        val link2 = ItemRspDto(
            displayTitle = context.getString(R.string.offline_profile_about),
            linkUrl = ServiceLocator.getM2Service().getServerUrl() + "wallet/agreement",
            otherMap = hashMapOf(
                "picUrl" to R.drawable.ic_profile_about,
                "nightPicUrl" to R.drawable.ic_profile_about_nt
            )
        )
        val link3 = ItemRspDto(
            displayTitle = context.getString(R.string.offline_profile_setting),
            linkUrl = ComponentRouter.getSchemeUrl(ContextHolder.getContext()) + "/main/settings",
            otherMap = hashMapOf(
                "picUrl" to R.drawable.ic_profile_setting,
                "nightPicUrl" to R.drawable.ic_profile_setting_nt
            )
        )
        // The title topic carries only its display type and no items.
        val title = TopicRspDto(displayType = "MY_ACCOUNT")
        val linkList = TopicRspDto(
            displayType = "LISTVIEW",
            itemData = arrayListOf(link1, link2, link3)
        )
        return CardRspDto(arrayListOf(title, linkList))
    }

    /**
     * Default menu. Unlike the offline card, it carries titles as string resource ids under
     * "titleRes" instead of resolved displayTitle text.
     */
    private fun buildDefaultCard(): CardRspDto {
        // A relative path with the same drawable for day and night icons.
        val linkHelp = ItemRspDto(
            linkUrl = "/feedback/faq",
            otherMap = mapOf(
                "titleRes" to R.string.menu_help_support,
                "picUrl" to R.drawable.ic_profile_help,
                "nightPicUrl" to R.drawable.ic_profile_help
            )
        )
        val linkFaq = ItemRspDto(
            linkUrl = ServiceLocator.getM2Service().getServerUrl() + "wallet/faq/?hideIndex=0",
            otherMap = mapOf(
                "titleRes" to R.string.menu_faq,
                "picUrl" to R.drawable.ic_profile_faq,
                "nightPicUrl" to R.drawable.ic_profile_faq_nt
            )
        )
        // A scheme URL rather than a server path, and it uses one icon for both day and night.
        val linkFeedback = ItemRspDto(
            linkUrl = "wallet://heytap/feedback/upload",
            otherMap = mapOf(
                "titleRes" to R.string.menu_feedback,
                "picUrl" to R.drawable.ic_profile_feedback,
                "nightPicUrl" to R.drawable.ic_profile_feedback
            )
        )
        val linkAbout = ItemRspDto(
            linkUrl = ServiceLocator.getM2Service().getServerUrl() + "wallet/agreement",
            otherMap = mapOf(
                "titleRes" to R.string.menu_about_wallet,
                "picUrl" to R.drawable.ic_profile_about,
                "nightPicUrl" to R.drawable.ic_profile_about_nt
            )
        )
        val linkSettings = ItemRspDto(
            linkUrl = ComponentRouter.getSchemeUrl(ContextHolder.getContext()) + "/main/settings",
            otherMap = mapOf(
                "titleRes" to R.string.menu_settings,
                "picUrl" to R.drawable.ic_profile_setting,
                "nightPicUrl" to R.drawable.ic_profile_setting_nt
            )
        )
        // Order matters for display: help (region-dependent), FAQ, feedback, about, then settings.
        // For example, region "ID" gives five items and any other region gives four.
        val linkList = mutableListOf<ItemRspDto>()
        // The help entry is only offered in the "ID" region
        if (RegionUtil.providedRegion.contentEquals("ID")) {
            linkList.add(linkHelp)
        }
        linkList.add(linkFaq)
        linkList.add(linkFeedback)
        linkList.add(linkAbout)
        linkList.add(linkSettings)
        val title = TopicRspDto(displayType = "MY_ACCOUNT")
        val linkTopic = TopicRspDto(displayType = "LISTVIEW", itemData = linkList)
        return CardRspDto(mutableListOf(title, linkTopic))
    }
}
