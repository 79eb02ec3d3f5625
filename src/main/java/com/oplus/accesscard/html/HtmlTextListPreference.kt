/*
 * Shows a block of text in a TextView from its own layout and makes links in that text tappable.
 * Every constructor sets the same layout resource, so the tv_list view is always present.
 * Assigning textList stores the text and calls notifyChanged, which makes the preference framework
 * bind again. onBindViewHolder then copies the text into tv_list and keeps that view in
 * textListView.
 */
package com.oplus.accesscard.html

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.oplus.common.R

class HtmlTextListPreference : Preference {
    var textListView: TextView? = null
        private set

    constructor(context: Context) : super(context) {
        layoutResource = R.layout.preference_html_text_list
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutResource = R.layout.preference_html_text_list
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutResource = R.layout.preference_html_text_list
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutResource = R.layout.preference_html_text_list
    }

    var textList: CharSequence? = null
        set(list_) {
            // A null assignment is ignored, so the text can't be cleared this way and no rebind is
            // requested.
            if (list_ == null) {
                return
            }
            field = list_
            notifyChanged()
        }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        textListView = holder?.findViewById(R.id.tv_list) as? TextView
        // Before textList is first set, the view keeps whatever text the layout gives it.
        if (textList != null && textListView != null) {
            textListView!!.setText(textList)
            // LinkMovementMethod lets taps on link spans in the text act on them; without it links
            // are drawn but don't respond.
            textListView!!.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
