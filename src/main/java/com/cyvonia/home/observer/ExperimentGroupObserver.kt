/*
 * Fills ExperimentGroupRepository's cache for the current user once the hosting fragment is
 * created. Construction registers the observer on the fragment's lifecycle, and onCreate checks
 * LoginFacade.isLoginPending on the default executor. When that returns true, the cache is filled
 * at once. Otherwise a listener on the event_token_update channel is installed, and each event
 * rechecks the same condition before filling the cache.
 */
package com.cyvonia.home.observer

import account.session.AccountService
import account.session.ServiceLocator
import androidx.lifecycle.LifecycleOwner
import eventbus.EventBus
import app.util6.Logger
import app.event.LoginFacade
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.home.repository.ExperimentGroupRepository

class ExperimentGroupObserver(frg: BaseFragment<*>) : BaseObserver() {

    companion object {
        const val TAG = "ExperimentGroupObserver"

        private fun tryUpdateGroupData(observer: ExperimentGroupObserver) {
            if (LoginFacade.isLoginPending()) {
                observer.updateExperimentGroupData()
            } else {
                //订阅用户登录事件
                ThreadExecutor.getInstance().execute {
                    subscribeTokenUpdate(observer)
                }
            }
        }

        private fun subscribeTokenUpdate(observer: ExperimentGroupObserver) {
            EventBus.get().channel<AccountService.UserToken?>("event_token_update")
                .observe(observer.fragment) {
                    onTokenUpdate(observer, it)
                }
        }

        private fun onTokenUpdate(
            observer: ExperimentGroupObserver,
            it: AccountService.UserToken?
        ) {
            // The token value is ignored: only the arrival of an event triggers the recheck, which
            // runs off the observing thread.
            ThreadExecutor.getDefaultExecutor().execute { tryUpdateGroupDataAsync(observer) }
        }

        private fun tryUpdateGroupDataAsync(observer: ExperimentGroupObserver) {
            if (LoginFacade.isLoginPending()) {
                observer.updateExperimentGroupData()
            }
        }
    }

    val fragment: BaseFragment<*> = frg

    init {
        // Without this registration onCreate never runs, so neither the update nor the
        // subscription would happen.
        fragment.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // 检查用户登录状态
        ThreadExecutor.getDefaultExecutor().execute { tryUpdateGroupData(this) }
    }

    fun updateExperimentGroupData() {
        Logger.debug(TAG, "updateExperimentGroupData start")
        // When no user info is available, the repository still gets called, with an empty ssoid.
        ExperimentGroupRepository().cacheExperimentGroup(LoginFacade.getUserInfo()?.ssoid ?: "")
    }

}
