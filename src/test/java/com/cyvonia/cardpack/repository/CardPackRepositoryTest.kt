package com.cyvonia.cardpack.repository

import android.app.Application
import android.os.Looper
import app.util2.AppUtils
import app.util6.AppContextProvider
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.card.data.vo.CardVo
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.FakeAndroidKeyStore
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.data.impl.wallet.WalletAccessCardDbMgr
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The card pack's list when the card server can't be reached (no server is set here): the saved
 * access cards come back as one tiling card-pack topic, one item per card, each item carrying its
 * card under the keys the card switcher reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // PlatApplication does not start under Robolectric yet
class CardPackRepositoryTest {

    @Test
    fun failedRequest_fallsBackToTheSavedCards() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.setContext(app)
        AppUtils.setAppContext(app)
        AppContextHolder.setAppContext(app)
        FakeAndroidKeyStore.install()
        CardDbManager.init(app, WalletAccessCardDbMgr::class.java)
        runBlocking {
            CardDbManager.queryAll()?.forEach { CardDbManager.deleteCard(it) }
            CardDbManager.insertCard(CardInfo(uid = "04A1B2C3", sak = "08", atqa = "0400", cardName = "Office"))
        }

        var result: Resource<List<CardVo>>? = null
        CardPackRepository().getCardLiveData(true).observeForever { result = it }
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(result!!.isSuccess)
        val topic = result!!.data!!.single()
        assertEquals("CARD_PACK", topic.displayType)
        assertEquals("TILING", topic.otherMap?.get("type"))
        val item = topic.itemVoList!!.single()
        assertTrue(item.otherMap?.get("card_data_250707") is BaseCardVo)
        assertEquals((item.otherMap?.get("card_data_250707") as BaseCardVo).type, item.otherMap?.get("card_type_250707"))
    }
}
