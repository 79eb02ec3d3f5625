/*
 * Handles the account library's account-info reply. It logs the two login-related codes and
 * records any other code as a third-party fault. It then turns the payload into the app's user
 * model. The result, or null when the reply has no data, is stored as HeyTapUserImpl's current
 * user before it is posted, with the code and message, to the LiveData passed in at construction.
 */
package account

import androidx.lifecycle.MutableLiveData
import app.util6.Logger as Log2
import account.session.AccountService
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo

class AccountInfoCallback(private val result: MutableLiveData<AccountService.Response2<AccountService.User>>) :
    AcCallback<AcApiResponse<AcAccountInfo>> {

    companion object {
        private const val TAG = "User-AcInfoCallbackImpl"
        /**
         * This code and the one below are only logged and never reach the fault recorder.
         */
        private const val CODE_NOT_AUTHORIZED = -202
        private const val CODE_NOT_LOGGED_IN = -3001
    }

    override fun call(response: AcApiResponse<AcAccountInfo>) {
        Log2.debug(TAG, "code: ${response.code}, msg: ${response.msg}, data: ${response.data}")
        when (response.code) {
            CODE_NOT_LOGGED_IN -> {
                Log2.debug(TAG, "用户未登录 -> 先调用login接口")
            }
            CODE_NOT_AUTHORIZED -> {
                Log2.debug(TAG, "未授权登录 -> 先调用login接口")
            }
            else -> {
                //其它code
                FaultEventRecorder.recordFaultEventCodeResultThirdPartyError(response.code, response.msg)
            }
        }

        // A missing payload gives null, which clears the current user and is still posted.
        val userInfo = response.data?.toUserInfo()
        HeyTapUserImpl.currentUser = userInfo
        // postValue can be called from any thread; the observers get the value later, on the main
        // thread.
        result.postValue(AccountService.Response2(response.code, userInfo, response.msg))
    }

    /**
     * A field-by-field copy into the app's user type, so callers don't depend on the library's
     * bean.
     */
    private fun AcAccountInfo.toUserInfo(): AccountService.User {
        return AccountService.User(
            accountName = accountName,
            avatarUrl = avatarUrl,
            classifyByAge = classifyByAge,
            country = country,
            maskedEmail = maskedEmail,
            maskedMobile = maskedMobile,
            nameHasModified = nameHasModified,
            registerTime = registerTime,
            sex = sex,
            ssoid = ssoid,
            status = status,
            userName = userName
        )
    }
}
