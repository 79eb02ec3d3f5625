/*
 * A routed activity for the "/card/add" path that hosts AddCardFragment in its container and
 * reports page view and back-exit statistics. It finishes whenever the "AddCardActivity_Finish"
 * event-bus channel fires while it is observing.
 */
package com.cyvonia.home.ui.add

import android.os.Bundle
import eventbus.EventBus
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import statistics.event.StatEvents

@Router(scheme = ".*", host = ".*", path = "/card/add")
class AddCardActivity : BaseActivity<CommContainerFlBinding>() {
    val dismissible: Boolean = false

    override fun inflateBinding(): CommContainerFlBinding= CommContainerFlBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().channel("AddCardActivity_Finish").observe(this) { finish() }

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.commFlContainer, AddCardFragment()).commit()
        }

    }

    override fun onResume() {
        super.onResume()
        StatEvents.trackView("902000", "backgroundView_addPage", HashMap<String, String>().apply {
            put("pageId", "10000")
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This is reported after super, so it is sent even when super closes the activity.
        StatEvents.trackOther("902000", "pageExit_addPage", mapOf("exittype" to "2"))
    }

    /**
     * Focus-loss changes never reach super.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            super.onWindowFocusChanged(hasFocus)
        }
    }
}
