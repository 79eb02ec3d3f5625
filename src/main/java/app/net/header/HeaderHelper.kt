/*
 * Builds the HTTP header map that the network layer attaches to requests, filling it with device,
 * locale, account and app-version data, and adds signature headers. buildHeaders does most of the
 * work. It writes the fixed device fields first. It adds identifier and token headers only when
 * ServiceLocator.eService.isCtaShowing() is true. It then merges the result of one signing path:
 * signHeaders when NetworkServices is enabled, otherwise buildOcsHeaders, which also needs OcsTool
 * to allow it. baseInfo and encodedBaseInfo are cached in object fields, and generated ids are
 * stored through SharedPrefsHelper, so repeated calls return the same values.
 */
package app.net.header

import android.os.Build
import android.text.TextUtils
import android.util.Log
import app.storage.SharedPrefsHelper
import app.util2.AesCbcUtil
import app.util2.AppUtils
import app.util2.ByteCodec
import app.util2.DeviceUtils
import app.util2.DigestUtils
import app.util2.NetworkUtils
import app.util2.RomUtils
import app.util2.StringUtils
import app.util6.AesUtils
import app.util6.AppContextProvider
import app.util6.DarkModeUtil
import app.util6.DeviceInfoUtil
import app.util6.EnvDelegate
import app.util6.HashUtils
import app.util6.LanguageMap
import app.util6.Logger
import app.util6.RegionUtil
import app.util6.StdidUtils
import app.network4.NetworkServices
import app.event.AccountFacade
import app.event.AppConfig
import app.event.ComponentRouter
import app.event.LoginFacade
import account.session.ServiceLocator
import com.jalrovik.network.cloudSign.CloudSignHelper
import com.heytap.cdo.OcsTool
import com.nearme.network.internal.NetRequestBase
import com.pririvan.tool.NetworkState
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

object HeaderHelper {
    private val tag = "HeaderHelper"

    private val ONE_STRING = "1"
    private val PID_KEY = "pid"
    private val CINFO_KEY = "cinfo"
    private val CDT_KEY = "cdt"
    private val pl_key = "pl"
    private val RG_KEY = "rg"
    private val nw_key = "nw"
    private val country_key = "country"
    private val oaid_key = "oaid"
    private val SIGN_KEY = "sat"
    private val OCS_KEY = "ocs"
    private val OAK_KEY = "oak"
    private val SG_KEY = "sg"
    private val lct_key = "lct"
    private val TIMESTAMP_KEY = "timestamp"
    /**
     * Caches for baseInfo and encodedBaseInfo; an empty value means the string has not been built
     * yet, so the first getter call builds it and stores it here.
     */
    private var cachedBaseInfo = ""
    private var cachedEncodedBaseInfo = ""
    private val METHOD_GET = "get"
    private val TYPE_KEY = "type"
    private val METHOD_POST = "post"
    private val VALUE_TWO = "2"
    private val VERSION_3_0 = "3.0"
    private val PACKAGE_KEY  = "pack"
    private val AED_KEY = "aed"
    private val OV_KEY = "ov"
    private val THEME_COLOR_KEY = "theme-color"
    /**
     * Preference key under which getRandomId stores its generated id.
     */
    private val RAND_KEY = "rand_221229"
    private val CREDENTIAL_KEY = "credential"
    private val DSTL_KEY = "dstl"
    private val SL_KEY = "sl"
    /**
     * Public constants, unlike most keys here, so other code can refer to the model header name
     * directly.
     */
    const val MODEL_KEY = "--p-c-model--"
    const val SMAT_KEY = "smat"
    private val PROV_KEY = "prov"
    private val CIPHER_T_HEADER = "X-Cipher-T"
    private val SIGN_T_HEADER = "X-Sign-T"
    private val MID_KEY = "mid"
    private val DUID_KEY = "--p-c-duid--"
    private val GAID_KEY = "gaid"
    // android_id
    private val ANID_KEY = "anid"
    private val WTKN_KEY = "wtkn"
    private val ENCODING_UTF8 = "utf-8"
    private val OG_KEY = "ogd"
    private val OCR_STATIC_SUPPORT_KEY = "ocr-static-support"
    private val NSPT_KEY = "nspt"
    private val NCD_KEY = "ncd"
    private val SACC_KEY = "sacc"
    private val HNCD_KEY = "hncd"
    private val MPID_KEY = "mpid"
    private val LITTLE_MODEL_KEY = "littleModel"
    private val MN_KEY = "mn"

    private val ANDROID_ID_KEY = "did"
    private val SLASH = "/"
    private val one = "1"
    private val two = "2"
    private val three = "3"
    /**
     * Set by getDeviceId to one of "1", "2" or "3", recording which fallback step produced the id
     * it returned most recently.
     */
    var idSource = ""

    private val HID_KEY = "hid"


    private val HV_KEY = "hv"
    private val BODY_DIGEST_HEADER = "X-Body-Digest"
    /**
     * Preference key used by getDeviceId to store its generated UUID; it can be changed at runtime
     * through randomUuidKey.
     */
    private var RANDOM_UUID_KEY = "random_uuid"
    /**
     * Appended as the last segment of baseInfo, but only when baseInfo is first built; later
     * changes do not reach the cached string.
     */
    var version = 0

    /**
     * isAddHead alone picks the result: the full header set with an empty cdt, or an empty map.
     */
    fun getHeaders(url: String?, isAddHead: Boolean): HashMap<String, String> {
        return if (isAddHead) {
            buildHeadersWithCdt(null)
        } else {
            HashMap()
        }
    }

    fun getDefaultHeaders(): HashMap<String, String> {
        return buildHeaders(null)
    }

    /**
     * Calls buildHeaders with no request and then sets cdt to an empty string, replacing any cdt
     * value that buildHeaders wrote.
     */
    fun buildHeadersWithCdt(request: NetRequestBase?): HashMap<String, String> {
        val headers = buildHeaders(request)
        headers[CDT_KEY] = ""
        return headers
    }

    /**
     * Any Exception thrown while the map is being filled is logged and swallowed, so callers may
     * get a partly filled map and never an exception.
     */
    fun buildHeaders(request: NetRequestBase?): HashMap<String, String> {
        val header = HashMap<String, String>()
        try {
            val timestamp = System.currentTimeMillis().toString()
            // ocs differs from cinfo: it adds the brand name and version code directly to
            // baseInfo, without the channel, and it is rebuilt on every call.
            var baseInfo = StringBuilder(this.baseInfo).apply {
                append(SLASH)
                append(DeviceUtils.brandName())
                append(SLASH)
                append(AppUtils.getVersionCode(AppContextProvider.instance.context))
            }

            var ocs = try {
                    URLEncoder.encode(baseInfo.toString(), ENCODING_UTF8)
                } catch (e: UnsupportedEncodingException) {
                    baseInfo.toString()
                }

            // nw is written only when isCtaShowing is true. If that check or the network lookup
            // throws, ocs falls back to the raw, un-encoded baseInfo string.
            try {
                if(ServiceLocator.eService.isCtaShowing()) {
                    header[nw_key] = getNetworkType().toString()
                }
            } catch (e: Throwable) {
                ocs = baseInfo.toString()
            }
            header[CINFO_KEY] = encodedBaseInfo
            // 时间戳字段
            header[TIMESTAMP_KEY] = timestamp
            // The same millisecond timestamp goes under both "timestamp" and "t", and it is also
            // the key material for the hv encryption below.
            header["t"] = timestamp
            header[OCS_KEY] = ocs
            header[pl_key] = ComponentRouter.getAppChannel()
            header[lct_key] = getLocaleInfo()
            header[RG_KEY] = userInfo

            header[PACKAGE_KEY] = AppContextProvider.instance.context.let { AppUtils.getPackageName(it) }
            header[AED_KEY] = AppContextProvider.instance.context.let { AppUtils.getVersionName(it) }
            header[OV_KEY] = DeviceInfoUtil.getOtaVersion()
            // theme-color is "2" when the system is in dark mode and "1" otherwise.
            header[THEME_COLOR_KEY] =
                AppContextProvider.instance.context.let { if (DarkModeUtil.isSystemDarkMode(it)) two else one }
            header[MODEL_KEY] = Build.MODEL
            // prov records which signing scheme applies: "3.0" together with the two X-*-T flags
            // when NetworkServices is enabled, which is the signHeaders branch below, otherwise
            // "2.0".
            if (NetworkServices.isEnabled()) {
                header[PROV_KEY] = VERSION_3_0
                header[CIPHER_T_HEADER] = one
                header[SIGN_T_HEADER] = one
            } else {
                header[PROV_KEY] = "2.0"
            }
            header[MPID_KEY] = ComponentRouter.getAppChannel()
            // dstl defaults to "1" only when the request's own header map has no dstl value; with
            // a null request it is always set.
            val dstl = request?.requestHeader?.get(DSTL_KEY)
            if (TextUtils.isEmpty(dstl)) {
                header[DSTL_KEY] = one
            }
            // sign and paramHv are joined into the hvsg argument of the signing calls. Without the
            // isCtaShowing branch, sign stays empty and paramHv uses the SDK random id.
            var sign = ""
            var paramHv = encryptWithSdkId(timestamp)
            // Identifier headers (hid, oaid, the duid key, gaid, anid) and the token headers are
            // added only inside this branch. Here paramHv switches to the device-id encryption,
            // and sign takes the oaid.
            if (ServiceLocator.eService.isCtaShowing()) {
                var oaid =
                    StdidUtils.getOuid() ?: ""
                val duid =
                    StdidUtils.getDuid() ?: ""
                val androidId =
                    DeviceInfoUtil.getAndroidId(AppUtils.getAppContext())
                paramHv = encryptWithDeviceId(timestamp)

                header[HID_KEY] = paramHv
                header[oaid_key] = oaid
                header[DUID_KEY] = duid
                header[GAID_KEY] = StdidUtils.getGaid() ?: ""
                // For a request whose URL contains AppConfig.appSecret, appId or appKey, cdt
                // receives the access token. Any other URL gets wtkn from the id token instead.
                // Both cases put the token's deviceId under did.
                request?.let { req ->
                    val url = req.url
                    val info = LoginFacade.getCurrentToken()
                    Logger.debug(tag, "tmpToken: ${info != null}")
                    if ((url!!.contains(AppConfig.appSecret) || url.contains(AppConfig.appId)) || url.contains(AppConfig.appKey)) {
                        info?.accessTokenValue?.let {
                            header[CDT_KEY] = it
                        }
                        info?.deviceId?.let {
                            header[ANDROID_ID_KEY] = it
                        }
                    } else {
                        // runCatching keeps a failure in getIdToken from aborting the whole header
                        // build; it is only printed.
                        runCatching {
                            AccountFacade.getIdToken()?.let {
                                header[WTKN_KEY] = it
                            }
                            info?.deviceId?.let {
                                header[ANDROID_ID_KEY] = it
                            }
                        }.onFailure {
                            it.printStackTrace()
                        }
                    }
                }
                header[ANID_KEY] = androidId.toString()
                sign = oaid

            }

            // Each of the four NFC headers is written only when getNfcCardService returns
            // non-null, and each block fetches the service again.
            ServiceLocator.getNfcCardService()?.let {
                header[NSPT_KEY] = it.isCardSupported().toString()
            }
            ServiceLocator.getNfcCardService()?.let {
                header[NCD_KEY] = it.isCardRegistered().toString()
            }
            ServiceLocator.getNfcCardService()?.let {
                header[SACC_KEY] = it.isCardActive().toString()
            }
            ServiceLocator.getNfcCardService()?.let {
                header[HNCD_KEY] = it.isNfcEnabled().toString()
            }
            // When EnvDelegate is enabled, pack is overwritten with the context's package name
            // instead of the value from AppUtils.
            if (EnvDelegate.instance.isEnabled()) {
                val pack = "${AppContextProvider.instance.context?.packageName}"
                if (!TextUtils.isEmpty(pack)) {
                    header[PACKAGE_KEY] = pack
                }
            }
            // header[CINFO_KEY] is read back here with !!, so it relies on the cinfo line above
            // having run first. Signing needs a request; with a null request no signature headers
            // are added.
            if (NetworkServices.isEnabled()) {
                request?.let { req ->
                    val signHeader =
                        signHeaders(req, header[CINFO_KEY]!!, timestamp, "${paramHv}${sign}")
                    Logger.debug(tag, "signHeader: $signHeader")
                    header.putAll(signHeader)
                }
            } else {
                // This path runs only when OcsTool.f().i() returns true. It writes oak from
                // OcsTool.b and merges buildOcsHeaders. Any Throwable is logged, and the headers
                // added so far are kept.
                if (OcsTool.f().i()) {
                    try {
                        header[OAK_KEY] = OcsTool.b("103")
                        request?.let { req ->
                            header.putAll(
                                buildOcsHeaders(
                                    req,
                                    ocs,
                                    timestamp,
                                    "${paramHv}${sign}"
                                )
                            )
                        }
                    } catch (th : Throwable) {
                        Log.e(tag, th.localizedMessage)
                    }
                }
            }
            header[LITTLE_MODEL_KEY] = DeviceInfoUtil.getLittletailModel()
            header[MN_KEY] = StringUtils.encodeIfNonPrintable(DeviceInfoUtil.getMarketName())

            Logger.debug(tag, "headers: ${header.keys}")
        } catch (e: Exception) {
            Log.d(tag, "initHeader got exception: ${e.message}")
        }
        return header
    }

    /**
     * The accessors below only return the private key names and fixed values, so other classes can
     * read or write the same headers.
     */
    fun getMethodGet(): String {
        return METHOD_GET
    }

    fun getTypeKey(): String {
        return TYPE_KEY
    }

    fun getMethodPost(): String {
        return METHOD_POST
    }

    fun getAnidKey(): String {
        return ANID_KEY
    }

    fun getGaidKey(): String {
        return GAID_KEY
    }

    fun getPidKey(): String {
        return PID_KEY
    }

    fun getMidKey(): String {
        return MID_KEY
    }

    fun getCinfoKey(): String {
        return CINFO_KEY
    }


    fun getHvKey(): String {
        return HV_KEY
    }

    fun getBodyDigestHeader(): String {
        return BODY_DIGEST_HEADER
    }

    fun getSignKey(): String {
        return SIGN_KEY
    }

    fun getWtknKey(): String {
        return WTKN_KEY
    }

    fun getOcsKey(): String {
        return OCS_KEY
    }

    fun getOakKey(): String {
        return OAK_KEY
    }


    fun getSgKey(): String {
        return SG_KEY
    }

    fun getDstlKey(): String {
        return DSTL_KEY
    }

    fun getCredentialKey(): String {
        return CREDENTIAL_KEY
    }

    fun getRandKey(): String { return RAND_KEY }

    fun getSlKey(): String { return SL_KEY }

    fun getPackageKey(): String {
        return PACKAGE_KEY
    }

    fun getAedKey(): String {
        return AED_KEY
    }

    fun getOvKey(): String {
        return OV_KEY
    }

    fun getThemeColorKey(): String {
        return THEME_COLOR_KEY
    }

    fun getProvKey(): String {
        return PROV_KEY
    }

    fun getTimestampKey(): String {
        return TIMESTAMP_KEY
    }

    fun getAndroidIdKey(): String {
        return ANDROID_ID_KEY
    }

    fun getNetworkKey(): String {
        return nw_key
    }

    /**
     * Compares states by getName(). Null maps to -1, unavailable to 0, Wi-Fi to 1, 2G to 2, 3G to
     * 3 and 4G to 4; any other state, such as 5G, also gives -1.
     */
    fun getNetworkType(): Int {
        val type: NetworkState? =
            NetworkUtils.getCurrentNetworkState(AppContextProvider.instance.context)
        if (type == null) {
            return -1
        }
        return if (NetworkState.UNAVAILABLE.getName() == type.getName()) {
            0
        } else if (NetworkState.WIFI.getName() == type.getName()) {
            1
        } else if (NetworkState.NET_2G.getName() == type.getName()) {
            2
        } else if (NetworkState.NET_3G.getName() == type.getName()) {
            3
        } else if (NetworkState.NET_4G.getName() == type.getName()) {
            4
        } else {
            -1
        }
    }

    fun getDuidKey(): String {
        return DUID_KEY
    }

    fun getOaidKey(): String {
        return oaid_key
    }

    fun getRegionKey(): String {
        return RG_KEY
    }

    fun getCountryKey(): String {
        return country_key
    }

    fun getCdtKey(): String {
        return CDT_KEY
    }

    fun getPlKey(): String {
        return pl_key
    }

    fun getLctKey(): String {
        return lct_key
    }
    fun getNcdKey(): String {
        return NCD_KEY
    }
    fun getNsptKey(): String {
        return NSPT_KEY
    }
    fun getSaccKey(): String {
        return SACC_KEY
    }
    fun getHncdKey(): String {
        return HNCD_KEY
    }

    fun getHidKey(): String {
        return HID_KEY
    }

    /**
     * The three encrypt helpers return "Ox_Ox" followed by an AES ciphertext of an id, keyed by
     * the padded bigKey (the timestamp in buildHeaders). Any exception gives "", with no prefix.
     */
    fun encryptWithRandomId(bigKey: String?): String {
        val randomId = getRandomId()
        return try {
            "Ox_Ox${AesCbcUtil.encrypt(randomId, AesCbcUtil.padKey(bigKey))}"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Uses RandomIdHelper's id and AesUtils, not this object's getRandomId and AesCbcUtil. A null
     * bigKey throws at !!, which is caught and returns "".
     */
    fun encryptWithSdkId(bigKey: String?): String {
        val randomId: String = RandomIdHelper.getRandomId()

        return try {
            "Ox_Ox${
                AesUtils.encryptAes(
                    randomId,
                    AesUtils.padKey(bigKey!!)
                )
            }"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun encryptWithDeviceId(bigKey: String?): String {
        return try {
            val deviceId = getDeviceId()
            "Ox_Ox${AesCbcUtil.encrypt(deviceId, AesCbcUtil.padKey(bigKey))}"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Pattern.matcher(...).matches() with this pattern is true for strings made only of digits,
     * including the empty string.
     */
    var numericPattern: Pattern = Pattern.compile("[0-9]*")

    /**
     * Result example: language "zh" and country "CN" with providedRegion "CN" gives "zh-CN;CN".
     * With an empty providedRegion the ";..." part is left out.
     */
    fun getLocaleInfo(): String {
        Logger.debug("TAG", "getLocaleInfo: getAppRegion")
        val systemRegion = RegionUtil.providedRegion
        val mainLocale = RegionUtil.systemLocale
        var localeOld =
            "${mainLocale.getLanguage()}-${mainLocale.getCountry()}"
        if (!TextUtils.isEmpty(systemRegion)) {
            localeOld = "${localeOld};${systemRegion}"
        }
        return localeOld
    }

    /**
     * Fallback chain. It uses the DeviceUtils id as is (idSource "1"). When that id equals the
     * fixed zero string, it tries the Android id (idSource "2"). If that is empty, it uses a
     * stored UUID, creating and saving one the first time (idSource "3"). Either fallback is
     * prefixed with "RD".
     */
    fun getDeviceId(): String {
        var hid = DeviceUtils.getDeviceId(AppContextProvider.instance.context)
        idSource = one
        if ("000000000000000" == hid) {
            hid = AppContextProvider.instance.context?.let { DeviceInfoUtil.getAndroidId(it) }
            idSource = two
            if (TextUtils.isEmpty(hid)) {
                var randomUUID: String? =
                    SharedPrefsHelper.getValue(RANDOM_UUID_KEY, "")
                if (TextUtils.isEmpty(randomUUID)) {
                    randomUUID = UUID.randomUUID().toString()
                    SharedPrefsHelper.setValue(RANDOM_UUID_KEY, randomUUID)
                }
                hid = randomUUID
                idSource = three
            }
            // The prefix applies to both fallbacks; for example, an Android id "abc" is returned
            // as "RDabc".
            hid = "RD${hid}"
        }
        return hid!!
    }

    /**
     * Synchronized, so concurrent first calls cannot each create and store a different id; after
     * the first store, every call returns the saved value.
     */
    @Synchronized
    fun getRandomId(): String {
        val rand: String = RAND_KEY
        val decrypt: String = SharedPrefsHelper.getValue(rand, "")
        if (!TextUtils.isEmpty(decrypt)) {
            Logger.debug("RandomIdHelper", "old randrom id=" + decrypt)
            return decrypt
        }
        val secureRandom = SecureRandom()
        secureRandom.setSeed(System.currentTimeMillis() + 168584)
        val randomNumber = secureRandom.nextLong()
        // The raw id joins a random long and a UUID with "-". It is then passed through
        // HashUtils.encryptPassword, and only that result is stored and returned.
        val rawRandomId = randomNumber.toString() + "-" + UUID.randomUUID()
        val randomId: String = HashUtils.encryptPassword(rawRandomId)
        SharedPrefsHelper.setValue(rand, randomId)
        return randomId
    }

    /**
     * Recomputed on each read: MD5 hex of getDeviceId(), which also updates idSource; any
     * exception gives "".
     */
    val deviceIdMd5: String
        get() {
            return try {
                DigestUtils.md5Hex(getDeviceId())
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    /**
     * Joins ROM brand, model, SDK version, OS version, app version and version with "/", for
     * example ".../1.0/0" when version is 0. It is built once per process and then served from
     * cachedBaseInfo.
     */
    val baseInfo: String
        get() {
            if (!TextUtils.isEmpty(cachedBaseInfo)) {
                return cachedBaseInfo
            }
            val sdkVersion = DeviceUtils.sdkVersion()
            val osVersion = DeviceUtils.osVersion()
            val romBrand = RomUtils.getRomBrand(AppContextProvider.instance.context)
            val model = Build.MODEL
            val appVersion = DeviceUtils.appVersion()
            val sb = StringBuilder(
                romBrand
            ).apply {
                append(SLASH)
                append(model)
                append(SLASH)
                append(sdkVersion)
                append(SLASH)
                append(osVersion)
                append(SLASH)
                append(appVersion)
                append(SLASH)
                append(version)
            }
            cachedBaseInfo = sb.toString()
            return cachedBaseInfo
        }

    /**
     * Appends the app channel and version code to baseInfo, then URL-encodes the whole string, so
     * each "/" becomes "%2F". It is cached like baseInfo and used as the cinfo header and as the
     * start of the signed text.
     */
    val encodedBaseInfo: String
        get() {
            if (!TextUtils.isEmpty(cachedEncodedBaseInfo)) {
                return cachedEncodedBaseInfo
            }
            val sb = StringBuilder(baseInfo)
            sb.append(SLASH)
            sb.append(
                ComponentRouter.getAppChannel()
            )
            sb.append(SLASH)
            sb.append(AppUtils.getVersionCode(AppContextProvider.instance.context))
            var encodedBaseInfo: String
            encodedBaseInfo = try {
                URLEncoder.encode(sb.toString(), "utf-8")
            } catch (e: UnsupportedEncodingException) {
                sb.toString()
            }
            cachedEncodedBaseInfo = encodedBaseInfo
            return cachedEncodedBaseInfo
        }

    val one1: String
        get() = one

    val two1: String
        get() = two

    val three1: String
        get() = three

    val separator: String
        get() = SLASH
    val version3_0: String
        get() = VERSION_3_0

    val valueTwo: String
        get() = VALUE_TWO

    /**
     * Writing this changes the preference key that getDeviceId uses for its stored UUID; a UUID
     * saved under the old key is no longer found.
     */
    var randomUuidKey: String
        get() = RANDOM_UUID_KEY
        set(value) {
            RANDOM_UUID_KEY = value
        }

    val cipherTHeaderKey: String
        get() = CIPHER_T_HEADER

    val signTHeaderKey: String
        get() = SIGN_T_HEADER

    /**
     * Form is token country/SIM country/system country/region. With no current token the first
     * segment is empty, so the string starts with "/".
     */
    val userInfo: String
        get() {
            val sb = StringBuilder()
            val info = LoginFacade.getCurrentToken()
            return sb.append(info?.country?:"").append(SLASH).append(RegionUtil.simCountry)
                .append(SLASH).append(RegionUtil.systemCountry).append(SLASH)
                .append(RegionUtil.getRegion()).toString()
        }

    /**
     * localeLanguage is built only for the log line; the result comes from LanguageMap using the
     * language code alone.
     */
    val languageTag: String
        get() {
            val mainLocale = RegionUtil.systemLocale
            val localeLanguage =
                "${mainLocale.getLanguage()}-${mainLocale.getCountry()}"
            Log.d(tag, "locale: $localeLanguage")
            return LanguageMap.getRegionMark(mainLocale.getLanguage())
        }

    /**
     * Returns "" for a null request, a null body, or a body of length 2 or less (for example
     * "{}"). Otherwise it returns the SHA-256 of the body bytes encoded by ByteCodec; debuggable
     * builds also log the hex.
     */
    @Throws(IOException::class)
    fun getBodyDigest(request: NetRequestBase?): String? {
        if (request == null || request.requestBody == null) {
            return ""
        }
        val length: Long = request.requestBody?.length ?: 0
        return if (length.toInt() <= 2) {
            ""
        } else {
            request?.requestBody?.let { body ->
                if (AppUtils.isDebuggableApp(AppContextProvider.instance.context)) {
                    Logger.debug("HeaderHelper", "getBodySha256 hex: ${DigestUtils.bytesToHex(body.content)}")
                }
                ByteCodec.encode(HashUtils.sha256Bytes(body.content))
            }
        } ?: ""
    }

    /**
     * hvsg is not part of this signature. Signed text: cinfo + query + method + body digest +
     * timestamp, lowercased in the root locale.
     */
    fun signHeaders(request: NetRequestBase?, cinfo: String, timestamp: String, hvsg: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        var uri: URI? = null
        var query: String? = ""
        var path: String? = ""
        // A URL that fails to parse only prints the error, leaving query and path empty, so
        // signing still goes ahead without them. path is only logged.
        val aUrl = request?.url.orEmpty()
        try {
            uri = URI(aUrl)
            query = uri.query
            if (TextUtils.isEmpty(query)) {
                query = ""
            }
            path = uri.path
            if (TextUtils.isEmpty(path)) {
                path = ""
            }
        }  catch (e: URISyntaxException) {
            e.printStackTrace()
        }

        return try {
            val body = getBodyDigest(request)
            // Any request whose type header is not exactly "get", including one with no request,
            // is signed as "post". For example, a GET to ...?a=1 with cinfo C, empty digest and
            // timestamp T signs "Ca=1getT" after lowercasing.
            val method = request?.requestHeader?.get(TYPE_KEY).equals(METHOD_GET)
            val signBuilder = StringBuilder(cinfo)
            signBuilder.append(query)
            signBuilder.append(if (method) METHOD_GET else METHOD_POST)
            signBuilder.append(body)
            signBuilder.append(timestamp)

            Logger.debug(tag, "path: $path, signBuilder:$signBuilder")
            // Uses the request's own areaCode when it has one, otherwise the value from getLogUrl;
            // it is passed to macSign2 with the context.
            var areaCode = request?.areaCode
            if(TextUtils.isEmpty(areaCode)){
                areaCode = ServiceLocator.getM2Service().getLogUrl()
            }
            Logger.info(tag, "areaCode: $areaCode")
            val signature = ByteCodec.encode(
                CloudSignHelper.macSign2(
                    AppContextProvider.instance.context, areaCode,
                    signBuilder.toString().lowercase(Locale.ROOT).toByteArray()
                )
            )
            // Both headers are written only after the signature succeeds; if anything above
            // throws, the returned map is empty.
            headers[BODY_DIGEST_HEADER] = body!!
            headers[SIGN_KEY] = signature
            Logger.debug(tag, "sign: $signature")

            headers
        } catch (th: Throwable) {
            Logger.logThrowable(tag, th)
            headers
        }
    }

    /**
     * Builds the signing text from ocs, timestamp, hvsg, path and query, in that order; the URL
     * parsing matches signHeaders. OcsTool.c's result goes into sat. If that step throws, it
     * returns at once, so no sg header is produced.
     */
    fun buildOcsHeaders(request: NetRequestBase?, ocs: String, timestamp: String, hvsg: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        var uri: URI? = null
        var query: String? = ""
        var path: String? = ""
        val aUrl = request?.url.orEmpty()
        try {
            uri = URI(aUrl)
            query = uri.query
            if (TextUtils.isEmpty(query)) {
                query = ""
            }
            path = uri.path
            if (TextUtils.isEmpty(path)) {
                path = ""
            }
        }  catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        Logger.debug(tag, "path: $path")
        Logger.debug(tag, "path: $path")
        var sat = ""
        try {
            val signBuilder = StringBuilder(ocs)
            signBuilder.append(timestamp)
            signBuilder.append(hvsg)
            signBuilder.append(path)
            signBuilder.append(query)
            Logger.debug(tag, "path: $path, signBuilder:$signBuilder")
            sat = OcsTool.c(signBuilder.toString(), signBuilder.length)
            Logger.debug(tag, "path: $path, sign:$sat")
            headers[SIGN_KEY] = sat
        } catch (th : Throwable) {
            Log.e(tag, th.localizedMessage)
            return headers
        }

        try {
            // Path and query are joined and URL-encoded before being passed to OcsTool.d along
            // with hvsg+timestamp and sat. If encoding fails, the raw joined string is used.
            val runningPath = "${path}${query}"
            var ecode = runningPath

            try {
                ecode = URLEncoder.encode(runningPath, ENCODING_UTF8)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            val sg = OcsTool.d(request, ecode, "${hvsg}${timestamp}", sat)

            // A failure here is only logged, leaving sat as the single header returned.
            headers[SG_KEY] = sg
        } catch (th : Throwable) {
            Log.e(tag, th.localizedMessage)
        }
        return headers
    }
}
