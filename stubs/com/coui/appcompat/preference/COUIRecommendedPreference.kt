// Stand-in for the COUI UI kit's COUIRecommendedPreference (OEM library, not served): a Preference
// that shows the recommended items' titles; a click on it runs the first item's listener.
package com.coui.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

open class COUIRecommendedPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs) {

    /** One recommended entry: its title and what a click on it does. */
    class c(val title: String?, val listener: ((View) -> Unit)?)

    private var items: List<c> = emptyList()
    private var itemView: View? = null

    /** Sets the recommended entries. */
    fun i(list: List<c>) {
        items = list
        title = list.mapNotNull { it.title }.joinToString("\n")
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        itemView = holder.itemView
    }

    override fun onClick() {
        super.onClick()
        val view = itemView ?: return
        items.firstOrNull()?.listener?.invoke(view)
    }
}
