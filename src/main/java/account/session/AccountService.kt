/*
 * Declares the account contract: login state, token fetch and refresh, user data, deep links and
 * logout. Most results come back as LiveData of Response2, which carries a code, a nullable
 * payload and a message. Nested data classes give the shapes of a user and a token. The CONSTANTS
 * companion holds event names and string result codes grouped into lists. It also holds
 * process-wide mutable fields (eventFlag, tokenCache, deepLinkCache, isUserTokenLoading) that
 * every caller of the interface shares.
 */
package account.session

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData

/**
 * 账号服务
 */
interface AccountService {

    /**
     * 是否已登录
     */
    val isLoggedIn: Boolean

    /**
     * 获取用户信息
     */
    val user: User?

    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * 设置环境
     * @param env 环境
     */
    fun setEnvironment(env: Int)

    /**
     * 获取Token
     */
    fun fetchToken(context: Context): LiveData<Response2<UserToken>>

    /**
     * 获取Token
     */
    fun refreshToken(context: Context): LiveData<Response2<UserToken>>
    fun observeLoginToken(): LiveData<Response2<UserToken>>

    /**
     * 观察Token
     */
    fun fetchUserToken(): LiveData<Response2<UserToken>>

    /**
     * 处理深度链接
     *
     * @param deepLink 要处理的深度链接URL
     */
    fun handleDeepLink(deepLink: String?): Boolean

    /**
     * 登出
     */
    fun logout(context: Context)

    /**
     * 清除数据
     */
    fun clear()

    /**
     * 观察消息
     */
    fun observeMessage(): LiveData<Response2<String>>

    /**
     * 观察 Token
     */
    fun observeToken(): LiveData<Response2<UserToken>>

    /**
     * 订阅登录状态
     */
    fun observeAccountStatus(activity: Activity): LiveData<Response2<Boolean>>
    fun observeLoginState(): LiveData<Boolean>

    val currentToken : UserToken?
    /**
     * 获取Session
     */
    fun getSessionId(): String?

    fun isLoggingIn(): Boolean
    fun observeUser(): LiveData<Response2<User>>
    val token: UserToken?
    fun isLoginErrorCode(errorCode: String): Boolean

    fun isSessionValid(): Boolean

    fun isTokenExist(): Boolean

    /**
     * Every LiveData here except observeLoginState carries this wrapper: code and msg describe the
     * outcome, and data holds the value, which may be null even when code is set.
     */
    data class Response2<T>(
        val code: Int,
        val data: T?,
        val msg: String?
    ) : BaseAccountState<T> {
        /**
         * statusCode, message and payload are read-only aliases that return code, msg and data;
         * payload is the only one BaseAccountState callers see.
         */
        val statusCode get() = code
        val message get() = msg
        override val payload get() = data
    }

    /** A login result as its callers read it: only the payload. */
    interface BaseAccountState<T> {
        val payload: T?
    }

    /**
     * Returns the successCodes list itself, so it holds the same three codes in the same order.
     */
    object ErrorCodes {
        /** The user-token failure codes are the ones that call for a new login. */
        fun errorCodes(): List<String> = successCodes
    }

    /**
     * As a data class, equals, hashCode and copy cover all twelve fields, including the var ones,
     * so changing a var on an instance already stored in a hash-based collection changes its hash.
     */
    data class User(
        val accountName:String,
        val avatarUrl:String,
        var classifyByAge: String?,
        var country: String?,
        var maskedEmail: String?,
        var maskedMobile: String?,
        var nameHasModified: Boolean,
        var registerTime: String?,
        var sex: String?,
        val ssoid:String,
        var status: String?,
        val userName:String
    )

    data class UserToken(
        val accessToken: String,
        val brand: String?,
        val country: String?,
        val deviceId:String,
        val idc: String?,
        val ssoid: String
    ) {
        /**
         * Plain aliases that return accessToken and ssoid unchanged.
         */
        val accessTokenValue get() = accessToken
        val ssoidValue get() = ssoid
    }

    /**
     * Named companion: its members are reachable both as AccountService.EVENT_TOKEN_UPDATE and as
     * AccountService.CONSTANTS.EVENT_TOKEN_UPDATE.
     */
    companion object CONSTANTS {
        const val EVENT_TOKEN_UPDATE = "event_token_update"
        const val EVENT_CODE_0100012004 = "0100012004"
        const val EVENT_CODE_0100012005 = "0100012005"
        const val EVENT_CODE_0100012006 = "0100012006"
        const val EVENT_CODE_0100012016 = "0100012016"
        const val EVENT_CODE_0100012017 = "0100012017"
        const val EVENT_CODE_0101102101 = "0101102101"
        const val EVENT_CODE_0101102102 = "0101102102"
        const val EVENT_CODE_0101102113 = "0101102113"
        const val EVENT_CODE_0101102109 = "0101102109"
        const val EVENT_CODE_0101102110 = "0101102110"
        const val EVENT_CODE_0101102111 = "0101102111"
        const val EVENT_CODE_0101102104 = "0101102104"
        const val EVENT_ACCOUNT_UNTRUSTED = "EVENT_ACCOUNT_UNTRUSTED"
        const val EVENT_ACCOUNT_FAIL_AND_LOGIN_CANCEL = "EVENT_ACCOUNT_FAIL_AND_LOGIN_CANCEL"
        /**
         * Unlike the string codes above, this is an Int, the same type as Response2.code, so it
         * cannot be matched against the String code lists.
         */
        const val ERROR_CODE_SESSION = -5002

        /**
         * Process-wide mutable flag that starts false; any code that can see the companion can set
         * it.
         */
        var eventFlag = false

        /**
         * Each of the twelve EVENT_CODE constants appears in exactly one of successCodes,
         * pendingCodes and failureCodes.
         */
        val successCodes = listOf(
            EVENT_CODE_0100012004,
            EVENT_CODE_0100012005,
            EVENT_CODE_0100012006
        )

        val pendingCodes = listOf(
            EVENT_CODE_0100012016,
            EVENT_CODE_0101102104,
            EVENT_CODE_0100012017
        )

        val failureCodes = listOf(
            EVENT_CODE_0101102101,
            EVENT_CODE_0101102102,
            EVENT_CODE_0101102113,
            EVENT_CODE_0101102109,
            EVENT_CODE_0101102110,
            EVENT_CODE_0101102111
        )

        /**
         * Holds the same three codes as successCodes in the same order but is a separate list, so
         * the two compare equal with == and differ with ===.
         */
        val retryCodes = listOf(
            EVENT_CODE_0100012004,
            EVENT_CODE_0100012005,
            EVENT_CODE_0100012006
        )

        /**
         * Mutable, nullable and shared by all callers; it starts non-null, and nothing in this
         * file writes it afterwards.
         */
        var tokenCache: String?= ""

        var deepLinkCache: String?= ""

        /** Codes of an account that must pass identity verification (the verify-failure codes). */
        val untrustedCodes get() = pendingCodes

        /**
         * Returns the pendingCodes list itself, the same list untrustedCodes returns.
         */
        fun getToken(): List<String> = pendingCodes

        /**
         * Told when a token request has come back. The flag marks whether loading finished; while
         * it is false, isUserTokenLoading reports true.
         */
        @Volatile
        var isUserTokenLoading = false
            private set

        /**
         * Stores the inverse of finished: true clears isUserTokenLoading and false sets it.
         * Because the setter is private, this is the only way code outside the companion can
         * change the flag.
         */
        fun onUserTokenLoadingFinished(finished: Boolean) {
            isUserTokenLoading = !finished
        }
    }
}
