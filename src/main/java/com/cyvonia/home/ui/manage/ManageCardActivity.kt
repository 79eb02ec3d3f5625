/*
 * Hosts the card-management screen reached through the routed path, and puts a ManageCardFragment
 * into the common container on first creation. It tracks an exit event on back press and pads the
 * root's bottom by the navigation-bar inset.
 */
package com.cyvonia.home.ui.manage

import android.graphics.Insets
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import com.cyvonia.home.R
import statistics.event.StatEvents
import app.util6.Logger

@Router(scheme = ".*", host = ".*", path = "/card/manage")
class ManageCardActivity : BaseActivity<CommContainerFlBinding>() {
    /**
     * Never reassigned here, so isBaseLayoutEnabled always reports false.
     */
    private var edgeToEdge: Boolean = false

    override fun isBaseLayoutEnabled(): Boolean {
        return edgeToEdge
    }

    override fun inflateBinding(): CommContainerFlBinding = CommContainerFlBinding.inflate(layoutInflater)

    override fun onBackPressed() {
        super.onBackPressed()
        // Tracked after the superclass has handled the back press.
        StatEvents.trackOther("902000", "pageExit_cardListPage", mapOf("exittype" to "2"))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            // Runs only on first creation; on a restore the fragment manager brings back the
            // fragment already in the container.
            transaction.replace(R.id.commFlContainer, ManageCardFragment())
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.i(TAG, "onResume")
    }

    /**
     * Only the bottom padding changes, and left, top and right keep their current values; each
     * inset callback replaces the bottom value rather than adding to it.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onNavigationBarInsetsChanged(navigationBars: Insets) {
        navigationBars.bottom.let {
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                it,
            )
        }
    }
}
