/*
 * Rewrites URLs to carry a device identifier. addId tries three approaches in order, and the first
 * one that applies wins: replace {android_id}, {gaid} or {duid} parameter values; insert idValue
 * after an addIdType pair; or substitute replaceIdType markers. Every approach gets the identifier
 * from resolveIdValue, which returns "-2" when the feature flag is off and "-1" for unknown types
 * or a missing DUID. The placeholder and replaceIdType approaches turn the pair into "aa=bb" when
 * no usable id comes back. The addIdType approach writes whatever value it gets.
 */
package urlutil

import android.net.Uri
import android.util.Log
import app.event.FeatureFlags
import app.util6.Logger
import app.web.UrlParser

object AddIdHelper {
    private const val TAG = "AddIdHelper"
    private const val ADD_ID_TYPE_KEY = "addIdType"  //addIdType=1
    private const val ID_VALUE_KEY  = "idValue"
    private const val REPLACE_ID_TYPE_KEY = "replaceIdType"
    private const val ANDROID_ID_PLACEHOLDER = "{android_id}"
    private const val GAID_PLACEHOLDER = "{gaid}"
    private const val DUID_PLACEHOLDER = "{duid}"

    private const val ID_TYPE_ANDROID_ID = "1"
    private const val ID_TYPE_GAID = "2"
    private const val ID_TYPE_DUID = "3"

    /**
     * Returns the trimmed original URL when no type is found, the id resolves to null, or parsing
     * throws.
     */
    fun addIdByAddIdType(url : String?) : String? {
        try {
            Logger.info(TAG, "addIdByAddIdType url=${url}")
            val uri = Uri.parse(url)
            var addIdType = uri.getQueryParameter(ADD_ID_TYPE_KEY)
            if (url?.contains(ADD_ID_TYPE_KEY) == true && (addIdType == null || addIdType.isNullOrBlank())) {
                val fragment = uri.getFragment()
                if (fragment != null) {
                    addIdType = Uri.parse(fragment).getQueryParameter(ADD_ID_TYPE_KEY)
                }
            }
            Logger.info(TAG, "replaceDynamicParam addIdType=${addIdType}")
            val idValue = resolveIdValue(addIdType)
            if (idValue != null) {
                val newUrl = replaceIdParam(url,addIdType,idValue)
                Logger.info(TAG, "replaceDynamicParam newUrl=${newUrl}")
                return newUrl?.trim()
            }

        }catch (e: Exception) {
            Log.e(TAG, "addIdByAddIdType error ${e.message}")
        }
        return url?.trim()
    }

    /**
     * Maps a blank type to null, which makes callers leave the URL alone. Otherwise it returns
     * "-2" when the flag is off. Type "1" gives the Android id, "2" the GAID, and "3" the DUID, or
     * "-1" if that is null. Any other type gives "-1". A null from the Android id or GAID lookup
     * is passed through unchanged.
     */
    private fun resolveIdValue(idAddType: String?): String? {
        if (idAddType == null || idAddType.isNullOrBlank()) {
            return null
        }
        if (!FeatureFlags.isEnabled()) {
            return "-2"
        }
        when (idAddType) {
            ID_TYPE_ANDROID_ID -> {
                val context = app.util2.AppUtils.getAppContext()
                return app.util6.DeviceInfoUtil.getAndroidId(context)
            }

            ID_TYPE_GAID -> {
                return app.util6.StdidUtils.getGaid()
            }

            ID_TYPE_DUID -> {
                val duid = app.util6.StdidUtils.getDuid()
                return if (duid == null) "-1" else duid
            }

            else -> {
                return "-1"
            }
        }
    }

    /**
     * Example: "?addIdType=1&x=y" with "abc" becomes "?addIdType=1&idValue=abc&x=y". A URL that
     * already holds "addIdType=1&idValue=abc" is returned as is. An older "idValue=old" pair is
     * deleted as text first, so "?addIdType=1&idValue=old" becomes "?addIdType=1&idValue=abc&".
     */
    private fun replaceIdParam(url: String?, idAddType: String?,idValueStr: String?): String? {
        var beforeStr: String? = url
        var afterStr: String? = url
        // The existing idValue is read only from the main query, not from the fragment.
        var idValue = if (afterStr != null) Uri.parse(afterStr).getQueryParameter(ID_VALUE_KEY) else null

        if (afterStr?.contains("${ADD_ID_TYPE_KEY}=${idAddType}") == true) {
            var replcaeStr : String =  "${ADD_ID_TYPE_KEY}=${idAddType}&${ID_VALUE_KEY}=${idValueStr}"
            if (beforeStr?.contains(replcaeStr)==true) {
                return beforeStr
            }

            if (idValue != null && idValue.length != 0) {
                beforeStr = beforeStr?.replace("${ID_VALUE_KEY}=${idValue}", "")
            }
            //addIdType=1
            return beforeStr?.replace("${ADD_ID_TYPE_KEY}=${idAddType}",replcaeStr)
        } else if (afterStr?.contains("${ADD_ID_TYPE_KEY}%3D${idAddType}") == true) {
            // Same rule for a percent-encoded nested URL, using %3D for "=" and %26 for "&".
            var replcaeStr : String =  "${ADD_ID_TYPE_KEY}%3D${idAddType}%26${ID_VALUE_KEY}%3D${idValueStr}"
            if (beforeStr?.contains(replcaeStr)==true) {
                return beforeStr
            }

            if (idValue != null && idValue.length != 0) {
                beforeStr = beforeStr?.replace("${ID_VALUE_KEY}%3D${idValue}", "")
            }
            //addIdType%3D1
            return beforeStr?.replace("${ADD_ID_TYPE_KEY}%3D${idAddType}",replcaeStr)
        }
        // The URL comes back unchanged when neither the plain pair nor the encoded pair appears
        // verbatim.
        return afterStr
    }

    // 替换url参数中的{android_id}、{gaid}、{duid}模板
    fun replacePlaceholders(url: String?): String? {
        val params = UrlParser(url, true).getParams()
        var beforeStr: String? = url
        var replaceFlag = false
        params?.forEach { (key, value) ->
            var idValue : String?= null
            var isAddId = false
            when (value) {
                ANDROID_ID_PLACEHOLDER -> {
                    idValue = resolveIdValue(ID_TYPE_ANDROID_ID)
                    isAddId = true
                }
                GAID_PLACEHOLDER -> {
                    idValue = resolveIdValue(ID_TYPE_GAID)
                    isAddId = true
                }
                DUID_PLACEHOLDER -> {
                    idValue = resolveIdValue(ID_TYPE_DUID)
                    isAddId = true
                }
                else -> {}
            }
            if (isAddId) {
                if (idValue == null || idValue == "-1" || idValue == "-2") {
                    // Replacement is textual on "key=value". For example, "?g={gaid}&x=1" becomes
                    // "?aa=bb&x=1" when the GAID is missing or the flag is off.
                    beforeStr = beforeStr?.replace("${key}=${value}", "aa=bb")
                } else {
                    beforeStr = beforeStr?.replace("${key}=${value}", "${key}=${idValue}")
                }
                replaceFlag = true
            }
        }
        // Returns null when no placeholder was seen, not the URL itself. addId relies on this to
        // fall through to the other approaches.
        if (replaceFlag && beforeStr != null) {
            return beforeStr?.trim()
        }
        return null
    }

    fun addId(url: String?): String? {
        val newAddId = replacePlaceholders(url)
        if (!newAddId.isNullOrBlank()) {
            //不为null且不为空
            Logger.info(TAG, "newAddId newUrl=${newAddId}")
            return newAddId
        } else if (url?.contains(ADD_ID_TYPE_KEY, true) == true) {
            return addIdByAddIdType(url)
        } else if (url?.contains(REPLACE_ID_TYPE_KEY, true) == true) {
            return replaceIdType(url)?.trim()
        }
        return url?.trim()
    }

    /**
     * Collects parameters from the main query and from the query inside the fragment; the fragment
     * overwrites a main-query parameter with the same name. Then it looks for a value such as
     * "replaceIdType2" and swaps it for the resolved id.
     */
    private fun replaceIdType(url: String?) : String? {
        var beforeStr: String? = url
        var afterStr: String? = url
        try {
            var findKey: String? = null
            var idTypeValue: String? = "-1"
            Logger.info(TAG, "replaceIdType url=${afterStr}")

            val uri = Uri.parse(url)
            val queryParams = HashMap<String, String>()
            uri.getQueryParameterNames().forEach {
                queryParams[it] = uri.getQueryParameter(it) ?: ""
            }
            uri.getFragment()?.let { fragment ->
                Uri.parse(fragment).let { u ->
                    u.getQueryParameterNames().forEach {
                        queryParams[it] = u.getQueryParameter(it) ?: ""
                    }
                }
            }
            queryParams.forEach { (key, value) ->
                when (value) {
                    "replaceIdType1" -> {
                        findKey = key
                        idTypeValue = ID_TYPE_ANDROID_ID
                    }
                    "replaceIdType2" -> {
                        findKey = key
                        idTypeValue = ID_TYPE_GAID
                    }
                    "replaceIdType3" -> {
                        findKey = key
                        idTypeValue = ID_TYPE_DUID
                    }
                    else -> {
                        // Any other value containing the marker gives its remaining text as the
                        // type. For example, "replaceIdType7" gives "7", which resolves to "-1",
                        // so the pair is dropped.
                        if (value.contains(REPLACE_ID_TYPE_KEY)) {
                            findKey = key
                            idTypeValue = value.replace(REPLACE_ID_TYPE_KEY, "")
                        }
                    }
                }
            }
            Logger.info(TAG, "replaceIdType find key=${findKey} value=${REPLACE_ID_TYPE_KEY}${idTypeValue} idType=${idTypeValue}")
            // If nothing matched, findKey stays null and the type stays "-1". The text searched is
            // then "null=replaceIdType-1", so the URL normally comes back unchanged.
            val idValue = resolveIdValue(idTypeValue)
            if (idValue != null && idValue != "-1" && idValue != "-2") {
                // On success, every occurrence of the marker text is replaced. For example,
                // "?d=replaceIdType3" becomes "?d=" followed by the DUID.
                afterStr = beforeStr?.replace("${REPLACE_ID_TYPE_KEY}${idTypeValue}", idValue)
            } else {
                afterStr = beforeStr?.replace("${findKey}=${REPLACE_ID_TYPE_KEY}${idTypeValue}", "aa=bb")
            }
        } catch (e: Exception) {
            Log.e(TAG, "replaceIdType error ${e.message}")
        }

        Logger.info(TAG, "replaceIdType final url=${afterStr}")
        // After an exception, afterStr still holds the original URL.
        return afterStr
    }
}
