package com.cyvonia.webview.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import apiserver.ApiServerHost
import com.jalrovik.jsbridge.JsApiLookup
import com.jalrovik.jsbridge.JsCallMethodCheck
import com.jalrovik.permission.PermissionActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A page's file input (<input type=file>) in the app's web page: the page's chrome client hands it to the web
 * module's file chooser (FileChooserManager), which opens the picker or, for a capture, asks for the camera
 * (PermissionActivity) and shoots into a file of the app's FileProvider; the result goes back to the page.
 */
@RunWith(RobolectricTestRunner::class)
class WebFileChooserTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var chosen: Array<Uri>? = null
    private var answered = false
    private val toPage = ValueCallback<Array<Uri>> { answered = true; chosen = it }

    @Before
    fun allowThePage() {
        assertTrue(ApiServerHost.await { JsApiLookup.getInstance().getApiInfo("useNativeInputResource") != null })
        JsCallMethodCheck.getInstance().injectWhiteDomains(listOf("pages.example"))
        JsCallMethodCheck.getInstance().init()
    }

    private fun fileInput(accept: String, capture: Boolean) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(accept)
        override fun isCaptureEnabled() = capture
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    private fun showChooser(accept: String, capture: Boolean): WebViewActivity {
        val pageUrl = "https://card.pages.example/upload.html"
        val activity = WebPages.open(pageUrl)
        val webView = WebPages.webViewOf(activity)
        // what the WebView reports when the page starts loading (Robolectric's WebView loads nothing)
        shadowOf(webView).webViewClient.onPageStarted(webView, pageUrl, null)
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, toPage, fileInput(accept, capture)))
        return activity
    }

    @Test
    fun pickedPictureGoesBackToThePage() {
        val activity = showChooser("image/*", false)

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))

        assertArrayEquals(arrayOf(picked), chosen)
    }

    /** Backing out of the picker hands the page's activity a null Intent: the page is told that nothing was picked. */
    @Test
    fun cancelledPickAnswersThePageWithNoFile() {
        val activity = showChooser("image/*", false)

        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)

        assertTrue(answered)
        assertNull(chosen)
    }

    @Test
    fun captureAsksForTheCameraThenShootsIntoTheAppsFileProvider() {
        val activity = showChooser("image/*", true)

        val ask = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, ask.component?.className)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), ask.getStringArrayExtra("key_permission_request_arr"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
            .onRequestPermissionsResult(999, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.heytap.wallet.provider", photo.authority)
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent())

        assertArrayEquals(arrayOf(photo), chosen)
    }
}
