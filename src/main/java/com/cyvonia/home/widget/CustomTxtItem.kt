/*
 * A settings-style row view that inflates its layout into itself and reads title, type and
 * position from XML attributes once, during construction. The type only decides whether the arrow
 * is shown, and the position sets the container's outer margins and the divider. Position is also
 * passed on to the root view's grouping. The content property writes to and reads back from the
 * content text view.
 */
package com.cyvonia.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.util2.AppUtils
import app.util6.DisplayUtil
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ItemCustomTxtBinding

class CustomTxtItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_ARROW = 1
        const val TYPE_CONTENT = 2
    }

    private val binding: ItemCustomTxtBinding =
        ItemCustomTxtBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * A fixed 12dp spacing converted to pixels through the application context, used as the top or
     * bottom margin of the first and last rows.
     */
    private val margin: Int =
        DisplayUtil.dpToPx(AppUtils.getAppContext(), 12f)

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CustomTxtItem,
            0, 0,
        )
        setTitle(
            typedArray.getString(R.styleable.CustomTxtItem_title) ?: ""
        )
        // Any non-zero type shows the arrow, so TYPE_ARROW and TYPE_CONTENT look the same here.
        setType(typedArray.getInt(R.styleable.CustomTxtItem_type, TYPE_NORMAL))
        // When the attribute is absent, the default of 2 treats the row as a middle row, which
        // shows the divider and adds no margin.
        setPosition(
            typedArray.getInt(
                R.styleable.CustomTxtItem_position,
                2,
            )
        )
        // Recycle only after all three attributes have been read.
        typedArray.recycle()
    }

    private fun setType(type: Int) {
        binding.arrow.visibility = if (type != TYPE_NORMAL) VISIBLE else GONE
    }

    // Vị trí trong nhóm: 1 = đầu, 2 = giữa, 3 = cuối
    fun setPosition(position: Int) {
        binding.rootView.setPositionInGroup(position)
        // No branch clears a margin set earlier, so one view reused for another position keeps the
        // old top or bottom margin.
        if (position == 3) {
            binding.container.apply {
                // This cast assumes the container's parent supplies MarginLayoutParams. Any other
                // type throws a ClassCastException.
                val params = layoutParams as MarginLayoutParams
                params.bottomMargin = margin
                layoutParams = params
            }
            binding.textContentDivider.visibility = GONE
        }
        if (position == 1) {
            binding.container.apply {
                val params = layoutParams as MarginLayoutParams
                params.topMargin = margin
                layoutParams = params
            }
        }
        if (position == 2) {
            binding.textContentDivider.visibility = VISIBLE
        }
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * Reading returns the current text as a String, so text set on tvContent elsewhere is also
     * returned.
     */
    var content: String
        set(value) {
            binding.tvContent.text = value
        }
        get() = binding.tvContent.text.toString()
}
