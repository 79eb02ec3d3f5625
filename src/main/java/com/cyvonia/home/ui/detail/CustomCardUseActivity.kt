/*
 * Routed activity that hosts a card usage fragment chosen from the "subTypeName" extra. The extra
 * selects either the membership or the boarding pass fragment. It finishes when either its own
 * finish event or the account-failure/login-cancel event arrives on the event bus. It also uses
 * the same reflective trick to show icons in the action bar overflow menu.
 */
package com.cyvonia.home.ui.detail

import eventbus.EventBus
import android.os.Bundle
import android.view.Menu
import android.view.Window
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import com.cyvonia.home.ui.detail.boarding.BoardingCardUseFragment
import com.cyvonia.home.ui.detail.member.MemberCardUseFragment
import app.util6.Logger
import java.lang.reflect.Method

@Router(path = "/card/use/custom", scheme = ".*", host = ".*")
class CustomCardUseActivity : BaseActivity<CommContainerFlBinding>() {

    /**
     * Never changed here, so isBaseLayoutEnabled returns false.
     */
    private var preferFullScreen = false

    override fun isBaseLayoutEnabled(): Boolean {
        return preferFullScreen
    }

    override fun inflateBinding(): CommContainerFlBinding {
        return CommContainerFlBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets other screens close this activity by posting to this channel, and the observer is
        // bound to the activity's lifecycle.
        EventBus.get().channel("CustomCardUseActivity_Finish").observe(this) {
            finish()
        }
        EventBus.get().channel("EVENT_ACCOUNT_FAIL_AND_LOGIN_CANCEL").observe(this) {
            finish()
        }

        // A missing or unrecognised subtype leaves the container without a fragment.
        when (intent?.getStringExtra("subTypeName")) {
            "MEMBERSHIP_CARD" -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.commFlContainer, MemberCardUseFragment())
                    .commit()
            }

            "EVENT_TICKETS" -> {

            }

            "BOARDING_PASSES" -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.commFlContainer, BoardingCardUseFragment())
                    .commit()
            }
        }
    }

    /**
     * Reflection turns on icons in the action bar overflow menu. A missing method or any other
     * failure is only logged before the call falls through to super.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        if (featureId == Window.FEATURE_ACTION_BAR && menu.javaClass.simpleName.equals("MenuBuilder")) {
            try {
                val method: Method = menu.javaClass.getDeclaredMethod(
                    "setOptionalIconsVisible",
                    Boolean::class.javaPrimitiveType
                )
                method.isAccessible = true
                method.invoke(menu, true)
            } catch (e: NoSuchMethodException) {
                Logger.verbose("onMenuOpened", "onMenuOpened")
            } catch (e: Exception) {
                Logger.verbose("onMenuOpened", "onMenuOpened: ${e.message}")
            }
        }
        return super.onMenuOpened(featureId, menu)
    }
}
