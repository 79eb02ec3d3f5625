/*
 * A card face view that inflates its binding and reads radius, icon size, title size and an
 * optional "width:height" aspect ratio from attributes. setCardBgColorType stores cardType and
 * picks the cover background. bindCard then reads that same cardType to choose the icon and tint,
 * and passes it to CardCoverDelegate, so the type should be set before binding. When
 * useAspectRatio is on, onMeasure derives the height from the measured width.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import accesscard.ux.CardCoverDelegate
import com.oplus.access_card.R
import com.oplus.access_card.databinding.ViewJalreTecBinding
import com.oplus.accesscard.nfc_card.utils.CardStyle

class NFCCardView : FrameLayout {
    val tag = "JalreTecView"

    /**
     * Types at or below 200 get the caller's icon, a CardStyle tint and the key image. Larger
     * types, including this default of 204, keep the generic tip icon.
     */
    var cardType = 204
    /**
     * This is width divided by height, so the default is about 1.624.
     */
    var aspectRatio = 328f / 202f

    lateinit var binding: ViewJalreTecBinding

    // 是否按宽高比计算高度
    var useAspectRatio = false

    /** Set by the card faces for an encrypted card (encryptType 2). */
    var isEncrypted = false
        /**
         * Renaming the JVM setter keeps it from clashing with the setEncrypted(Boolean) function
         * below, which would otherwise have the same JVM signature.
         */
        @JvmName("setEncryptedFlag") set

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        Log.i(tag, "init")
        binding = ViewJalreTecBinding.inflate(LayoutInflater.from(context), this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.JalreTecViewStyleable)
        val dcRadius = typedArray.getDimension(
            R.styleable.JalreTecViewStyleable_dcRadius,
            resources.getDimension(R.dimen.len_16)
        )
        val dcIconSize = typedArray.getDimension(
            R.styleable.JalreTecViewStyleable_dcIconSize,
            resources.getDimension(R.dimen.len_28)
        ).toInt()
        val dcTitleSize = typedArray.getDimension(
            R.styleable.JalreTecViewStyleable_dcTitleSize,
            resources.getDimension(R.dimen.len_16)
        )

        useAspectRatio = typedArray.getBoolean(R.styleable.JalreTecViewStyleable_dcUseAspectRatio, false)
        // 宽高比格式为 "宽:高"
        aspectRatio = typedArray.getString(R.styleable.JalreTecViewStyleable_dcAspectRatio)?.let {
            // For example, "16:9" gives about 1.78. A part that is not a number is read as 0f. Any
            // count of parts other than two, or a missing attribute, gives 328/202.
            val split = it.split(":")
            if (split.size == 2) {
                (split[0].trim().toFloatOrNull() ?: 0f) / (split[1].trim().toFloatOrNull() ?: 0f)
            } else 328f / 202f
        }?: 328f / 202f
        typedArray.recycle()
        setRadius(dcRadius)
        // The title stays hidden until updateVisibility finds non-blank text.
        binding.jalreTecTv.visibility = View.GONE
        setTitleSize(dcTitleSize)
        setIconSize(dcIconSize)
    }
    @SuppressLint("ResourceType")
    fun bindCard(drawableRes: Int, name: String?, encrypted: Int, addViewTreeObserver: Boolean = true) {
        // These defaults stay in place for cardType above 200.
        var cardIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.icon_loc_tip)
        var colorRes = R.color.translucent
        if (cardType <= 200) {
            cardIcon = ContextCompat.getDrawable(context, drawableRes)
            colorRes = CardStyle.getCardTint(cardType)
        }
        binding.jalreTecIcon.setImageDrawable(cardIcon)
        ImageViewCompat.setImageTintList(
            binding.jalreTecIcon,
            ColorStateList.valueOf(ContextCompat.getColor(context, colorRes))
        )
        binding.jalreTecTv.text = name
        binding.jalreTecTv.setTextColor(this.resources.getColor(com.support.appcompat.R.color.coui_color_label_on_color))
        // This must come after the text is set, because visibility depends on whether that text is
        // blank.
        updateVisibility(true, encrypted)
        applyEncryption(encrypted, addViewTreeObserver)
        // This runs last, after the text and icon are set, and uses the current cardType.
        CardCoverDelegate.instance.bindCover(cardType, binding.jalreTecTv, binding.jalreTecIcon)
    }

    fun updateVisibility(visible: Boolean, encrypted: Int) {
        // The title shows only when visible is true and the text is non-blank. The icon is made
        // visible in every case.
        binding.jalreTecTv.visibility =
            if (visible && binding.jalreTecTv.text.toString().isNotBlank()) View.VISIBLE else View.GONE
        binding.jalreTecIcon.visibility = View.VISIBLE
    }

    fun applyEncryption(encrypted: Int, addViewTreeObserver: Boolean = true) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (useAspectRatio) {
            // The height is forced to EXACTLY width / aspectRatio, truncated. A 328px width with
            // the default ratio gives a height of 202px.
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).toInt(),
                    MeasureSpec.EXACTLY
                )
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setCardTipVisible(visible: Boolean) {}
    fun setCardName(name: String?) {
        binding.jalreTecTv.text = name
    }

    fun setCardBgColorType(bgColorType: Int?) {
        // A null type falls back to 204, which has no key image and uses the generic cover.
        cardType = bgColorType ?: 204
        binding.jalreTecIv.setBackgroundResource(CardCoverDelegate.instance.getCoverColor(cardType))
        binding.jalreTecKeyIv.visibility = if (cardType <= 200) View.VISIBLE else View.GONE
    }

    fun setRadius(radius: Float) {
        binding.jalreTecParentCV.radius = radius
    }

    fun setIconSize(dcIconSize: Int) {
        // The params are changed in place, then assigned back so the view picks up the new size on
        // its next layout.
        binding.jalreTecIcon.layoutParams.apply {
            width = dcIconSize
            height = dcIconSize
            binding.jalreTecIcon.layoutParams = this
        }
    }
    fun setTitleSize(size: Float) {
        // The textSize setter takes sp, and dividing pixels by scaledDensity converts them. For
        // example, 48px at 3.0 gives 16sp.
        binding.jalreTecTv.textSize = size / resources.displayMetrics.scaledDensity
    }

    fun setTitleCtlMargins(size: Int) {
        // The cast requires the title container's params to be MarginLayoutParams, and the same
        // margin is applied to all four sides.
        binding.titleCtl.layoutParams = (binding.titleCtl.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(size, size, size, size)
        }
    }

    fun setEncrypted(encrypted: Boolean) {

    }
}
