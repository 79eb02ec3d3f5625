package app.event

import account.session.AccountService
import account.session.AccountService.Response2
import account.session.AccountService.User
import account.session.AccountService.UserToken
import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import app.bootstrap.AppServices

object LoginFacade {
    /**
     * The unchecked cast throws on first access of LoginFacade if the registered instance is not
     * an AccountService or is null. Every member then fails.
     */
    private val loginService =
        AppServices.getService(AccountService::class.java).instance as AccountService

    fun gotoH5(deepLink: String?): Boolean {
        return loginService.gotoH5(deepLink)
    }

    /**
     * Calls clear on the login service. This is distinct from AccountFacade.logout.
     */
    fun onLogout() {
        loginService.clear()
    }

    fun getToken(): String? {
        return loginService.getToken()
    }

    fun getServiceData(): LiveData<Response2<UserToken>?> {
        return loginService.getServiceData()
    }

    fun getTempData(): LiveData<Response2<UserToken?>> {
        return loginService.getTempData()
    }

    /**
     * Returns a plain value, unlike getTempData, which returns LiveData.
     */
    fun getTempData2(): UserToken? {
        return loginService.getTempData2()
    }

    fun getUserInfo(): User? {
        return loginService.getUserInfo()
    }

    @Deprecated("弃用, IPC容易阻塞, 改用getTempToken")
    fun getShareData(): UserToken? {
        return loginService.getShareData()
    }

    fun getShareData2(): LiveData<Response2<UserToken>?> {
        return loginService.getShareData2()
    }

    fun getOutData(): LiveData<Response2<User?>?> {
        return loginService.getOutData()
    }

    fun switchLogin(context: Context) {
        loginService.switchLogin(context)
    }

    fun isLogin(): Boolean {
        return loginService.isLogin()
    }

    /**
     * isTokenExist maps to hasToken, while isTokenExist2 maps to a different method, isTokenExist.
     * The two may not agree.
     */
    fun isTokenExist(): Boolean {
        return loginService.hasToken()
    }

    fun gotoLogin(context: Context) {
        loginService.gotoLogin(context)
    }

    fun isSessionValid(): Boolean {
        return loginService.isSessionValid()
    }

    fun isLoginError(errorCode: String): Boolean {
        return loginService.isLoginError(errorCode)
    }

    @Deprecated("弃用, IPC容易阻塞, 改用isLogin")
    fun isTokenExist2(): Boolean {
        return loginService.isTokenExist()
    }

    fun toLogin2(context: Context): LiveData<Response2<UserToken>?> {
        return loginService.toLogin2(context)
    }

    fun toLogin(): LiveData<Boolean?> {
        return loginService.toLogin()
    }

    fun onMessageLogin(): LiveData<Response2<String>> {
        return loginService.onMessageLogin()
    }

    fun toActivityLogin(context: Context): LiveData<Response2<UserToken>?> {
        return loginService.toActivityLogin(context)
    }

    fun login(activity: Activity): LiveData<Response2<Boolean?>?> {
        return loginService.login(activity)
    }

    /**
     * env is passed unchanged as an Int.
     */
    fun onConfigurationLogin(env: Int) {
        loginService.onConfigurationLogin(env)
    }
}
