/*
 * Collects launch-tracking data for an Activity into a String map: page name, a dump of its
 * intent, calling package, channel and carrier info, a launch-source code under fromStart, a
 * source URL and a system-app flag. buildInfoMap drives the private add* helpers, and addFromStart
 * must run before the StartUpTracker calls that copy its result. The packageInfo field is shared
 * state, filled on the first successful lookup and reused by later calls. reportMarketPackages
 * only writes to the log.
 */
package app.lifecycle

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Parcelable
import android.text.TextUtils
import app.util2.AppUtils as AppConfig
import app.util6.Logger
import app.util6.DeviceInfoUtil as SystemInfoHelper
import com.cyvonia.basic.interfaces.CyvoNiaTrackPage

internal object FromHelper {
    val TAG = "FromHelper"
    const val CATEGORY_LAUNCHER = "android.intent.category.LAUNCHER"
    const val EXTRA_FROM_START = "fromStart"
    const val SOURCE_DEFAULT = "0"
    const val SOURCE_LAUNCHER = "1"
    const val SOURCE_OPEN_ACTION = "5"
    const val SOURCE_NFC_FIELD = "7"
    const val SOURCE_SYSSETTING_OPEN = "6"
    const val SOURCE_INTENT_ACTION = "8"
    const val EXTRA_ACTIVITY_NAME = "activity_name"
    const val EXTRA_FROM_PKG = "fromPkg"
    const val EXTRA_PAGE_CONTAINER_NAME = "pageContainerName"
    const val EXTRA_START_TYPE = "startType"
    const val EXTRA_BIZ_TYPE = "bizType"
    const val EXTRA_URL = "url"
    const val EXTRA_LANDING_PAGE_URL = "landingPageURL"
    const val EXTRA_SYSTEM_APP = "systemApp"
    const val ACTION_SYSSETTING_OPEN = "heytap.wallet.intent.action.syssetting.OPEN"
    const val ACTION_OPEN = "heytap.wallet.intent.action.OPEN"
    /**
     * Shared cache for buildInfoMap; if getPackageInfo throws, it stays null and the next call
     * tries again.
     */
    var packageInfo: PackageInfo? = null

    private fun addSystemInfo(infoMap: HashMap<String, String>) {
        infoMap["scnl"] = SystemInfoHelper.getChannelInfo()
        infoMap["scri"] = SystemInfoHelper.getPipelineCarrier()
    }

    /**
     * Standard NFC dispatch actions, filled once by the init block; an intent with any of them
     * counts as a tag launch.
     */
    private val NFC_ACTIONS: ArrayList<String> = ArrayList();

    init {
        NFC_ACTIONS.add("android.nfc.action.NDEF_DISCOVERED")
        NFC_ACTIONS.add("android.nfc.action.TECH_DISCOVERED")
        NFC_ACTIONS.add("android.nfc.action.TAG_DISCOVERED")
    }

    /**
     * First match wins: launcher category plus source bounds gives 1, an NFC dispatch action or
     * Tag extra gives 8, the RF-field extra gives 7, the settings action gives 6 and the open
     * action gives 5. Otherwise the fromStart query parameter of the deep link is used, then that
     * of url; if both are empty, the 0 preset by buildInfoMap stays. Example: a deep link ending
     * in ?fromStart=3 with none of those actions records 3.
     */
    private fun addFromStart(
        intent: Intent,
        infoMap: HashMap<String, String>,
        deepLink: Uri?,
        url: String?
    ) {
        val categories = intent.categories
        val action = intent.action
        if (categories != null && categories.contains(CATEGORY_LAUNCHER) && intent.sourceBounds != null) {
            infoMap[EXTRA_FROM_START] = SOURCE_LAUNCHER
            return
        }

        // 判断是否通过nfc标签启动应用
        if (NFC_ACTIONS.contains(action) || isNfcTag(intent)) {
            infoMap[EXTRA_FROM_START] = SOURCE_INTENT_ACTION
        } else if (isRfFieldOn(intent)) {
            infoMap[EXTRA_FROM_START] = SOURCE_NFC_FIELD
        } else if (isSysSettingOpen(intent)) {
            infoMap[EXTRA_FROM_START] = SOURCE_SYSSETTING_OPEN
        } else if (isOpenAction(intent)) {
            infoMap[EXTRA_FROM_START] = SOURCE_OPEN_ACTION
        } else {
            // Uri.getQueryParameter throws on non-hierarchical URIs; such a throw reaches
            // buildInfoMap's catch, which stores the message under error and returns early.
            var fromStart = deepLink?.getQueryParameter(EXTRA_FROM_START) ?: ""
            if (TextUtils.isEmpty(fromStart) && url != null) {
                val urlUri = Uri.parse(url)
                fromStart = if (urlUri != null) {
                    urlUri.getQueryParameter(EXTRA_FROM_START) ?: ""
                } else ""
            }
            if (!TextUtils.isEmpty(fromStart)) {
                infoMap[EXTRA_FROM_START] = fromStart
            }
        }
    }

    /**
     * True only when EXTRA_TAG holds an NFC Tag; a null intent or a missing extra gives false.
     */
    private fun isNfcTag(intent: Intent?): Boolean {
        return intent?.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) is Tag
    }

    private fun isRfFieldOn(intent: Intent?): Boolean {
        return intent?.getStringExtra("nfc_action") == "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED"
    }

    private fun isOpenAction(intent: Intent?): Boolean {
        return intent?.action == ACTION_OPEN
    }

    fun isSysSettingOpen(intent: Intent?): Boolean {
        return intent?.action == ACTION_SYSSETTING_OPEN
    }

    /**
     * The fromPkg extra overrides the caller found by CallingPackageHelper whenever it is present,
     * even as an empty string; StartUpTracker.attachFromPkg is what puts that extra on outgoing
     * intents. If both are null, no entry is written.
     */
    private fun addFromPkg(activity: Activity, infoMap: HashMap<String, String>) {
        var pkg = CallingPackageHelper.getCallingPackage(activity)
        val fromPkg = activity.intent.getStringExtra(EXTRA_FROM_PKG)
        if (fromPkg != null) {
            pkg = fromPkg
        }
        if (pkg != null) {
            infoMap[EXTRA_FROM_PKG] = pkg
        }
    }

    /**
     * Precedence is intent data, then the url argument, then the intent action, then a non-empty
     * url extra, then the track-page name; an empty result falls back to the simple class name.
     * Because the action is checked first, the url extra is read only for intents without an
     * action. Example: with no data or url and action android.intent.action.MAIN, that action
     * string is stored.
     */
    private fun addUrl(
        deepLink: Uri?,
        url: String?,
        intent: Intent,
        activity: Activity,
        infoMap: HashMap<String, String>
    ) {
        var sourceUrl: String = url ?: ""
        if (deepLink != null) {
            sourceUrl = deepLink.toString()
        } else if (url != null) {
            // the given url is used as is
        } else if (intent.action != null) {
            sourceUrl = intent.action.toString()
        } else if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_URL))) {
            sourceUrl = intent.getStringExtra(EXTRA_URL) ?: "";
        } else if (getTrackPage(activity) != null) {
            sourceUrl = getTrackPage(activity)?.name ?: ""
        }
        if (TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = activity.javaClass.simpleName
        }
        infoMap[EXTRA_URL] = sourceUrl
    }

    /**
     * Returns the class's track-page annotation, or null when the activity class is not annotated.
     */
    private fun getTrackPage(activity: Activity): CyvoNiaTrackPage? {
        return activity.javaClass.getAnnotation(CyvoNiaTrackPage::class.java)
    }

    /**
     * Returns an empty map for a null activity or one without an intent. fromStart is preset to 0
     * and activity_name is set before the try, so both survive a failure. Any exception in the
     * first block adds error and returns without systemApp. A failure in the second block is
     * caught and ignored, and it only drops systemApp.
     */
    fun buildInfoMap(activity: Activity?, isColdStart: Boolean = false): HashMap<String, String> {
        val infoMap = HashMap<String, String>()
        if (activity != null && activity.intent != null) {
            infoMap[EXTRA_FROM_START] = "0"
            val page = getTrackPage(activity)
            if (page != null && !TextUtils.isEmpty(page.name)) {
                infoMap[EXTRA_ACTIVITY_NAME] = page.name
            } else {
                infoMap[EXTRA_ACTIVITY_NAME] = activity.javaClass.simpleName
            }
            val intent = activity.intent
            try {
                infoMap["intent"] = IntentDescriber.describeIntent(intent)
                val deepLink = intent.data
                // url comes from the schemeUrl extra, or from the deepLink extra when schemeUrl is
                // missing or empty; it may still be null.
                var url = intent.getStringExtra("schemeUrl")
                if (null == url || url.isEmpty()) {
                    url = intent.getStringExtra("deepLink")
                }
                addFromPkg(activity, infoMap)
                addSystemInfo(infoMap)
                addFromStart(intent, infoMap, deepLink, url)
                // Every call overwrites the tracker's sub source; the main source changes only on
                // a cold start.
                StartUpTracker.setSubStartUp(infoMap[EXTRA_FROM_START] ?: SOURCE_DEFAULT)
                if (isColdStart) {
                    StartUpTracker.setMainStartUp(
                        infoMap[EXTRA_FROM_START] ?: SOURCE_DEFAULT
                    )
                }
                addUrl(deepLink, url, intent, activity, infoMap)
            } catch (e: Exception) {
                infoMap["error"] = e.message ?: ""
                Logger.logThrowable(TAG, e)
                return infoMap
            }

            try {
                if (packageInfo == null) {
                    packageInfo =
                        activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_CONFIGURATIONS)
                }
                infoMap[EXTRA_SYSTEM_APP] = AppConfig.isSystemApp(packageInfo).toString()
            } catch (e: Exception) {
            }
        }
        return infoMap
    }

    /**
     * Logs the package of each activity that resolves a VIEW intent for the market scheme, using
     * an empty name when activityInfo is null. A null activity does nothing; exceptions are
     * printed and logged.
     */
    fun reportMarketPackages(context: Activity?) {
        if (context != null) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.addCategory("android.intent.category.DEFAULT")
                intent.data = Uri.parse("market://details?id=")
                val packageManager = context.packageManager
                val infoList =
                    packageManager.queryIntentActivities(intent, 0)
                val count = infoList.size
                for (i in 0 until count) {
                    val resolveInfo = infoList[i]
                    val ai = resolveInfo.activityInfo
                    val pn = ai?.packageName ?: ""
                    Logger.debug("AppLifecycleMonitor", "pkg = $pn")
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Logger.debug("AppLifecycleMonitor", "获取应用市场失败：" + e.message)
            }
        }
    }
}
