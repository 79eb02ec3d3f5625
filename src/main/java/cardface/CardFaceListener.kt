/*
 * Contract for a card face that can be updated, fetched, shown and reset, with a readiness
 * callback; dismiss and onExit default to doing nothing.
 */
package cardface

import android.view.View

interface CardFaceListener {
    fun updateCardFaceView(faceView: View)
    fun getFaceView(): View
    fun showFace()
    fun reset()
    fun dismiss() {}
    fun whenReady(ready: () -> Unit)
    fun onExit(exitType: String) {}
}
