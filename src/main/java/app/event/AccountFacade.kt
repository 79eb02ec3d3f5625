/*
 * Thin pass-through to the service returned by ServiceLocator.getFaceAuthSessionService(). That
 * service is read once, when the object is first accessed, so the locator must be set up before
 * any member here is used; every call and every LiveData returned goes straight to it.
 */
package app.event

import account.session.AccountService
import account.session.ServiceLocator
import android.app.Activity
import androidx.lifecycle.LiveData
import com.cyvonia.api.core.Resource

/**
 * 账户协议封装类
 */
object AccountFacade {
    private val accountService = ServiceLocator.getFaceAuthSessionService()

    fun logout() {
        accountService.stop()
    }

    fun getIdToken(): String? {
        return accountService.getAuthToken()
    }

    fun observerAccountLogin(activity: Activity): LiveData<AccountService.Response2<String>> {
        return accountService.observeAuthResult(activity)
    }

    fun onObserverLoginState(): LiveData<Resource<Boolean>> {
        return accountService.observeAuthState()
    }

}
