/*
 * Inflates one face view per adapter item off the main thread, adds each to a shared container
 * hidden and non-clickable, and keeps it in a map keyed by the adapter's item id. createAll or
 * createFace start inflation. findFace, findFaceAt, hasFace and forEachFace only see a face after
 * its inflation callback has bound it and stored it. Callers that need a view should use the
 * onCreated callback rather than look it up right after the request.
 */
package cardface

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchAdapter

class CardFaceInflater(
    context: Context,
    private val facesContainer: ViewGroup,
    private val adapter: CardSwitchAdapter
) {
    private val inflater = AsyncLayoutInflater(context)
    /**
     * Keyed by item id. Iteration follows insertion order, which is the order in which the
     * inflation callbacks store the views.
     */
    private val faceViews = linkedMapOf<String, View>()

    fun forEachFace(block: (String, View) -> Unit) {
        for ((itemId, view) in faceViews) {
            block(itemId, view)
        }
    }

    fun findFace(itemId: String): View? = faceViews[itemId]

    fun findFaceAt(position: Int): View? {
        // Returns null while the item at that position is still inflating or was never requested.
        return faceViews[adapter.getItemId(position)]
    }

    fun hasFace(itemId: String): Boolean = faceViews.containsKey(itemId)

    fun createAll(onEachCreated: ((position: Int, itemId: String, view: View) -> Unit)? = null) {
        for (position in 0 until adapter.getItemCount()) {
            createFace(position, onEachCreated)
        }
    }

    fun createFace(position: Int, onCreated: ((position: Int, itemId: String, view: View) -> Unit)? = null) {
        val itemId = adapter.getItemId(position)
        // Only finished faces are in the map. A second request made while the first inflation is
        // pending still starts another inflation, and the callback check below resolves it.
        if (faceViews.containsKey(itemId)) {
            return
        }
        val layoutResId = adapter.getItemType(position)
        inflater.inflate(layoutResId, facesContainer) { view, resId, parent ->
            // Another inflation for the same item may have finished first
            if (faceViews.containsKey(itemId)) {
                return@inflate
            }
            (view.parent as? ViewGroup)?.removeView(view)
            facesContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            view.visibility = View.INVISIBLE
            view.isClickable = false
            // Binds with the position captured when the request was made. The view is stored and
            // onCreated runs only after binding, so both see a bound view.
            adapter.bindFaceView(view, position)
            faceViews[itemId] = view
            onCreated?.invoke(position, itemId, view)
        }
    }
}
