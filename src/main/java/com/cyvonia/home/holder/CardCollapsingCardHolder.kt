/*
 * Shows one home-page aggregation entry as a short overlapping stack of wallet cards, or as a
 * picture with action buttons when it holds no cards. bindData pulls card objects out of the
 * entry's items, caps them at MAX_VISIBLE_CARDS and hands them to the nested AggregationAdapter.
 * StackLayoutManager then lays the cards out so each one sits a fixed strip below the one before
 * it, with the strip scaled from the row width. Each AggregationVH takes a face view from
 * CardViewPool and hands it back when its row is recycled or the card type changes. Flags in
 * otherMap pick one of three layouts, and each layout wires the button, operate row and picture to
 * click lambdas that open screens and report through CardEvents.
 */
package com.cyvonia.home.holder

import app.card2.CardEvents
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppUtils
import eventbus.EventBus
import app.cardpool.CardViewPool
import com.bumptech.glide.Glide
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.R
import com.cyvonia.baseui.adapter.BaseAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.card.holder.CardHolder
import com.cyvonia.basewallet.data.AccessCardVo
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.data.BasePayCardVo
import com.cyvonia.basewallet.ui.cardView.BasePayCardFaceView
import com.cyvonia.basewallet.ui.cardView.IBaseWalletCardView
import com.cyvonia.home.databinding.CardAggregationBinding
import com.cyvonia.home.databinding.ItemCardBinding
import com.cyvonia.home.ui.add.AddCardActivity
import com.cyvonia.home.ui.detail.CustomCardUseActivity
import com.cyvonia.home.ui.manage.ManageCardActivity
import ui.util.clipToRoundedCorners
import ui.util.setDebouncedClickListener as debounceClick
import ui.util.findActivity as findHostActivity
import ui.util.setSafeClickListener
import app.event.SecurityCheck
import account.session.ServiceLocator
import app.ui.DarkModeUtil
import app.util6.KeyguardHelper
import app.util6.Logger

/**
 * The pageId is passed down to the adapter and its rows, and it goes with every tracking call this
 * holder makes.
 */
class CardCollapsingCardHolder(parent: ViewGroup, val pageId: String) :
    CardHolder<CardVo, CardAggregationBinding>(
        CardAggregationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    @SuppressLint("NotifyDataSetChanged")
    override fun bindData(
        position: Int,
        viewType: Int,
        showType: String?,
        data: CardVo
    ) {
        // 取出聚合卡中的卡片，最多展示MAX_VISIBLE_CARDS张
        val cardItems = extractCardVos(data.itemVoList)
        // cardItems is a fresh list, so this view of it is safe to use. With five extracted cards,
        // indices 0 to 2 are kept. A list of two stays whole.
        val finalList = cardItems.subList(0, cardItems.size.coerceAtMost(MAX_VISIBLE_CARDS))

        // 如果是自定義卡片，則判断是不是最后一張卡片
        finalList.forEachIndexed { index, card ->
            if (card is BaseCustomCardVo) {
                // Only the last shown card can get inflateContent set to true. For three cards
                // that is index 2, which is added last and laid out lowest, so it draws on top of
                // the others. Every other custom card is set back to false, which matters when a
                // pooled object is bound again.
                card.inflateContent = index == finalList.size - 1
            }
        }

        val adapter = binding.rv.adapter
        // The adapter is built once per holder, and its areaId comes from the displayType of that
        // first bind. Later binds reuse the adapter and only swap its data.
        if (adapter == null) {
            binding.rv.adapter =
                AggregationAdapter(pageId, data.displayType).apply {
                    replaceData(finalList.toMutableList())
                }
        } else {
            (adapter as AggregationAdapter).apply {
                replaceData(finalList.toMutableList())
                // This forces every row to bind again, so each AggregationVH.bindData sees the new
                // card objects.
                notifyDataSetChanged()
            }
        }
        // A new layout manager is attached on every bind. Its pixel sizes are worked out again in
        // onMeasure from the measured width.
        binding.rv.layoutManager = StackLayoutManager(binding.root.context)
        binding.title.text = data.displayTitle ?: ""
        // The overlay text is hidden by default. Only the empty branch of bindOfflineState shows
        // it again.
        binding.textOnPic.visibility = View.GONE

        // The entry counts as offline only when the value is the String "1". A missing key or a
        // value of another type means online. Offline wins over cardTypeShow. If cardTypeShow is
        // neither "0" nor "1", no state method runs and the views keep whatever an earlier bind
        // left.
        val isOffline = "1" == (data.otherMap?.get("isOffline") as? String)
        val cardTypeShow = data.otherMap?.get("cardTypeShow") as? String

        when {
            // 离线
            isOffline -> bindOfflineState(finalList)
            // 本地图+引导码
            cardTypeShow == "1" -> bindGuideState(finalList, data)
            // 静态图
            cardTypeShow == "0" -> bindPicState(finalList, data)
        }

        // 添加身份识别回调
        binding.flVerifyIdentity.setVerifyCallback { isSuccess ->
            Logger.d(holderName, "VerifyCallback: $isSuccess")
            // A failed verification is only logged. A success posts on the "event_try_again"
            // channel.
            if (isSuccess) EventBus.instance().with("event_try_again").post(Unit)
        }

        // 设置圆角
        binding.rv.clipToRoundedCorners(binding.rv.resources.getDimension(R.dimen.dp_12) + 5)
        // The radius is the dp_12 dimension plus 5 pixels, the same for the stack and the empty
        // picture.
        binding.emptyPic.clipToRoundedCorners(binding.rv.resources.getDimension(R.dimen.dp_12) + 5)

        // SPM:首页聚合卡展示
        CardEvents.trackCardListView(pageId, data, finalList)
    }

    /**
     * @description 拆解聚合卡片列表
     */
    private fun extractCardVos(itemVoList: List<CardItemVo>?): List<BaseCardVo> {
        // A null item list or items with no BaseCardVo under the key give an empty result, which
        // makes the state methods take their empty branches.
        return mutableListOf<BaseCardVo>().apply {
            itemVoList?.forEach { item ->
                val data = item.otherMap?.get("card_data_250707") as? BaseCardVo
                data?.let { add(it) }
            }
        }
    }

    /**
     * @description 本地图+引导码
     */
    private fun bindGuideState(cardList: List<BaseCardVo>, data: CardVo) {
        if (cardList.isEmpty()) {
            binding.emptyPic.visibility = View.VISIBLE
            val guideUrl = data.otherMap?.get("guideUrl") as? String
            val darkGuideUrl = data.otherMap?.get("darkGuideUrl") as? String
            // The dark guide image is used only when it is non-empty and the device is in dark
            // mode. Otherwise guideUrl is used, even if it is null.
            val imgUrl = if (darkGuideUrl.isNullOrEmpty() || !DarkModeUtil.isDarkMode(itemView.context)) {
                guideUrl
            } else {
                darkGuideUrl
            }
            Glide.with(itemView.context).load(imgUrl)
                .error(R.drawable.ic_loading_fail_card).into(binding.emptyPic)

            binding.button.text =
                itemView.context.getString(com.cyvonia.home.R.string.collapsing_cards_view)
            // With no cards, the button opens the manage screen, while the operate row and the
            // picture open the add-card screen.
            binding.button.setSafeClickListener(onViewAllClick)
            binding.cardOperate.setSafeClickListener(onAddCardClick)
            binding.emptyPic.setSafeClickListener(onAddCardClick)
        } else {
            binding.emptyPic.visibility = View.GONE
            binding.button.text =
                itemView.context.getString(com.cyvonia.home.R.string.collapsing_cards_view)
            binding.button.setSafeClickListener(onViewAllClick)
            binding.cardOperate.setSafeClickListener(onViewAllClick)
            // Holders are reused, so a listener from an earlier empty bind is cleared from the now
            // hidden picture.
            binding.emptyPic.setSafeClickListener(null)
        }
        binding.cardOperate.visibility = View.VISIBLE
    }

    /**
     * @description 离线状态
     */
    private fun bindOfflineState(cardList: List<BaseCardVo>) {
        // With no cards, the offline drawable and its overlay text show, and all three click
        // targets run onNfcAddClick.
        if (cardList.isEmpty()) {
            binding.emptyPic.visibility = View.VISIBLE
            binding.textOnPic.visibility = View.VISIBLE

            Glide.with(itemView.context)
                .load(R.drawable.bg_offline_access_card)
                .error(R.drawable.ic_loading_fail_card)
                .into(binding.emptyPic)

            binding.button.text =
                itemView.context.getString(R.string.offline_collapsing_cards_btn_text)
            binding.button.setSafeClickListener(onNfcAddClick)
            binding.cardOperate.setSafeClickListener(onNfcAddClick)
            binding.emptyPic.setSafeClickListener(onNfcAddClick)
        } else {
            binding.emptyPic.visibility = View.GONE
            binding.textOnPic.visibility = View.GONE
            binding.button.text =
                itemView.context.getString(com.cyvonia.home.R.string.collapsing_cards_view)
            // With cards present, both targets run onAddClick, which opens ManageCardActivity.
            binding.button.setSafeClickListener(onAddClick)
            binding.cardOperate.setSafeClickListener(onAddClick)
            binding.emptyPic.setSafeClickListener(null)
        }
        binding.cardOperate.visibility = View.VISIBLE
        // This replaces the displayTitle set in bindData, so offline entries always show the fixed
        // offline title.
        binding.title.text =
            itemView.context.getString(R.string.offline_collapsing_cards_title)
        binding.textOnPic.text =
            itemView.context.getString(R.string.offline_collapsing_cards_pic_text)
    }

    /**
     * @description 静态图
     */
    private fun bindPicState(cardList: List<BaseCardVo>, data: CardVo) {
        val picUrl = data.picUrl
        val nightPicUrl = data.nightPicUrl
        val imgUrl = if (nightPicUrl.isNullOrEmpty() || !DarkModeUtil.isDarkMode(itemView.context)) {
            picUrl
        } else {
            nightPicUrl
        }
        // The picture is loaded in both branches, even when it is about to be hidden.
        Glide.with(itemView.context)
            .load(imgUrl)
            .error(R.drawable.ic_loading_fail_card)
            .into(binding.emptyPic)

        if (cardList.isNotEmpty()) {
            binding.emptyPic.visibility = View.GONE
            binding.cardOperate.visibility = View.VISIBLE
            binding.button.text =
                itemView.context.getString(com.cyvonia.home.R.string.collapsing_cards_view)
            binding.button.setSafeClickListener(onViewAllClick)
            binding.cardOperate.setSafeClickListener(onViewAllClick)
            binding.emptyPic.setSafeClickListener(null)
        } else {
            binding.emptyPic.visibility = View.VISIBLE
            // With no cards, the operate row is hidden and its listeners are cleared. The picture
            // is the only click target, and it only tracks.
            binding.cardOperate.visibility = View.GONE
            binding.button.setSafeClickListener(null)
            binding.cardOperate.setSafeClickListener(null)
            binding.emptyPic.setSafeClickListener(onEmptyPicClickListener)
        }
    }

    /**
     * This only reports a click with type "2". It opens nothing.
     */
    private val onEmptyPicClickListener: (View) -> Unit = { _: View ->
        CardEvents.trackClick(pageId, "", "2")
    }

    /**
     * This starts from itemView.context, while onAddClick first looks up the host Activity.
     */
    private val onViewAllClick: (View) -> Unit = { _: View ->
        itemView.context?.apply {
            startActivity(Intent(this, ManageCardActivity::class.java))
        }
        CardEvents.trackClick(pageId, "View all", "1")
    }

    /**
     * If no host Activity is found, nothing opens, but the click is still tracked.
     */
    private val onAddClick: (View) -> Unit = { _: View ->
        itemView.findHostActivity()?.apply {
            startActivity(Intent(this, ManageCardActivity::class.java))
        }
        CardEvents.trackClick(pageId, "add", "1")
    }

    /**
     * Nothing opens here. It calls stopCardReading when both the host Activity and the NFC service
     * are present, and it always tracks "add" with type "0".
     */
    private val onNfcAddClick: (View) -> Unit = { _: View ->
        itemView.findHostActivity()?.let { activity ->
            ServiceLocator.nfcCardService?.apply {
                stopCardReading(activity)
            }
        }
        CardEvents.trackClick(pageId, "add", "0")
    }

    private val onAddCardClick: (View) -> Unit = { _: View ->
        itemView.context?.apply {
            startActivity(Intent(this, AddCardActivity::class.java))
        }
        CardEvents.trackClick(pageId, "add", "0")
    }

    /**
     * areaId is handed to every row this adapter creates.
     */
    class AggregationAdapter(private val pageId: String, var areaId: String? = null) :
        BaseAdapter<BaseCardVo>() {

        override fun onCreateItemViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AggregationVH {
            return AggregationVH(
                pageId,
                areaId,
                parent,
                ItemCardBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }

        override fun onBindItem(
            holder: BaseViewHolder<BaseCardVo>,
            position: Int,
            viewType: Int
        ) {
            holder.bindData(position, viewType, null, items.get(position))
        }

        override fun onViewRecycled(holder: BaseViewHolder<BaseCardVo>) {
            super.onViewRecycled(holder)
            // The row is leaving the screen, so its face view goes back to CardViewPool and can be
            // reused elsewhere.
            if (holder is AggregationVH) {
                holder.clearCardView()
            }
        }
    }

    class AggregationVH(
        private val pageId: String?,
        private val areaId: String?,
        var parent: ViewGroup,
        binding: ItemCardBinding
    ) :
        CardHolder<BaseCardVo, ItemCardBinding>(binding) {
        /**
         * This is the pooled view now held in flContainer.
         */
        private var cardView: IBaseWalletCardView? = null
        /**
         * This is the type key the view must be recycled under. It stays null until a view is
         * first attached.
         */
        private var cardType: String? = null

        override fun bindData(
            position: Int,
            viewType: Int,
            showType: String?,
            card: BaseCardVo
        ) {
            // When the type changes, the old view goes back to the pool before a new one is taken.
            if (cardType != null && cardType != card.type) {
                clearCardView()
            }
            val newCardView = CardViewPool.instance().obtain(itemView.context, card)

            // setInvalid is applied only when the pooled view is a BasePayCardFaceView.
            if (card is BasePayCardVo) {
                // A valid card hides the invalid label and status text, as a pooled view may still
                // show them for an earlier card.
                if (!card.isValid) {
                    (newCardView as? BasePayCardFaceView)?.setInvalid(card.statusTxt, true)
                } else {
                    newCardView.findViewById<View>(com.cyvonia.basewallet.R.id.gCardInvalid)?.visibility = View.GONE
                }
            }

            // If the pool hands back the view that is already attached, the container is left as
            // it is.
            if (cardView != newCardView) {
                binding.flContainer.removeAllViews()
                binding.flContainer.addView(newCardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                cardView = newCardView
                cardType = card.type
            }

            // The listener is set again on each bind so it acts on this bind's card.
            binding.flContainer.debounceClick {
                if (card is BaseCustomCardVo) {
                    // 自定义卡片
                    val intent = Intent(itemView.context, CustomCardUseActivity::class.java)
                    intent.putExtra("typeName", "PASSES")
                    intent.putExtra("subTypeName", card.type)
                    intent.putExtra("cardId", card.id)
                    itemView.context.startActivity(intent)
                } else if (card is AccessCardVo) {
                    // 门禁卡
                    val context = itemView.context
                    if (context is Activity) {
                        ServiceLocator.nfcCardService?.openCardDetail(context, card.dto)
                    }
                } else if (card is BasePayCardVo) {
                    // Cards whose safe logo is off open at once. Otherwise a device with a secure
                    // keyguard also opens at once, and one without a secure keyguard must first
                    // pass SecurityCheck.
                    if (!SecurityCheck.isSafeLogoEnable(card.safeLevel)) {
                        openCardPack(card)
                    } else {
                        if (!KeyguardHelper.isKeyguardSecure(AppUtils.getAppContext())) {
                            val safeResult =
                                SecurityCheck.onSafeLogence(card.safeLevel, "homePgClickPayCard")
                            safeResult.observeForever(object : Observer<Boolean> {
                                override fun onChanged(isSafe: Boolean) {
                                    // The observer removes itself on the first value, so one click
                                    // opens the card pack at most once, and only when the result
                                    // is true.
                                    safeResult.removeObserver(this)
                                    // 安全验证
                                    if (isSafe) openCardPack(card)
                                }
                            })
                        } else {
                            openCardPack(card)
                        }
                    }
                }
                // This runs on every click, before any security result arrives. The label joins
                // type, name and id with double underscores, for example "pay__Gold__42".
                CardEvents.trackClick(pageId ?: "", "${card.type}__${card.name}__${card.id}", "1")
            }
        }

        /**
         * Both fields must be set for the view to be removed and pooled. Either way, both are
         * reset to null.
         */
        fun clearCardView() {
            cardView?.let {
                cardType?.let { type ->
                    binding.flContainer.removeAllViews()
                    CardViewPool.instance().recycle(it, type)
                }
            }
            cardView = null
            cardType = null
        }

        private fun openCardPack(card: BaseCardVo) {
            // The card id is placed in the deep link's query as cardId.
            ServiceLocator.deepLinkService.openDeepLink(
                itemView.context,
                "/cardPack/main?cardId=${card.id}"
            )
        }
    }

    class StackLayoutManager(context: Context) : RecyclerView.LayoutManager() {
        /**
         * The values read from resources here are replaced in onMeasure.
         */
        private var visiblePartHeight: Int
        private var cardHeight: Int

        // 最多堆叠显示的卡片数量
        private val maxVisibleCount = MAX_VISIBLE_CARDS

        init {
            visiblePartHeight =
                context.resources.getDimensionPixelSize(R.dimen.card_visible_part)
            cardHeight = context.resources.getDimensionPixelSize(R.dimen.card_height)
        }

        override fun generateDefaultLayoutParams() =
            RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            // With no items, every child view is removed and recycled, and nothing is laid out.
            if (itemCount <= 0) {
                removeAndRecycleAllViews(recycler)
                return
            }

            // Attached views are scrapped so the loop below can add the views again in stack
            // order.
            detachAndScrapAttachedViews(recycler)

            // 1. 确定最终要显示的卡片数量（不超过最大显示数）
            val visibleCount = itemCount.coerceAtMost(maxVisibleCount)
            // 2. 计算起始位置（倒数visibleCount个item）
            val startPosition = itemCount - visibleCount

            // 3. 布局固定数量的卡片
            var topOffset = 0
            // Only the last visibleCount items are laid out. With three items and a strip of 48,
            // tops fall at 0, 48 and 96 plus paddingTop. Each card spans the full inner width at
            // its measured height.
            for (i in 0 until visibleCount) {
                val view = recycler.getViewForPosition(startPosition + i)
                addView(view)
                measureChildWithMargins(view, 0, 0)
                // 每张卡片依次向下错开visiblePartHeight
                val left = paddingLeft
                val top = paddingTop + topOffset
                val right = width - paddingRight
                val bottom = top + getDecoratedMeasuredHeight(view)
                layoutDecorated(view, left, top, right, bottom)
                topOffset += visiblePartHeight
            }
        }

        /**
         * The stack is fixed, so it scrolls in neither direction.
         */
        override fun canScrollVertically() = false
        override fun canScrollHorizontally() = false

        override fun onMeasure(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State,
            widthSpec: Int,
            heightSpec: Int
        ) {
            // For a width of 328, the strip is 48 and the card is 202. Three cards then need
            // 48×2+202 = 298 plus padding. Zero items give a height of 0.
            val totalCount = itemCount.coerceAtMost(maxVisibleCount)
            val calculatedWidth = View.MeasureSpec.getSize(widthSpec)
            // 按328宽度的设计稿等比缩放
            visiblePartHeight = (calculatedWidth * 48 / 328f).toInt()
            cardHeight = (calculatedWidth * 202 / 328f).toInt()
            val exactHeight = if (totalCount > 0) {
                ((visiblePartHeight * (totalCount - 1)) + cardHeight + paddingTop + paddingBottom)
            } else {
                0
            }
            setMeasuredDimension(calculatedWidth, exactHeight)
        }
    }

    companion object {
        // 聚合卡最多展示的卡片数量
        const val MAX_VISIBLE_CARDS: Int = 3
    }
}
