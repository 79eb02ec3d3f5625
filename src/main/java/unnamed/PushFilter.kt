/*
 * Decides whether a push registration ID needs to be reported and records what was last reported.
 * shouldSkipReport first checks the upload switch, which defaults to N and so is off unless
 * configured. If the frequency switch, which defaults to Y, is on, it then compares the current
 * user and registration ID with the values that onReportSuccess saved, and a match on both means
 * skip. onReportSuccess saves only while the frequency switch is on, so it has to be called after
 * each successful upload for the de-duplication to take effect.
 */
package unnamed

import app.event.KeyValueStore
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util6.Logger

object PushFilter {

    const val REGISTER_ID_UPLOAD_KEY = "push_register_id_upload_1107"
    const val REGISTER_ID_UPLOAD_FREQ_KEY = "push_register_id_upload_freq_1107"
    const val LAST_PUSH_TOKEN_KEY = "KEY_LAST_PUSH_TOKEN"
    const val LAST_USER_TOKEN_KEY = "KEY_LAST_USER_TOKEN_PUSH"

    private var TAG = "TaldaLorFilter"

    fun getUserId(): String? {
        // The user ID is the token's ssoid cut to at most 32 characters; a missing token or ssoid
        // gives null.
        return LoginFacade.getCurrentToken()?.ssoidValue?.take(32)
    }

    fun getLastPushToken(): String? {
        return SharedPrefsHelper.getStringWithDefault(
                AppUtils.getAppContext(),
                LAST_PUSH_TOKEN_KEY, null
        )
    }

    fun getLastUserToken(): String? {
        return SharedPrefsHelper.getStringWithDefault(
                AppUtils.getAppContext(),
                LAST_USER_TOKEN_KEY, null
        )
    }

    // 过滤注册推送id上报频率的配置
    fun isFreqConfigOn(): Boolean {
        // A missing value defaults to Y and the comparison ignores case, so y also turns the
        // switch on; any other value turns it off.
        val configSwitch = KeyValueStore.get(REGISTER_ID_UPLOAD_FREQ_KEY, String::class.java, "Y")
            .equals("Y", ignoreCase = true)
        Logger.debug(TAG, "isConfigSwitch: $configSwitch")
        return configSwitch
    }

    // 注册推送id上报功能开关
    fun isUploadConfigOn(): Boolean {
        val configSwitch = KeyValueStore.get(REGISTER_ID_UPLOAD_KEY, String::class.java, "N")
            .equals("Y", ignoreCase = true)
        Logger.debug(TAG, "isUploadConfigSwitch: $configSwitch")
        return configSwitch
    }

    /**
     * 对上报的推送id进行判断
     *
     * @param registerId 推送id
     * @return 判断成功返回true不需要上报
     */
    fun shouldSkipReport(registerId: String?): Boolean {
        if (!isUploadConfigOn()) {
            // 该开关决定是否可以上报推送id
            return true
        }
        if (isFreqConfigOn()) {
            // 该开关决定是否要对上报推送id进行过滤
            val curUser = getUserId()
            val lastUser = getLastUserToken()
            val lastRegId = getLastPushToken()
            Logger.debug(
                    TAG,
                    "onInterceptTaldaLor: lastUser=$lastUser, user=$curUser, lastRegId=$lastRegId, regId=$registerId"
            )
            // Equality also holds for nulls: with nothing saved yet, a logged-out user reporting a
            // null ID compares equal on both and is skipped.
            if (curUser == lastUser && registerId == lastRegId) {
                // user和regId均未发生变化，不需要上报
                Logger.debug(TAG, "user && regId unchanged, not send report")
                return true
            }
        }
        // Returning false means the ID should be reported.
        return false
    }

    /**
     * 上报推送id成功后记录上一次上报的推送id，用于下次判断是否需要上报该推送id
     *
     * @param registerId 上报的推送id
     */
    fun onReportSuccess(registerId: String?) {
        // While the switch is off nothing is saved, so older saved values remain and are compared
        // again once the switch is back on.
        if (isFreqConfigOn()) {
            // 该开关决定是否要对上报推送id进行过滤
            val user = getUserId()
            Logger.debug(TAG, "onReportSucTaldaLor: regId=$registerId, user=$user")
            saveLastPushToken(registerId)
            saveLastUserToken(user)
        }
    }

    fun saveLastPushToken(regId: String?) {
        SharedPrefsHelper.putString(
                AppUtils.getAppContext(),
                LAST_PUSH_TOKEN_KEY, regId
        )
    }

    fun saveLastUserToken(token: String?) {
        SharedPrefsHelper.putString(
                AppUtils.getAppContext(),
                LAST_USER_TOKEN_KEY, token
        )
    }

}
