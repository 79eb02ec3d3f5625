/*
 * A routed activity for the "/card/add/custom" path that picks its hosted fragment from the
 * "subTypeName" intent extra. It finishes when the "AddCustomCardActivity_Finish" event-bus
 * channel fires, and it adds a fragment only on first creation.
 */
package com.cyvonia.home.ui.add

import android.os.Bundle
import eventbus.EventBus
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding
import com.cyvonia.home.R

@Router(scheme = ".*", host = ".*", path = "/card/add/custom")
class AddCustomCardActivity : BaseActivity<CommContainerFlBinding>() {
    val dismissible: Boolean = false
    override fun isStatusBarColor(): Boolean? = true

    override fun inflateBinding(): CommContainerFlBinding = CommContainerFlBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().channel("AddCustomCardActivity_Finish").observe(this) { finish() }

        if (savedInstanceState == null) {
            val extra: String?
            val startIntent = intent
            if (startIntent != null) {
                extra = startIntent.getStringExtra("subTypeName")
            } else {
                extra = null
            }
            // "BOARDING_PASSES" passes all intent extras on as arguments, so typeName, subTypeName
            // and safeLevel reach AddBoardingFragment. "MEMBERSHIP_CARD" gets no arguments.
            // "EVENT_TICKETS", any other value or a missing extra adds nothing, which leaves the
            // container empty.
            extra?.let {str->
                when(str) {
                    "BOARDING_PASSES" -> {
                        supportFragmentManager.beginTransaction().replace(R.id.commFlContainer, AddBoardingFragment().apply { arguments = intent.extras }).commit()
                    }
                    "MEMBERSHIP_CARD" -> {
                        supportFragmentManager.beginTransaction().replace(R.id.commFlContainer, AddMemberFragment()).commit()
                    }
                    "EVENT_TICKETS" -> {
                    }
                }
            }

        }
    }
}
