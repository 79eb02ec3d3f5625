package com.cyvonia.cardpack.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.AppContextProvider
import com.didi.drouter.api.DRouter
import com.pririvan.shell.launch.AppLifecycleMonitor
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The card pack as the app opens it: route /cardPack/main, consent already given. With no card
 * server reachable, the repository falls back to the saved access cards, and the switcher shows
 * them. A screen-off broadcast then closes the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // PlatApplication does not start under Robolectric yet
class CardPackActivityTest {

    @Test
    fun route_showsTheSavedCards_andScreenOffClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        // As PlatApplication.attachBaseContext does.
        AppContextProvider.setContext(app)
        AppUtils.setAppContext(app)
        AppContextHolder.setAppContext(app)
        FakeAndroidKeyStore.install()
        CardDbManager.init(app, WalletAccessCardDbMgr::class.java)
        runBlocking {
            CardDbManager.queryAll()?.forEach { CardDbManager.deleteCard(it) }
            CardDbManager.insertCard(CardInfo(uid = "04A1B2C3", sak = "08", atqa = "0400", cardName = "Office"))
        }
        SharedPrefsHelper.putBoolean(app, "cta_is_passed_0617", true)
        // As LaunchManager does at start: the page tracking that tells which activity is on top.
        AppLifecycleMonitor().registerCallbacks(app)

        DRouter.build("/cardPack/main").start(app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CardPackActivity::class.java.name, started.component?.className)
        val controller = Robolectric.buildActivity(CardPackActivity::class.java, started).setup()
        val activity = controller.get()

        val fragment = waitFor { activity.supportFragmentManager.findFragmentById(com.cyvonia.baseui.R.id.commFlContainer) as? CardPackFragment }
        val switcher = fragment.binding.csl
        assertEquals(1, waitFor { switcher.adapter?.getItemCount()?.takeIf { it > 0 } })
        assertTrue(switcher.isShown)

        activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    private fun <T> waitFor(get: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
