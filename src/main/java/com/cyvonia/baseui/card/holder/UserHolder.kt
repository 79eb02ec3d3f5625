/*
 * Shows the signed-in user's avatar, name and account id, or a sign-in prompt, and keeps this
 * current by observing login and token events on the current activity's lifecycle. A bind
 * refreshes the view at once, wires both the card and its button to signIn, and registers the
 * observers. Each observer ends in refreshUser, bindUser or showLoginPrompt, which choose between
 * the user view and the prompt.
 */
package com.cyvonia.baseui.card.holder

import account.session.AccountService
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cyvonia.baseui.R
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.databinding.CardUserBinding
import eventbus.EventBus
import app.event.ComponentRouter
import app.event.LoginFacade
import app.card2.CardEvents
import ui.util.setDebouncedClickListener

class UserHolder(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardUserBinding>(
        CardUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {
        refreshUser()
        itemView.setDebouncedClickListener {
            signIn()
            CardEvents.trackClick(pageId,data.displayType.orEmpty(),"signIn")
        }
        binding.btLogin.setDebouncedClickListener {
            signIn()
            CardEvents.trackClick(pageId,data.displayType.orEmpty(),"signIn")
        }
        // If there is no current activity that is a LifecycleOwner, no observers are registered
        // and the view changes only on the next bind or tap. Each observer is removed before it is
        // added, so repeated binds do not stack duplicate callbacks.
        getCurrentLifecycleOwner()?.let { lifecycleOwner ->
            val loginEnabled = LoginFacade.observeLoginEnabled()
            loginEnabled.removeObserver(tokenObserver)
            loginEnabled.observe(lifecycleOwner, tokenObserver)

            val tokenUpdate = EventBus.getDefault().channel("event_token_update")
            tokenUpdate.removeObserver(userInfoObserver)
            tokenUpdate.observe(lifecycleOwner, userInfoObserver)
        }
        CardEvents.trackPageView(pageId,data.displayType)
    }

    private val userInfoObserver = Observer<AccountService.UserToken?> {
        refreshUser()
    }

    /**
     * Only a true value triggers a refresh; false and null are ignored.
     */
    private val tokenObserver = Observer<Boolean?> {
        if (it == true) {
            refreshUser()
        }
    }

    private val refreshObserver = Observer<AccountService.Response2<AccountService.UserToken>?> {
        if (it?.payload != null) {
            refreshUser()
        }
    }

    /**
     * A null response or payload brings back the sign-in prompt rather than keeping the last user
     * shown.
     */
    private val accountObserver = Observer<AccountService.Response2<AccountService.User?>?> {
        if (it?.payload != null) {
            bindUser(it.payload)
        } else {
            showLoginPrompt()
        }
    }

    fun signIn() {
        // When isLoginPending is true the user info is refreshed directly; otherwise the login
        // result is observed, and refreshObserver calls refreshUser once a payload arrives.
        if (LoginFacade.isLoginPending()) {
            LoginFacade.refreshUserInfo(itemView.context)
        } else {
            getCurrentLifecycleOwner()?.let { lifecycleOwner ->
                val loginResult = LoginFacade.observeLoginResult(itemView.context)
                loginResult.removeObserver(refreshObserver)
                loginResult.observe(lifecycleOwner, refreshObserver)
            }
        }
    }

    fun refreshUser() {
        if (LoginFacade.isLoginPending()) {
            loadUserInfo()
        } else {
            // In this branch the prompt is always shown; a logged-in user with a valid token only
            // gets a login-result observer, whose non-null payload leads back here through
            // refreshUser.
            if (LoginFacade.isLoggedIn() && LoginFacade.isTokenValid()) {
                getCurrentLifecycleOwner()?.let { lifecycleOwner ->
                    val loginResult = LoginFacade.observeLoginResult(itemView.context)
                    loginResult.removeObserver(refreshObserver)
                    loginResult.observe(lifecycleOwner, refreshObserver)
                }
            }
            showLoginPrompt()
        }
    }

    fun loadUserInfo() {
        // The cached userInfo is shown first, and getOutData then replaces it as responses arrive.
        bindUser(LoginFacade.userInfo)
        getCurrentLifecycleOwner()?.let { lifecycleOwner ->
            LoginFacade.getOutData().removeObserver(accountObserver)
            LoginFacade.getOutData().observe(lifecycleOwner, accountObserver)
        }

    }

    private fun getCurrentLifecycleOwner(): LifecycleOwner? {
        val currentActivity = ComponentRouter.getCurrentActivity()
        return if (currentActivity is LifecycleOwner) {
            currentActivity
        } else {
            null
        }
    }


    fun bindUser(user: AccountService.User?) {
        // A null user leaves every view as it was; a non-null one fills the views and hides the
        // login button.
        if (user != null) {
            binding.ivHead.loadUrlSized(user.avatarUrl,R.drawable.card_ic_user_def,R.drawable.card_ic_user_def)
            binding.tvUserName.text = user.userName
            binding.tvUserID.text = String.format(binding.tvUserID.context.getString(R.string.card_login_account_id), user.accountName)
            binding.btLogin.visibility = View.GONE
        }
    }

    fun showLoginPrompt() {
        binding.ivHead.setImageResource(R.drawable.card_ic_user_def)
        binding.tvUserName.setText(R.string.card_login_account)
        binding.tvUserID.setText(R.string.card_login_account_desc)
        binding.btLogin.visibility = View.VISIBLE
    }

}
