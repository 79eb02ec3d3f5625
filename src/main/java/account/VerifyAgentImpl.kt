/*
 * Runs the account SDK's identity verification and reports the outcome as
 * LiveData<Response2<Boolean>>. startVerify stops first when UpdateDialogHelper reports an
 * outdated user center. Otherwise it launches verification directly when a token is cached, or
 * logs in through HeyTapUserImpl and verifies only if login answered CODE_UNTRUSTED. launchVerify
 * builds VerifyParam from ConfigKeys and the current token. handleVerifyResult stores the ticket,
 * raises the untrusted event, shows a tip and posts the code.
 */
package account

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import eventbus.EventBus
import com.cyvonia.account.R
import com.platform.usercenter.sdk.verifysystembasic.AcVerifyAgent
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam
import app.util6.Logger
import app.util6.ToastUtil
import cardpack.config.ConfigKeys
import account.session.AccountService
import account.session.AccountService.Response2
import app.update.UpdateDialogHelper

internal object VerifyAgentImpl {

    const val TAG = "User-AcVerifyAgentImpl"

    /**
     * The only code that yields data true in verification results, and the login code that
     * triggers verification after login.
     */
    const val CODE_UNTRUSTED = -200

    const val CODE_CANCEL_VERIFY = -5002

    const val CODE_CANCEL_SUPPLEMENT = -5004

    const val CODE_SUPPLEMENT_EXISTS = -5005

    const val CODE_VERSION_TOO_LOW = -5006

    const val CODE_VERIFY_ERROR = -5001

    const val CODE_SUPPLEMENT_ERROR = -5003

    const val CODE_PARAM_INVALID = 5010000

    const val CODE_USER_NOT_EXIST = 1112001

    const val CODE_SERVICE_ERROR = 5410108

    const val CODE_OTHER_ERROR = -2001

    fun startVerify(activity: Activity, businessId: String = ConfigKeys.verifyBusinessId): LiveData<Response2<Boolean>> {
        val resultLive = MutableLiveData<Response2<Boolean>>()

        if (UpdateDialogHelper.isUserCenterOutdated()) {
            UpdateDialogHelper.showUpdateDialog(activity)
            // Reuses the cancel code with false; showErrorTip is not called on this path.
            resultLive.postValue(Response2(CODE_CANCEL_VERIFY, false, "need update"))
            return resultLive
        }
        val cachedToken = HeyTapUserImpl.cachedToken
        if (cachedToken == null) {
            // No token yet: log in first, then start the verification
            HeyTapUserImpl.loginAsync(activity).observeForever { result ->
                verifyAfterLogin(activity, businessId, resultLive, result)
            }
        } else {
            // Here the caller gets launchVerify's own LiveData, and resultLive is left unused.
            return launchVerify(activity, businessId)
        }
        return resultLive
    }

    /**
     * A login result of CODE_UNTRUSTED starts verification and forwards its result. Any other
     * code, success included, is reposted through postResult, so a login that succeeds outright
     * does not lead to verification.
     */
    private fun verifyAfterLogin(
        activity: Activity,
        businessId: String,
        resultLive: MutableLiveData<Response2<Boolean>>,
        result: Response2<*>,
    ) {
        if (result.statusCode == CODE_UNTRUSTED) {
            launchVerify(activity, businessId).observeForever { verifyResult ->
                resultLive.postValue(verifyResult)
            }
        } else {
            postResult(resultLive, result)
        }
    }

    /**
     * Keeps the status code and message but drops the data, posting null in place of a Boolean.
     */
    private fun postResult(resultLive: MutableLiveData<Response2<Boolean>>, result: Response2<*>) {
        resultLive.postValue(Response2<Boolean>(result.statusCode, null, result.message))
    }

    /**
     * Example: -5002 posts (-5002, false, msg) after only a log line, while 5410108 also shows a
     * toast. For CODE_UNTRUSTED, the ticket and business id are stored only when a ticket is
     * present, but the event is posted either way.
     */
    private fun handleVerifyResult(resultLive: MutableLiveData<Response2<Boolean>>, data: AcVerifyResultData) {


        Logger.info(TAG, "code = ${data.code}, businessId = ${data.businessId}, msg = ${data.msg}, hasTicket = ${data.ticket.isNotEmpty()}, requestCode = ${data.requestCode}")
        if (data.code == CODE_UNTRUSTED) {
            if (data.ticket.isNotEmpty()) {
                AccountService.CONSTANTS.apply {
                    tokenCache = data.ticket
                    deepLinkCache = data.businessId
                }
            }
            EventBus.getInstance().with("EVENT_ACCOUNT_UNTRUSTED").post(false)
        }
        showErrorTip(data.code, data.msg)
        resultLive.postValue(Response2(data.code, data.code == CODE_UNTRUSTED, data.msg))
    }

    private fun showErrorTip(code: Int, msg: String?) {
        // Cancels, a too-low version and the supplement codes are only logged, while the other
        // listed failures also show a toast. Any unlisted code, CODE_UNTRUSTED included, goes to
        // FaultEventRecorder.handleError.
        when (code) {
            CODE_VERSION_TOO_LOW -> Logger.debug(TAG, "当前APP版本过低，不支持校验")
            CODE_VERIFY_ERROR -> {
                Logger.debug(TAG, "拉起校验异常")
                ToastUtil.showResShort(R.string.ac_fail_retry)
            }

            CODE_PARAM_INVALID -> {
                Logger.debug(TAG, "参数不全或不合法")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            CODE_CANCEL_VERIFY -> Logger.debug(TAG, "取消校验")

            CODE_USER_NOT_EXIST -> {
                Logger.debug(TAG, "用户不存在，检查环境是否正确")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            CODE_SERVICE_ERROR -> {
                Logger.debug(TAG, "请求msp异常，服务异常，联系@示例支持")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }

            CODE_SUPPLEMENT_EXISTS -> Logger.debug(TAG, "用户补全信息已经存在")
            CODE_SUPPLEMENT_ERROR -> Logger.debug(TAG, "拉起补全异常（核身没有补全）")

            CODE_CANCEL_SUPPLEMENT -> Logger.debug(TAG, "取消补全（核身没有补全）")
            CODE_OTHER_ERROR -> {
                Logger.debug(TAG, "其他异常")
                ToastUtil.showResShort(R.string.ac_fail_support)
            }
            else -> {
                FaultEventRecorder.handleError(code, msg)
            }
        }
    }

    /**
     * The token comes from fetchToken, so it is null when the client has no token. The new
     * LiveData is returned before the SDK answers and is filled by handleVerifyResult.
     */
    private fun launchVerify(activity: Activity, businessId: String = ConfigKeys.verifyBusinessId): LiveData<Response2<Boolean>> {
        val result = MutableLiveData<Response2<Boolean>>()
        VerifyParam.Builder()
            .userToken(HeyTapUserImpl.fetchToken()?.accessTokenValue).apply {
                bizk(ConfigKeys.appKey)
                bizs(ConfigKeys.appSecret)
                businessId(businessId)
                appId(ConfigKeys.appId)
                // Operate type and callback scene are fixed strings, while the keys and app id
                // come from ConfigKeys.
                operateType("VERIFY_TYPE")
                extraCallbackScene("noVerifyGuide")
            }.create().apply {
                AcVerifyAgent.startVerifyForResult(activity, this) { data ->
                    handleVerifyResult(result, data)
                }
            }
        return result
    }

}
