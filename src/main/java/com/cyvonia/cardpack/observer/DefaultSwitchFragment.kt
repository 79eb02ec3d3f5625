/*
 * Provides the fallback card page. It inflates its own binding without the base layout, exposes
 * vCardFace as its face view, runs the readiness callback at once, and does nothing for show,
 * reset or face updates.
 */
package com.cyvonia.cardpack.observer

import android.view.View
import cardface.CardFaceListener
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.cardpack.databinding.FrgDefaultSwitchBinding

class DefaultSwitchFragment : BaseFragment<FrgDefaultSwitchBinding>(), CardFaceListener {
    override fun createBinding(): FrgDefaultSwitchBinding {
        return FrgDefaultSwitchBinding.inflate(layoutInflater)
    }

    override fun isBaseLayoutEnabled() = false

    override fun getFaceView(): View = binding.vCardFace

    override fun whenReady(ready: () -> Unit) {
        ready()
    }

    override fun showFace() {
        // do nothing
    }

    override fun reset() {
        // do nothing
    }

    override fun updateCardFaceView(faceView: View) {
        // do nothing
    }

}
