package push

import account.session.ServiceLocator
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import com.jalrovik.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Android 13's notification permission as home's notification card asks for it (the permission
 * service -> PushManager -> PermissionUtils): the app's permission page asks the system, and the
 * user's answer comes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {

    @Test
    fun notificationPermissionGrantedOnTheSystemPromptReachesTheCaller() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: String? = null

        ServiceLocator.getPermissionService().requestPermission(page, { answer = "granted" }, { answer = "denied" })
        shadowOf(Looper.getMainLooper()).idle()

        val prompt = shadowOf(page).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, prompt.component?.className)
        val permissionPage = Robolectric.buildActivity(PermissionActivity::class.java, prompt).setup().get()
        val asked = shadowOf(permissionPage).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        permissionPage.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("granted", answer)
    }
}
