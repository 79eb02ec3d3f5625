/*
 * Shows the invalid-service card image, picking the night URL in dark mode, and scales the image
 * view to the item's measured width while keeping the bitmap's aspect ratio. Each bind first
 * clears the previous Glide request through the stored target, then starts a new one. The resize
 * is posted to the item view rather than applied inside the load callback.
 */
package com.cyvonia.cardpack.ui.holder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.card.holder.CardHolder
import com.cyvonia.cardpack.databinding.CardQuickInvalidBinding
import app.util6.DarkModeUtil

class ServiceInvalidHolder(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardQuickInvalidBinding>(
        CardQuickInvalidBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {
    /**
     * Target of the latest request. Clearing it on rebind keeps a recycled holder from receiving
     * the previous card's bitmap.
     */
    private var imageTarget: CustomTarget<Bitmap>? = null

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {
        super.bindData(position, viewType, showType, data)
        var url = getImageUrl(data)
        Glide.with(itemView.context).clear(imageTarget)
        imageTarget = Glide.with(itemView.context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                private var pendingApply: Runnable? = null

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A newer bitmap cancels a resize still queued from an earlier one, so only
                    // the latest is applied.
                    pendingApply?.let { itemView.removeCallbacks(it) }
                    pendingApply = Runnable {
                        binding.ivInvalid.run {
                            val params = (layoutParams as FrameLayout.LayoutParams).apply {
                                width = itemView.measuredWidth
                                // Example: an item width of 1000 and a 600x300 bitmap give a
                                // height of 1000 * 0.5 = 500.
                                height = (width * (resource.height.toDouble() / resource.width)).toInt()
                            }
                            layoutParams = params
                            setImageBitmap(resource)
                        }
                    }.also { itemView.post(it) }
                }

                // When the request is cleared, any pending apply is dropped and the placeholder is shown.
                override fun onLoadCleared(placeholder: Drawable?) {
                    pendingApply?.let { itemView.removeCallbacks(it) }
                    pendingApply = null
                    binding.ivInvalid.setImageDrawable(placeholder)
                }
            })
    }

    /**
     * Falls back to picUrl, which may itself be null, whenever the night URL is null or empty.
     */
    private fun getImageUrl(data: CardVo): String? {
        // 日夜间通用
        val icon = data.picUrl
        if (DarkModeUtil.isSystemDarkMode(itemView.context)) {
            val darkModeIcon = data.nightPicUrl
            return if (darkModeIcon.isNullOrEmpty().not()) {
                darkModeIcon  // 深色模式
            } else {
                icon  // 无深色图时使用通用图
            }
        }
        return icon
    }

}
