/*
 * Host activity for a single preference fragment. It registers with the theme manager before
 * super.onCreate, then applies the forced dark style and a layout holding a fragment container.
 * Subclasses supply the fragment through createFragment.
 */
package com.oplus.accesscard.base

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.oplus.common.R
import theme.ThemeManager

abstract class BasePreferenceActivity : AppCompatActivity() {

    abstract fun createFragment(): BasePreferenceFragment?

    public override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.getInstance().register(this)
        super.onCreate(savedInstanceState)
        setTheme(R.style.DarkForceStyle)
        setContentView(R.layout.activity_preference)

        // A fragment already in the container, such as one restored after recreation, is reused.
        // Only when there is none is createFragment called.
        val fragment = supportFragmentManager
            .findFragmentById(R.id.fragment_container)
            ?: createFragment()
            // When neither exists, the activity closes instead of showing an empty container.
            if (fragment == null) {
                finish()
                Log.d(TAG, "injectFragment null and finish.")
                return
            }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()

        // Runs the replace at once, so the fragment is attached before onCreate returns.
        supportFragmentManager.executePendingTransactions()
    }

    companion object {

        private const val TAG = "AC_NFC_BasePreferenceActivity"
    }
}
