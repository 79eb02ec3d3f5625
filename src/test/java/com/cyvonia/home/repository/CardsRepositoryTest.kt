package com.cyvonia.home.repository

import account.session.ServiceLocator
import apiserver.ApiServerHost
import app.wallet.vo.CardGroupVo
import com.cyvonia.api.core.Resource
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.home.data.dto.CardTypeDto
import com.cyvonia.home.data.dto.CardTypeGroupDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger

/** The add-card page's card types (AddCardFragment -> CardViewmodel -> CardsRepository.getCardTypeGroups). */
@RunWith(RobolectricTestRunner::class)
class CardsRepositoryTest {

    @get:Rule
    val host = ApiServerHost { server ->
        server.setCardTypes(listOf(
            CardTypeGroupDto(typeSort = 1, typeShowName = "Passes", typeName = "PASSES", cardTypeConfigList = listOf(
                CardTypeDto(typeName = "PASSES", subTypeName = "MEMBERSHIP_CARD", limit = 5),
                CardTypeDto(typeName = "PASSES", subTypeName = "BOARDING_PASSES", limit = 5))),
            CardTypeGroupDto(typeSort = 2, typeShowName = "Pay", typeName = "PAYMENT", cardTypeConfigList = listOf(
                CardTypeDto(typeName = "PAYMENT", subTypeName = "GOPAY", limit = 1))),
        ), 10)
    }

    private fun groups(): Resource<List<CardGroupVo>> {
        val live = CardsRepository().getCardTypeGroups()
        ApiServerHost.await { live.value != null }
        return live.value!!
    }

    private fun Resource<List<CardGroupVo>>.shown() = data!!.map { group -> group.groupName to group.cards.map { it.subType } }

    @Test
    fun serverTypesAreGroupedAndStayOfferedOffline() {
        val online = groups()
        assertTrue(online.isSuccess)
        // Payment types are not added from this page: their group goes.
        assertEquals(listOf("Passes" to listOf("MEMBERSHIP_CARD", "BOARDING_PASSES")), online.shown())

        host.server.stop()
        val offline = groups()
        assertTrue(offline.isSuccess)
        assertEquals(online.shown(), offline.shown())
    }

    /**
     * The card-type cache refresh as PreLoadDataObserver runs it (on the CPU pool, waiting there for its request), as
     * many at once as that pool has threads: each request still gets its answer and the cache is filled.
     */
    @Test
    fun cacheRefreshesFillingTheCpuPoolStillGetTheirAnswers() {
        val repo = ServiceLocator.getCardRepository()
        repo.clearCardCache()
        val refreshes = maxOf(2, Runtime.getRuntime().availableProcessors())
        val done = AtomicInteger()
        repeat(refreshes) { ThreadExecutor.getExecutor().execute { repo.refreshCardCache(); done.incrementAndGet() } }
        assertTrue(ApiServerHost.await { done.get() == refreshes })
        assertTrue(repo.isCardCacheValid())
    }
}
