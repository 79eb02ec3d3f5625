package com.cyvonia.home.repository

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.storage.SharedPrefsHelper
import app.util6.toJsonString
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.card.data.dto.CardRspDto
import com.cyvonia.baseui.card.data.dto.TopicRspDto
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.basic.thread.ThreadExecutor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeRepositoryTest {

    /** The prefs helper keeps the first app's preferences in a static cache; each test is a new start. */
    @Test
    fun preloadOnTheStartThreadFillsTheFeed() {
        // The front page as requestCards stored it last time.
        SharedPrefsHelper.setValue("homeData",
            CardRspDto(mutableListOf(TopicRspDto(displayType = "TOP_MENU", displayTitle = "menu"))).toJsonString())
        HomeRepository.cachedHomeData = null
        val feed = MutableLiveData<Resource<List<CardVo>>>()
        HomeRepository.cachedLiveData = feed // as getCardsLiveData keeps it

        // As PlatApplication.refreshHome runs it: on a worker thread.
        ThreadExecutor.getDefaultExecutor().execute { HomeRepository.instance.preloadDbData(false) }
        val deadline = System.currentTimeMillis() + 10_000
        while (HomeRepository.cachedHomeData == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        while (feed.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // First the stored topic; an offline card-pack topic follows when an NFC card is registered.
        assertEquals("menu", feed.value?.data?.firstOrNull()?.displayTitle)
    }
}
