/*
 * Hosts the custom-card edit flow in a single container, reached by the router path
 * "/card/edit/custom" with any scheme and host. On first creation it picks the edit fragment from
 * the subTypeName extra. It also hides the soft keyboard when a tap ends outside the focused
 * EditText, and pads the root above the navigation bar.
 */
package com.cyvonia.home.ui.edit

import android.graphics.Insets
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.RequiresApi
import androidx.core.view.updatePadding
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import com.cyvonia.home.ui.edit.boarding.CustomEditCardFragment
import com.cyvonia.home.ui.edit.member.MemberEditCardFragment
import com.cyvonia.home.ui.edit.ticket.TicketEditCardFragment
import app.util6.Logger

@Router(scheme = ".*", host = ".*", path = "/card/edit/custom")
class CustomEditCardActivity : BaseActivity<CommContainerFlBinding>() {

    private var swipeBackEnabled = false

    override fun isBaseLayoutEnabled(): Boolean {
        return swipeBackEnabled
    }

    override fun inflateBinding(): CommContainerFlBinding {
        return CommContainerFlBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // replacing it would discard that state. An unknown or missing subTypeName leaves the
        // container empty.
        if (savedInstanceState == null) {
            val subTypeName = intent?.getStringExtra("subTypeName")
            
            when (subTypeName) {
                "BOARDING_PASSES" -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.commFlContainer, CustomEditCardFragment())
                        .commit()
                }
                "MEMBERSHIP_CARD" -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.commFlContainer, MemberEditCardFragment())
                        .commit()
                }
                "EVENT_TICKETS" -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.commFlContainer, TicketEditCardFragment())
                        .commit()
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on ACTION_UP, and the event is always passed to super so the tapped view
        // still receives it.
        if (ev.action == MotionEvent.ACTION_UP) {
            val currentFocus = currentFocus
            if (isTouchOutsideEditText(currentFocus, ev)) {
                hideKeyboard(currentFocus)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断触摸事件是否发生在编辑框之外
     */
    fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val outLocation = Rect()
            v.getGlobalVisibleRect(outLocation)
            // Example: a visible rect of (0,100)-(1080,200) with a tap at raw y 500 counts as
            // outside, so the keyboard is hidden; Rect.contains excludes the right and bottom
            // edges.
            return !outLocation.contains(event.rawX.toInt(), event.rawY.toInt())
        }
        return false
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyboard(view: View?) {
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Super is called only when focus is gained; losing focus returns without it.
        if (!hasFocus) {
            return
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Needs API 29 because android.graphics.Insets exists only from then; the bottom inset becomes
     * root padding so content stays above the gesture bar.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onNavigationBarInsetsChanged(navigationBars: Insets) {
        val gestureBarHeight = navigationBars.bottom
        Logger.debug(TAG, "CustomEditCardActivity getGestureBarHeight: $gestureBarHeight")
        binding.root.updatePadding(bottom = gestureBarHeight)
    }
}
