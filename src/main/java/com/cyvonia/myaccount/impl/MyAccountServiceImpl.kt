package com.cyvonia.myaccount.impl

import account.session.AccountService
import account.session.FaceAuthSession
import android.app.Activity
import androidx.lifecycle.LiveData
import com.cyvonia.api.core.Resource
import com.didi.drouter.annotation.Service

/**
 * Registered with DRouter as the FaceAuthSession implementation (AccountFacade); every member
 * forwards to MyAccountImpl, the wrap-token and agreement flow.
 */
@Service(function = [FaceAuthSession::class])
class MyAccountServiceImpl : FaceAuthSession {

    override fun getAuthToken(): String? = MyAccountImpl.getWrapToken()

    override fun stop() = MyAccountImpl.clearWrapToken()

    override fun observeAuthState(): LiveData<Resource<Boolean>> = MyAccountImpl.getAuthorizationStatus()

    override fun observeAuthResult(activity: Activity): LiveData<AccountService.Response2<String>> =
        MyAccountImpl.fetchAgreement(activity)
}
