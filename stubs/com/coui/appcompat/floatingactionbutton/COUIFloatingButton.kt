// Stand-in for the COUI UI kit's COUIFloatingButton (OEM library, not served): Material's floating action button
// with the kit's main-button icon and colour (app:mainFloatingButtonSrc, app:mainFloatingButtonBackgroundColor) and a
// click listener; it hands over no seamless animation bundle.
package com.coui.appcompat.floatingactionbutton

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.support.floatingactionbutton.AppResources

open class COUIFloatingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FloatingActionButton(context, attrs) {

    init {
        val a = context.obtainStyledAttributes(attrs, AppResources.styleable.COUIFloatingButton)
        a.getDrawable(AppResources.styleable.COUIFloatingButton_mainFloatingButtonSrc)?.let { setImageDrawable(it) }
        a.getColorStateList(AppResources.styleable.COUIFloatingButton_mainFloatingButtonBackgroundColor)?.let { backgroundTintList = it }
        a.recycle()
    }

    /** The bundle for a shared-element start; none here. */
    val seamlessViewBundle: Bundle?
        get() = null

    fun setFloatingButtonClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
