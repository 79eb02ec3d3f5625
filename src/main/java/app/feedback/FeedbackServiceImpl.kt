/*
 * Routes feedback URLs from a web view to the FeedbackHelper SDK and forwards the web view's log
 * calls to that helper. shouldInterceptUrl picks out URLs containing the FAQ or upload paths.
 * openUrl then opens the page at once or waits for a login result that carries a non-blank access
 * token. Before each navigation, goToFeedback sets the helper's environment, country, ssoid, token
 * and login callback, so each opening uses the current values. The helper is created in init and
 * retried on each navigation, so every call on it allows for it being null.
 */
package app.feedback

import account.session.AccountService
import account.session.WebViewHost
import android.app.Activity
import android.net.Uri
import android.util.Log
import androidx.lifecycle.Observer
import app.event.LoginFacade
import app.util2.AppUtils
import app.util6.AppContextProvider
import app.util6.EnvDelegate
import app.util6.Logger
import app.util6.RegionUtil
import app.util6.ToastUtil
import callback.ResultCallback
import com.didi.drouter.annotation.Service
import com.cyvonia.baseui.R
import feedback.FeedbackHelper

@Service(function = [WebViewHost::class])
class FeedbackServiceImpl : WebViewHost {
    private val TAG = "FeedbackService"
    private val PAGE_ID_PARAM = "pageId"
    /**
     * Passed as the code argument to every openPage call.
     */
    private val FEEDBACK_CODE = "25090101"

    private var helper: FeedbackHelper? = null

    init {
        try {
            // If getInstance throws here, helper stays null and the log methods do nothing until
            // initFeedbackHelper succeeds.
            if (helper == null) {
                helper = FeedbackHelper.getInstance(AppContextProvider.getContext())
            }
        } catch (e: Exception) {
            Log.e(TAG, "initFeedbackHelper error ${e.message}")
        }
    }

    override fun shouldInterceptUrl(url: String?): Boolean {
        // These are plain substring checks: any URL containing either path matches, whatever its
        // host or query.
        return url != null && (url.contains("/feedback/faq") || url.contains("/feedback/upload"))
    }

    override fun logDebug(log: String?) {
        helper?.debug(log)
    }

    override fun logVerbose(log: String?) {
        helper?.verbose(log)
    }

    override fun logError(log: String?) {
        helper?.error(log)
    }

    override fun logWarning(log: String?) {
        helper?.warning(log)
    }

    override fun logInfo(log: String?) {
        helper?.info(log)
    }

    override fun openUrl(act: Activity?, url: String?) {
        // When isLoginPending returns true the page opens immediately; otherwise opening waits for
        // a login result.
        if (LoginFacade.isLoginPending()) {
            goToFeedback(act, url)
            return
        }
        LoginFacade.observeLoginResult(AppUtils.getAppContext()).observeForever(Observer { response ->
            val isLogin = !((response?.payload as AccountService.UserToken?)?.accessTokenValue.isNullOrBlank())
            if (isLogin) {
                goToFeedback(act, url)
            }
        })
    }

    /**
     * 从URL中提取pageId参数
     * @param url FAQ页面URL
     * @return pageId参数值，如果不存在则返回null
     */
    private fun extractQueryParam(url: String?): String? {
        // A null url returns null before parsing, and runCatching turns any parse failure into
        // null.
        return runCatching { Uri.parse(url ?: return null).getQueryParameter(PAGE_ID_PARAM) }.getOrNull()
    }

    private fun goToFeedback(act: Activity?, url: String?) {
        initFeedbackHelper()

        Log.d(TAG, "goToFeedback: url=$url")

        // Helper setup has already run at this point, even when nothing will be opened.
        if (act == null || url.isNullOrBlank()) return

        // The FAQ path is checked first, so a URL containing both paths is treated as FAQ.
        if (url.contains("/feedback/faq")) {
            // FAQ页面
            val pageId = extractQueryParam(url)
            // For example ".../feedback/faq?pageId=42" opens
            // "/detail?homePage=detail&detailId=42"; with no pageId the FAQ home opens.
            if (!pageId.isNullOrBlank()) {
                // 问题详情页
                helper?.openPage(
                    act, true, FEEDBACK_CODE,
                    "/detail?homePage=detail&detailId=${pageId}"
                )
            } else {
                helper?.openHome(act)
            }
        } else if (url.contains("/feedback/upload")) {
            // 问题反馈页
            helper?.openPage(
                act, true, FEEDBACK_CODE,
                "/feedback?homeNull=true&ignoreOnlineService=true"
            )
        }
    }

    private fun initFeedbackHelper() {
        try {
            if (helper == null) {
                helper = FeedbackHelper.getInstance(AppContextProvider.getContext())
            }

            // 环境
            if (EnvDelegate.instance.isEnabled()) {
                FeedbackHelper.setEnv(1)
                FeedbackHelper.setDebug(true)
            } else {
                FeedbackHelper.setEnv(0)
            }

            // 地区
            val region = RegionUtil.providedRegion.uppercase()
            // Regions missing from the table, such as "US", get 3, the same code as "SG".
            val countryCode = countryCodes.getOrDefault(region, 3)
            FeedbackHelper.setCountry(countryCode)


            // 从 LoginFacade 获取 ssoid
            val ssoid = LoginFacade.getCurrentToken()?.ssoidValue
            // A blank ssoid or token is skipped, so the helper keeps whatever value it held
            // before.
            if (!ssoid.isNullOrBlank()) FeedbackHelper.setSsoid(ssoid)

            // Token
            val token = LoginFacade.getCurrentToken()?.accessTokenValue
            if (!token.isNullOrBlank()) FeedbackHelper.setToken(token)

            FeedbackHelper.setCallback(LoginResultCallback())
            // The token is masked only when non-blank; a null or blank token is logged as it is.
            Logger.debug(TAG, "initFeedbackHelper region=${region}->country=${countryCodes.getOrDefault(region, 3)}, ssoid=$ssoid, token=${if (token.isNullOrBlank()) token else "***"}")

        } catch (e: Exception) {
            Log.e(TAG, "initFeedbackHelper error ${e.message}")
            // After this toast, goToFeedback still goes on, and its helper calls do nothing if
            // helper is null.
            ToastUtil.showResShort(R.string.common_network_api_fail)
        }
    }

    /**
     * Keys are uppercase region codes, matched against the uppercased provided region.
     */
    private val countryCodes: Map<String, Int> = mapOf(
        "CN" to 0, // 中国
        "IN" to 1, // 印度
        "VN" to 2, // 越南
        "SG" to 3, // 新加坡
        "RU" to 4  // 俄罗斯
    )

    /**
     * When the SDK reports code 1, pushes the current non-blank access token to the helper; other
     * codes are ignored.
     */
    class LoginResultCallback : ResultCallback {
        override fun onResult(code: Int, msg: String?, data: String?) {
            if (code == 1) {
                val token = LoginFacade.getCurrentToken()?.accessTokenValue
                if (!token.isNullOrBlank()) {
                    FeedbackHelper.setToken(token)
                }
            }
        }
    }
}
