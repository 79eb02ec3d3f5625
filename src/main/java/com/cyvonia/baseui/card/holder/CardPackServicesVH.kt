/*
 * Renders a services card as a two-column image grid inside an outer card holder. bindData fills
 * or refreshes a nested ServiceAdapter from the card's item list, then installs a grid layout
 * whose span lookup lets an odd trailing item fill a whole row. The adapter tells each ServiceVH
 * whether its item sits in a pair. The holder then loads a day or night bitmap with Glide and
 * sizes the image to half or full parent width, keeping the bitmap's aspect ratio. Clicks open the
 * item's link and are tracked with the page id and area id.
 */
package com.cyvonia.baseui.card.holder

import ui.util.setSafeClickListener as onSingleClick
import app.ui.DarkModeUtil
import app.ui.ViewUtil
import app.skeleton.CardViewHolder
import app.card2.CardEvents
import card.router.CardNavigator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvonia.baseui.adapter.BaseAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.databinding.CardPackgeItemServiceItemBinding
import com.cyvonia.baseui.databinding.CardPackgeItemServicesBinding
import com.lantedex.comm.ui.widget.GridSpaceItemDecoration

class CardPackServicesVH(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardPackgeItemServicesBinding>(
        CardPackgeItemServicesBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    ) {

    /**
     * Created on first use, so it wraps this holder's itemView once and is reused across rebinds.
     */
    private val helper: CardViewHolder by lazy { CardViewHolder(itemView) }

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {
        data.itemVoList?.let {
            helper.bindData(data, false, true) { }
            val adapter = binding.rv.adapter
            // The adapter and spacing decoration are set up only on the first bind; later binds
            // reuse the adapter, so decorations do not stack up on the list.
            if (adapter == null) {
                // The adapter's area id comes from this first bind's displayType and is not
                // updated on later binds.
                ServiceAdapter(pageId, data.displayType).apply {
                    replaceData(it.toMutableList())
                }.let { newAdapter ->
                    binding.rv.addItemDecoration(
                        GridSpaceItemDecoration(ViewUtil.dpToPx(itemView.context, 10F), false).apply {
                            setFooterCount(0)
                        }
                    )
                    binding.rv.adapter = newAdapter
                }
            } else {
                (adapter as ServiceAdapter).apply {
                    replaceData(it.toMutableList())
                }.notifyDataSetChanged()
            }

            val size = it.size     // item数

            // A new layout manager is set on every bind, so the span lookup matches the current
            // item count.
            binding.rv.layoutManager = GridLayoutManager(itemView.context, 2).apply {
                spanSizeLookup = CustomSpanSizeLookup(size, 2)
            }
        }

        CardEvents.trackPageView(pageId, data.displayType)
    }

    /**
     * Gives each position one span, except that with an odd count the last item takes all spans.
     * Example: 5 items and 2 spans give 5 % 2 = 1, so position 4 gets 2 and positions 0 to 3 get
     * 1; with 4 items every position gets 1.
     */
    class CustomSpanSizeLookup(private val itemCount: Int, private val spanCount: Int) :
        GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when {
                itemCount % spanCount == 0 -> 1
                position == itemCount - 1 -> spanCount
                else -> 1
            }
        }
    }

    class ServiceAdapter(private val pageId: String, private var areaId: String? = null) :
        BaseAdapter<CardItemVo>() {

        override fun onBindItem(holder: BaseViewHolder<CardItemVo>, position: Int, viewType: Int) {
            if (holder is ServiceVH) {
                holder.bind(items[position], isPairedOrNotLast(items.size, position), position, pageId)
            }
        }

        override fun onCreateItemViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder<CardItemVo> {
            return ServiceVH(areaId, parent, CardPackgeItemServiceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        /**
         * Mirrors the span lookup: false only for the last item of an odd-length list, the one
         * that fills a whole row.
         */
        private fun isPairedOrNotLast(itemCount: Int, position: Int): Boolean {
            return if (itemCount % 2 == 0)
                true
            else
                !(position == itemCount - 1)
        }
    }

    class ServiceVH(private val areaId: String?, private var parent: ViewGroup, binding: CardPackgeItemServiceItemBinding) :
        CardHolder<CardItemVo, CardPackgeItemServiceItemBinding>(binding) {

        private val spacing: Int by lazy {
            ViewUtil.dpToPx(itemView.context, 10F)
        }

        /**
         * Glide target of the latest load, kept so a rebind can cancel the previous request and
         * late results can be recognised as stale.
         */
        private var imageTarget: CustomTarget<Bitmap>? = null

        override fun isSkinEnabled(): Boolean {
            return true
        }

        fun bind(itemVo: CardItemVo, pairedOrNotLast: Boolean, position: Int, pageId: String) {
            binding.ivService.onSingleClick {
                CardNavigator.open(itemView.context, itemVo.linkUrl)
                CardEvents.trackClick(pageId, areaId ?: "", itemVo.displayTitle)
            }

            val picUrl = itemVo.picUrl
            val nightPicUrl = itemVo.nightPicUrl
            // 判断是否夜间模式
            val dynamicPicUrl = (if (nightPicUrl.isNullOrEmpty() || !DarkModeUtil.isDarkMode(itemView.context)) picUrl else nightPicUrl)
            imageTarget?.let { Glide.with(itemView.context).clear(it) }
            imageTarget = Glide.with(itemView.context)
                .asBitmap()
                .load(dynamicPicUrl)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val target = this
                        // Sizing is posted to the parent, the RecyclerView this holder was created
                        // for, so parent.measuredWidth is read when the queued message runs; a
                        // result whose target is no longer the current one is dropped.
                        parent.post {
                            if (imageTarget !== target) return@post
                            val iv = binding.ivService
                            val lp =
                                iv.layoutParams as RecyclerView.LayoutParams
                            val containerWidth = parent.measuredWidth
                            // Example: with a 1000 px container and 30 px spacing, a paired item
                            // gets (1000 - 30) / 2 = 485 px and a lone last item gets 1000 px.
                            val targetWidth = if (pairedOrNotLast) {
                                (containerWidth - spacing) / 2 // 每个卡片占一半
                            } else {
                                containerWidth
                            }
                            lp.width = targetWidth
                            // Height keeps the bitmap's aspect ratio: a 400×200 bitmap at width
                            // 485 gives 485 × 0.5 = 242 px after truncation.
                            lp.height = (targetWidth.toDouble() * (resource.height.toDouble() / resource.width.toDouble())).toInt()
                            iv.layoutParams = lp
                            binding.ivService.setImageBitmap(resource) // 设置 Bitmap 给 ImageView
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // The cleared bitmap goes back to Glide's pool, so the view must not keep
                        // showing it.
                        binding.ivService.setImageDrawable(placeholder)
                    }

                })
        }
    }
}
