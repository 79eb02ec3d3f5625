// Stand-in for the COUI UI kit's COUIPanelFragment (OEM library, not served): a Fragment whose view
// is a panel with one content container that subclasses fill in initView.
package com.coui.appcompat.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

open class COUIPanelFragment : Fragment() {

    private val contentResId: Int = View.generateViewId()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            addView(FrameLayout(inflater.context).apply { id = contentResId })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    open fun initView(panelView: View?) {
    }

    /** The kit's drag handle; this panel shows none. */
    fun hideDragView() {
    }

    fun getContentResId(): Int = contentResId
}
