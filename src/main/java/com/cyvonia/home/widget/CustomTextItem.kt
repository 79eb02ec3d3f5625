/*
 * A titled text row whose title, group position and required-marker come from XML attributes. The
 * position sets the row's place in a group and whether its divider shows. setDateContent writes
 * the displayed text, and dataContent reads it back from the view.
 */
package com.cyvonia.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ItemCustomTextItemBinding
import kotlin.jvm.JvmOverloads

class CustomTextItem @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    private val binding = ItemCustomTextItemBinding.inflate(LayoutInflater.from(context), this, true)
    private var content = ""

    /**
     * The setter keeps the marker's visibility in step with the flag, including the assignment
     * made in init.
     */
    var necessary = false
        set(value) {
            field = value
            binding.necessary.isVisible = value
        }

    init {
        val ts = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextItem, 0, 0)
        val title = ts.getString(R.styleable.CustomTextItem_textTitle).orEmpty()
        // A missing position attribute defaults to 0, which keeps the divider visible.
        setPosition(ts.getInt(R.styleable.CustomTextItem_textPosition, 0))
        necessary = ts.getBoolean(R.styleable.CustomTextItem_textTitleNecessary, false)
        setTitle(title)
        ts.recycle()
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    /**
     * Read from the text view each time, so it reflects whatever text the view currently holds.
     */
    val dataContent get() = binding.textContent.text.toString()

    fun setDateContent(str: String) {
        // Empty strings and unchanged text are ignored, so this method cannot clear the content.
        if (str != binding.textContent.text.toString() && str.isNotEmpty()) {
            binding.textContent.text = str
            content = str
        }
    }


    fun setPosition(position: Int) {
        // The position is forwarded to the root view before the divider visibility is chosen.
        binding.rootView.setPositionInGroup(position)
        // positions 3 and 4 show no divider below the content
        if (position == 3 || position == 4) {
            binding.textContentDivider.visibility = GONE
        } else {
            binding.textContentDivider.visibility = VISIBLE
        }
    }

}
