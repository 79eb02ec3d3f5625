package app.service

import android.app.Activity
import android.content.Intent
import app.lifecycle.FromHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityServiceTest {

    private fun launch(intent: Intent, caller: String?): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java, intent).create().get()
        shadowOf(activity).setCallingPackage(caller)
        return activity
    }

    @Test
    fun openActionIsParsedAsItsLaunchSource() {
        val intent = Intent(FromHelper.ACTION_OPEN).putExtra(FromHelper.EXTRA_FROM_PKG, "com.example.shop")
        val info = ActivityService().parse(launch(intent, "com.example.caller"), true)

        assertEquals(FromHelper.SOURCE_OPEN_ACTION, info[FromHelper.EXTRA_FROM_START])
        // The fromPkg extra names the source over the calling package.
        assertEquals("com.example.shop", info[FromHelper.EXTRA_FROM_PKG])
        assertEquals("Activity", info[FromHelper.EXTRA_ACTIVITY_NAME])
    }

    @Test
    fun forwardedSourceIsTrustedOnlyFromThisApp() {
        val forwarded = Intent().putExtra(FromHelper.EXTRA_FROM_PKG, "com.example.shop")

        val fromOther = launch(forwarded, "com.example.other")
        val next = Intent()
        ActivityService().handleIntent(fromOther, next)
        assertEquals("com.example.other", next.getStringExtra(FromHelper.EXTRA_FROM_PKG))

        val fromSelf = launch(forwarded, fromOther.packageName)
        val inner = Intent()
        ActivityService().handleIntent(fromSelf, inner)
        assertEquals("com.example.shop", inner.getStringExtra(FromHelper.EXTRA_FROM_PKG))
    }
}
