package jsapi.bridge

import account.session.ServiceLocator
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.MatrixCursor
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.Settings
import android.view.WindowManager
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cta2.CtaPassedFlags
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import com.cyvonia.webview.ui.WebPages
import com.cyvonia.webview.ui.WebViewActivity
import com.jalrovik.jsbridge.JsCallMethodCheck
import com.jalrovik.webview.view.LocationCallBackActivity
import com.jalrovik.webview.web.RainbowBridge
import com.platform.usercenter.account.ams.StandInAccountApp
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import apiserver.ApiServerHost
import java.util.concurrent.TimeUnit

/**
 * The JS API groups as a page in the app's web page (WebViewActivity) calls them: its script calls
 * RainbowBridgeEx.rainbowCallNative, and the answer is the RainbowBridge.onComplete script the page is given.
 */
@RunWith(RobolectricTestRunner::class)
class JsApiGroupsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val pageUrl = "https://card.pages.example/index.html"
    private lateinit var activity: WebViewActivity
    private lateinit var webView: WebView

    @Before
    fun openPage() {
        assertTrue(ApiServerHost.await { service.ServiceLocator.getInstance().getService("CONFIG_URL") != null })
        JsCallMethodCheck.getInstance().injectWhiteDomains(listOf("pages.example"))
        JsCallMethodCheck.getInstance().init()
        ServiceLocator.ctaDialogHost.dismiss()
        activity = WebPages.open(pageUrl)
        webView = WebPages.webViewOf(activity)
    }

    @After
    fun declineConsent() {
        AppUtils.setDebuggable(false)
        SharedPrefsHelper.putBoolean(app, CtaPassedFlags.ctaPassedTag, false)
    }

    /** Calls [method] as the page's script does. */
    private fun send(port: Int, method: String, args: JSONObject = JSONObject()) {
        val bridge = shadowOf(webView).getJavascriptInterface(RainbowBridge.BRIDGE_NAME) as RainbowBridge
        bridge.rainbowCallNative("rainbow://JSCommondMethod:$port/$method?$args")
    }

    /** Calls [method] as the page's script does and returns the answer for [port]. */
    private fun call(port: Int, method: String, args: JSONObject = JSONObject()): JSONObject {
        send(port, method, args)
        return answer(port, method)
    }

    private fun answer(port: Int, method: String): JSONObject {
        val prefix = "javascript:RainbowBridge.onComplete($port,"
        assertTrue(method, ApiServerHost.await { shadowOf(webView).lastEvaluatedJavascript?.startsWith(prefix) == true })
        return JSONObject(shadowOf(webView).lastEvaluatedJavascript.removePrefix(prefix).removeSuffix(");"))
    }

    private fun JSONObject.code() = getJSONObject("status").getInt("code")

    @Test
    fun pageControlOnFinishClosesThePage() {
        send(11, "onFinish")

        assertTrue(ApiServerHost.await { activity.isFinishing })
    }

    @Test
    fun deviceInfoNamesThisDevice() {
        val data = call(12, "getDeviceInfo").getJSONObject("data")
        assertEquals(Build.MODEL, data.getString("model"))
    }

    @Test
    fun idsAnswerTheDeviceIdFields() {
        val answer = call(13, "getHeytapID")
        assertEquals(0, answer.code())
        assertTrue(answer.getJSONObject("data").has("oaid"))
    }

    @Test
    fun tokenIsTheSignedInAccountsToken() {
        StandInAccountApp.signIn("1001", "Ann")
        LoginFacade.toActivityLogin(app).observeForever {}
        try {
            assertTrue(ApiServerHost.await { LoginFacade.isLoggedIn() })
            val answer = call(21, "getToken")

            assertEquals(StandInAccountApp.currentToken().accessToken, answer.getJSONObject("data").getString("token"))
        } finally {
            StandInAccountApp.signOut()
            ShadowLooper.idleMainLooper()
        }
    }

    /** openSecure: the page's window is kept out of screenshots and screen recording. */
    @Test
    fun openSecureMarksThePageWindowSecure() {
        assertEquals(0, call(20, "openSecure", JSONObject().put("isOpenSecure", true)).code())

        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun nativeStorageKeepsWhatThePageStores() {
        val set = JSONObject().put("key", "lastCard").put("value", "4321").put("optType", "1").put("scope", "h5_store")
        assertEquals(0, call(14, "useNativeStorage", set).code())

        val get = JSONObject().put("key", "lastCard").put("optType", "2").put("scope", "h5_store")
        assertEquals("4321", call(15, "useNativeStorage", get).getJSONObject("data").getString("value"))
    }

    /** ajaxAgent: the page's request goes out through the app's network stack with the app's headers. */
    @Test
    fun ajaxAgentFetchesForThePageWithTheAppsHeaders() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{\"balance\":12}").addHeader("Content-Type", "application/json"))
        server.start()
        try {
            val args = JSONObject().put("url", server.url("/api/balance").toString()).put("method", "GET").put("header", "{}")
            val answer = call(16, "ajaxAgent", args)

            assertEquals(0, answer.code())
            assertTrue(answer.getJSONObject("data").getString("body").contains("\"balance\":12"))
            val request = server.takeRequest(5, TimeUnit.SECONDS)
            assertNotNull(request)
            assertNotNull(request!!.getHeader("hua"))
        } finally {
            server.shutdown()
        }
    }

    /** ajaxAgent: a page that sends no header argument still gets its request made. */
    @Test
    fun ajaxAgentFetchesForThePageThatSendsNoHeader() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{\"balance\":12}").addHeader("Content-Type", "application/json"))
        server.start()
        try {
            val args = JSONObject().put("url", server.url("/api/balance").toString()).put("method", "GET")
            val answer = call(26, "ajaxAgent", args)

            assertEquals(0, answer.code())
            assertTrue(answer.getJSONObject("data").getString("body").contains("\"balance\":12"))
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun localBroadcastReachesTheAppsReceivers() {
        val received = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("wallet.card.updated"))

        assertEquals(0, call(17, "sendLocalBroadCast", JSONObject().put("action", "wallet.card.updated").put("result", "ok")).code())

        ShadowLooper.idleMainLooper()
        assertEquals("ok", received.single().getStringExtra("result"))
    }

    /** batchStatistics: a well-formed batch is accepted; one without its events is refused. */
    @Test
    fun statisticsBatchIsAcceptedOnlyWhenWellFormed() {
        val event = JSONObject().put("d", JSONObject().put("eventId", "h5_view").toString())
        val batch = JSONObject().put("options", JSONObject().put("server", "1")).put("events", org.json.JSONArray().put(event))
        assertEquals(0, call(18, "batchStatistics", batch).code())

        assertEquals(1, call(19, "batchStatistics", JSONObject().put("options", JSONObject())).code())
        val single = JSONObject().put("category", "h5").put("eventId", "card_open").put("pageId", "p1").put("infoMap", "{\"k\":\"v\"}")
        assertEquals(0, call(22, "reportEventId", single).code())
    }

    /** onPackageInstalled: the page gets an installed app's version code under its package name. */
    @Test
    fun installedPackageIsAnsweredWithItsVersion() {
        val answer = call(24, "onPackageInstalled", JSONObject().put("packageName", app.packageName))

        assertEquals(0, answer.code())
        assertEquals(app.packageName, answer.getJSONObject("data").getString("packageName"))
    }

    /** pickContact: the phone's contact picker opens and the picked contact's name and number go back to the page. */
    @Test
    fun pickedContactGoesBackToThePage() {
        Robolectric.setupContentProvider(ContactsStandIn::class.java, ContactsContract.AUTHORITY)
        send(23, "pickContact")
        ShadowLooper.idleMainLooper()

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        val picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))

        val contact = answer(23, "pickContact").getJSONObject("data")
        assertEquals("Ann Lee", contact.getString("name"))
        assertEquals("+1 555 0100", contact.getString("tel"))
    }

    /** pickContact, the user backs out of the picker: the page is told it failed instead of waiting forever. */
    @Test
    fun cancelledContactPickTellsThePage() {
        send(24, "pickContact")
        ShadowLooper.idleMainLooper()

        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)

        assertNotEquals(0, answer(24, "pickContact").code())
    }

    /**
     * isGpsEnable type 2 with the GPS off: the location settings open through LocationCallBackActivity, and when the
     * user comes back with the GPS on, its broadcast makes the page get the new state.
     */
    @Test
    fun gpsSettingsReturnTellsThePageTheNewGpsState() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        send(25, "isGpsEnable", JSONObject().put("type", 2))
        ShadowLooper.idleMainLooper()

        val callBack = Robolectric.buildActivity(LocationCallBackActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val settings = shadowOf(callBack).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(callBack).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)

        assertTrue(answer(25, "isGpsEnable").getJSONObject("data").getBoolean("isGpsEnable"))
        assertTrue(callBack.isFinishing)
    }

    /** The phone's contacts, as the contacts app would answer for the picked row. */
    class ContactsStandIn : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                .apply { addRow(arrayOf("+1 555 0100", "Ann Lee")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
