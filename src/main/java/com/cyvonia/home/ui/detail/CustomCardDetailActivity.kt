/*
 * Routed activity that hosts a single card detail fragment in its container. The fragment is
 * picked from the "subTypeName" extra, which can be membership card, event ticket or boarding
 * pass, and any other value leaves the container empty. The activity finishes when the
 * account-failure/login-cancel event fires. It also shows icons in the action bar overflow menu
 * and pads its root view above the navigation bar.
 */
package com.cyvonia.home.ui.detail

import eventbus.EventBus
import android.graphics.Insets
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.core.view.updatePadding
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import com.cyvonia.home.ui.detail.boarding.BoardingCardDetailFragment
import com.cyvonia.home.ui.detail.member.MemberCardDetailFragment
import com.cyvonia.home.ui.detail.ticket.TicketCardDetailFragment
import app.util6.Logger
import java.lang.reflect.Method

@Router(path = "/card/detail/custom", scheme = ".*", host = ".*")
class CustomCardDetailActivity : BaseActivity<CommContainerFlBinding>() {

    /**
     * Never changed in this class, so isBaseLayoutEnabled returns false.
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

        // Observing with this activity as owner ties the subscription to its lifecycle.
        EventBus.get().channel("EVENT_ACCOUNT_FAIL_AND_LOGIN_CANCEL").observe(this) {
            finish()
        }
        when (intent?.getStringExtra("subTypeName")) {
            "MEMBERSHIP_CARD" -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.commFlContainer, MemberCardDetailFragment())
                    .commit()
            }

            "EVENT_TICKETS" -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.commFlContainer, TicketCardDetailFragment())
                    .commit()
            }

            "BOARDING_PASSES" -> {
                // The add-type extra is copied only if the new fragment already holds an arguments
                // bundle, because the call is skipped when arguments is null.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.commFlContainer, BoardingCardDetailFragment().apply {
                        arguments?.putString(
                            "args_card_add_type",
                            intent.getStringExtra("args_card_add_type")
                        )
                    })
                    .commit()
            }
        }
    }

    /**
     * Calls the menu's non-public setOptionalIconsVisible(true) via reflection so overflow items
     * show their icons. This only happens for the action bar when the menu class is MenuBuilder.
     * Failures are only logged, and the super call runs in every case.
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

    /**
     * Insets is the platform class added in API 29, hence the Q requirement.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onNavigationBarInsetsChanged(navigationBars: Insets) {
        val gestureBarHeight = navigationBars.bottom
        Logger.debug(TAG,"CustomEditCardActivity getGestureBarHeight: ${gestureBarHeight}")
        // Padding the root by the bottom inset keeps the fragment's content above the gesture or
        // navigation bar.
        binding.root.updatePadding(
            bottom = gestureBarHeight
        )
    }
}
