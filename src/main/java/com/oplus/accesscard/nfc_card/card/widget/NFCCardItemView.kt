/*
 * A small card view that inflates its layout into itself, reads a corner radius from the styleable
 * attributes (falling back to len_12) and applies it to the card container. After construction,
 * callers paint the card's image view either with a parsed color string or with a drawable
 * background resource.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.oplus.access_card.R
import com.oplus.access_card.databinding.ViewDoorSmallCardBinding

class NFCCardItemView : FrameLayout {
    private val colorLight by lazy { ContextCompat.getColor(context, R.color.black) }
    private val colorDark by lazy { ContextCompat.getColor(context, R.color.white) }
    companion object {
        const val TAG = "NFCCardItemView"
    }

    lateinit var binding: ViewDoorSmallCardBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("Recycle")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        Log.i(TAG, "init")
        // Inflating with attachToRoot true makes the layout a child of this view, and binding must
        // exist before setRadius below and before any setter runs.
        binding = ViewDoorSmallCardBinding.inflate(LayoutInflater.from(context), this, true)

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.JalreTecViewStyleable)
        val dcRadius = typedArray.getDimension(
            R.styleable.JalreTecViewStyleable_dcRadius,
            resources.getDimension(R.dimen.len_12))
        // The radius is already copied into a Float, so the array can be recycled before it is
        // applied.
        typedArray.recycle()
        Log.i(TAG, "dcRadius=$dcRadius")
        setRadius(dcRadius)
    }

    @SuppressLint("DiscouragedApi")
    fun setCardColor(url: String?, color: String?) //设置卡片颜色
    {
        // A null color leaves the current image untouched. Color.parseColor accepts forms such as
        // "#FF0000" (opaque red) and throws IllegalArgumentException on text it cannot parse.
        color?.let {
            val drawable = ColorDrawable(Color.parseColor(color))
            binding.jalreTecIv.setImageDrawable(drawable)
        }
    }

    /**
     * This sets the background layer of the same image view, which is separate from the image
     * drawable that setCardColor replaces.
     */
    fun setCardBgRes(@DrawableRes res: Int) {
        binding.jalreTecIv.setBackgroundResource(res)
    }

    fun setRadius(radius: Float) {
        binding.jalreTecParentCV.radius = radius
    }
}
