/*
 * Wraps a back-press handler that registers itself, at construction, with the given activity's
 * lifecycle and back dispatcher. It forwards each back press to the optional callback and
 * unregisters itself when that lifecycle is destroyed.
 */
package com.oplus.accesscard.nfc_card.card.observer

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class BackPressedCallbackObserver(
    var activity: AppCompatActivity?,
    enabled: Boolean,
    private val callback: ((OnBackPressedCallback) -> Unit)?
) : OnBackPressedCallback(enabled), DefaultLifecycleObserver {

    init {
        activity?.lifecycle?.addObserver(this)
        activity?.onBackPressedDispatcher?.addCallback(activity!!, this)
    }

    override fun handleOnBackPressed() {
        callback?.invoke(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        remove()
    }
}
