// Stand-in for the COUI UI kit's COUIChip (OEM library, not served): Material's chip.
package com.coui.appcompat.chip

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip

open class COUIChip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Chip(context, attrs, defStyleAttr) {
    /** The chip's background (Material's chip keeps its own unless told through chipBackgroundColor). */
    override fun setBackgroundColor(color: Int) {
        chipBackgroundColor = android.content.res.ColorStateList.valueOf(color)
    }

    /** The background while checked; other states keep the current one. */
    fun setCheckedBackgroundColor(color: Int) {
        val other = chipBackgroundColor?.defaultColor ?: 0
        chipBackgroundColor = android.content.res.ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(color, other)
        )
    }

    /** The text colour while checked; other states keep the current one. */
    fun setCheckedTextColor(color: Int) {
        val other = textColors.defaultColor
        setTextColor(
            android.content.res.ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(color, other)
            )
        )
    }
}
