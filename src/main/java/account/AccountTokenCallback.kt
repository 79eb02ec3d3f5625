/*
 * Handles token replies from the account library for a named scene. It marks token loading as
 * finished, logs the known codes and records unknown ones as third-party faults. It then converts,
 * stores and posts the token. If the scene is refreshToken and the code shows a missing
 * authorization or an expired session, it changes its scene to login and passes itself to the
 * client's login call instead of posting, so this same object handles the second reply. A login
 * reply with code -200 also starts an asynchronous user fetch.
 */
package account

import androidx.lifecycle.MutableLiveData
import app.util2.AppUtils
import app.util6.Logger as Log2
import account.session.AccountService
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import cardpack.config.ConfigKeys

/**
 * scene is mutable because retryWithLogin rewrites it before reusing this callback for login.
 */
class AccountTokenCallback(private var scene: String, private val result: MutableLiveData<AccountService.Response2<AccountService.UserToken>>) :
    AcCallback<AcApiResponse<AcAccountToken>> {

    companion object {
        private const val TAG = "User-AcTokenCallbackImpl"

        private const val SCENE_LOGIN = "login"
        private const val SCENE_REFRESH_TOKEN = "refreshToken"

        private const val SCENE_ASYNC_TOKEN = "getAccountTokenAsync"
        private const val SCENE_SDK_TOKEN = "getSdkToken"
        private const val SCENE_H5_TOKEN = "getH5Token"

        private const val CODE_ACCOUNT_UNAVAILABLE = -200
        private const val CODE_ENVIRONMENT_UNSAFE = 4610501
        private const val CODE_CONTEXT_NULL = -205
        private const val CODE_BACKGROUND_INTENT = -207
        private const val CODE_AUTH_PAGE = -2007
        private const val CODE_PARAMS_INVALID = 5010000
        private const val CODE_NOT_AUTHORIZED = -202
        private const val CODE_BIZ_SESSION_EXPIRED = 4042
        private const val CODE_ACCOUNT_SESSION_EXPIRED = 4043
        private const val CODE_USER_ID_PARSE_FAILED = -4001
    }

    override fun call(response: AcApiResponse<AcAccountToken>) {
        Log2.debug(TAG, "scene: $scene, code: ${response.code}, msg: ${response.msg}, data: ${response.data}")
        // This runs before any branch, so loading is marked finished even when the reply leads to
        // a login retry.
        AccountService.onUserTokenLoadingFinished(true)
        when (response.code) {
            CODE_ENVIRONMENT_UNSAFE -> {
                //环境不安全
                Log2.debug(TAG, "环境不安全 -> 检查appId，appKey是否传错")
            }
            CODE_CONTEXT_NULL -> {
                Log2.debug(TAG, "context为空 -> 检查login接口的context是否为空，或被回收")
            }
            CODE_BACKGROUND_INTENT -> {
                Log2.debug(TAG, "不允许在后台跳转Intent -> 需要跳转帐号的页面，不能在后台跳转，可以增加通知栏，通过前台跳转")
            }
            CODE_AUTH_PAGE -> {
                Log2.debug(TAG, "授权需要拉起页面，但是设置了不显示页面 -> login接口设置了isShowPage为false，如果是用户交互发起的授权，建议设为true，拉起页面")
            }
            CODE_PARAMS_INVALID -> {
                Log2.debug(TAG, "数不全或不合法(请检查非空参数，长度限制，金额等 -> 业务可先检查申请的appId 是否为内部业务，或申请的appId 是否通过")
            }
            CODE_NOT_AUTHORIZED -> {
                Log2.debug(TAG, "未授权登录 -> 先调用login接口")
                // On a retry the method returns here, so nothing is stored or posted for this
                // reply. Otherwise control falls through to the normal posting below.
                if (retryWithLogin()) return
            }
            CODE_BIZ_SESSION_EXPIRED -> {
                Log2.debug(TAG, "业务登录态失效 -> 重新调用login接口")
                if (retryWithLogin()) return
            }
            CODE_ACCOUNT_SESSION_EXPIRED -> {
                Log2.debug(TAG, "帐号的登录态失效 -> 重新调用login接口")
                if (retryWithLogin()) return
            }
            CODE_USER_ID_PARSE_FAILED -> {
                Log2.debug(TAG, "解析用户ID失败，说明业务登录态有问题 -> 找账号服务端排查")
                if (retryWithLogin()) return
            }
            else -> {
                //其它code
                FaultEventRecorder.recordFaultEventCodeResultThirdPartyError(response.code, response.msg)
            }
        }

        // The payload is converted by HeyTapUserImpl's toUserToken extension, brought into scope
        // by with. A null payload gives null, which is still passed to updateUserToken.
        val userTokenBean = response.data?.let { with(HeyTapUserImpl) { it.toUserToken() } }
        HeyTapUserImpl.updateUserToken(userTokenBean)
        result.postValue(AccountService.Response2(response.code, userTokenBean, response.msg))

        // A refresh that was retried now carries the login scene, so a -200 answer to that login
        // also triggers userAsync.
        if (scene == SCENE_LOGIN) {
            if (response.code == CODE_ACCOUNT_UNAVAILABLE) {
                HeyTapUserImpl.userAsync()
            }
        }
    }

    /**
     * This retries at most once per callback. For example, a refreshToken reply of 4043 switches
     * the scene to login and calls login. If that login answers 4043 again, this returns false and
     * the code is posted as usual.
     */
    private fun retryWithLogin(): Boolean {
        if (scene == SCENE_REFRESH_TOKEN) {
            //登录态失效，尝试重新调login登录
            scene = SCENE_LOGIN
            AcAccountManager.getClient(ConfigKeys.appId).login(AppUtils.appContext, true, this@AccountTokenCallback)
            return true
        }
        return false
    }
}
