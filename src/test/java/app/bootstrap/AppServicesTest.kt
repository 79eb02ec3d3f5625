package app.bootstrap

import android.app.Activity
import android.os.Looper
import com.cyvonia.basewallet.CardDataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.SdkBridge

/**
 * The service registry the start rests on: AppServices over DRouter, with the route and service
 * tables written by hand in com.didi.drouter.loader.host.
 */
@RunWith(RobolectricTestRunner::class)
class AppServicesTest {

    @Test
    fun routesAndServicesResolveThroughTheTable() {
        AppServices.initialize(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(Activity::class.java).setup().get()

        var started = false
        AppServices.routeUri("/main/page").start(splash) { result -> started = result.isActivityStarted }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(started)
        assertEquals(
            "com.cyvonia.home.ui.main.MainActivity",
            shadowOf(splash).nextStartedActivity.component?.className
        )
        assertTrue(AppServices.of(SdkBridge::class.java).service is CardDataProvider)
    }
}
