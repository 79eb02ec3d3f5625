package account

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.event.LoginFacade
import app.util6.ForegroundTaskQueue
import com.platform.usercenter.account.ams.StandInAccountApp
import eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Region change as the app joins it: a new token on "event_token_update" -> AppRegionManager (registered at start). */
@RunWith(RobolectricTestRunner::class)
class RegionChangeTest : AccountTestBase() {

    private fun logIn(ssoid: String, name: String, country: String) {
        StandInAccountApp.signIn(ssoid, name, country)
        LoginFacade.getOutData().first()
        LoginFacade.toActivityLogin(app).first()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun userOfAnotherRegionIsAnnouncedAndToldByDialogInForeground() {
        Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        }.setup()
        // The app in the background, as AppLifecycleMonitor leaves it on the process's ON_STOP: in the JVM's first test
        // ProcessLifecycleOwner follows this test's pages (ProcessStart), so the page just resumed put it in the foreground.
        ForegroundTaskQueue.setBackground()
        val regions = mutableListOf<Any?>()
        EventBus.getInstance().with("EVENT_APP_SERVICE_REGION_CHANGED").subscribe { regions.add(it) }
        logIn("2001", "Eve", "CN")
        val before = ShadowDialog.getLatestDialog()
        regions.clear()

        logIn("2002", "Fay", "SG")
        assertEquals(listOf<Any?>("SG"), regions)
        assertSame(before, ShadowDialog.getLatestDialog())

        // What AppLifecycleMonitor does on the process's ON_START (ProcessLifecycleOwner follows no page of a later test).
        ForegroundTaskQueue.onForeground()
        try {
            logIn("2001", "Eve", "CN")
        } finally {
            ForegroundTaskQueue.setBackground()
        }
        assertEquals(listOf<Any?>("SG", "CN"), regions)
        val dialog = ShadowDialog.getLatestDialog()
        assertNotSame(before, dialog)
        assertTrue(dialog.isShowing)
    }
}
