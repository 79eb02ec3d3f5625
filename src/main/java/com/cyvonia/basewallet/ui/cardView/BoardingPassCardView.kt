/*
 * Renders a boarding-pass card whose layout is built in two stages: the root frame is inflated at
 * once, and the card layout is added in a posted step, after which any pending actions run.
 * setBaseVo fills the header, which is the airline name and the flight number with an optional
 * copy action. When the value object asks for content, setBaseVo also binds the content part,
 * which is inflated asynchronously the first time it is needed. setFoldType switches between the
 * folded (0) and expanded looks, and it inflates the code area from the bottomPart stub once
 * content exists. In expanded mode bindContent draws the barcode off the main thread and sizes its
 * image by the bitmap's shape.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import app.util6.CommonUtils
import app.util6.DisplayUtil
import app.event.QrCodeGenerator
import ui.util.setSafeClickListener as setOnSingleClickListener
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.databinding.ViewCardBoardingPassBinding
import com.cyvonia.basewallet.databinding.ViewCardBoardingPassCodeV14Binding
import com.cyvonia.basewallet.databinding.ViewCardBoardingPassContentBinding
import com.cyvonia.basewallet.databinding.ViewCardRootFramelayoutBinding
import com.cyvonia.basewallet.ui.widget.COUIMarqueeTextView
import com.cyvonia.basic.thread.ThreadExecutor

class BoardingPassCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    CustomCardView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * When true, setBaseVo adds a copy icon and click handler to the flight number, so it must be
     * set before setBaseVo runs.
     */
    var copyFlightNumber = false
    /**
     * Invoked with the clicked view after the flight number text has been copied.
     */
    var copyToClipboardFunc: OnClickListener? = null

    /**
     * Set once the content layout is inflated; later setInflateCallback calls reuse it, and
     * setFoldType inflates the code area only after it exists.
     */
    var contentView: View? = null
    /**
     * Inflated from the bottomPart stub at most once, in setFoldType.
     */
    var bottomPartView: View? = null

    private var contentBinding: ViewCardBoardingPassContentBinding? = null
    /**
     * Stays null while folded or before content exists, which is why every use is null-safe.
     */
    private var codeBinding: ViewCardBoardingPassCodeV14Binding? = null
    private lateinit var binding: ViewCardRootFramelayoutBinding
    /**
     * Assigned only inside the posted block in initViews, so reading it before that block runs
     * throws.
     */
    private lateinit var cardBinding: ViewCardBoardingPassBinding

    override fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The fold type and inflate flag are read first so that setFoldType in the posted block
        // sees them.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView, 0, 0)
        displayType = typedArray.getInt(R.styleable.CustomCardView_cardFoldType, 0)
        inflateContent = typedArray.getBoolean(R.styleable.CustomCardView_inflateContent, false)
        typedArray.recycle()

        val inflater = LayoutInflater.from(context)
        binding = ViewCardRootFramelayoutBinding.inflate(inflater, this, true)
        // The card layout is inflated on a later main-loop turn. isLayoutInflated is set and
        // pendingActions are run only after the bindings exist, and the queue is cleared
        // afterwards so that no action runs twice.
        post {
            val view = inflater.inflate(R.layout.view_card_boarding_pass, binding.root, false)
            binding.root.addView(view)
            cardBinding = ViewCardBoardingPassBinding.bind(view)
            mTvType = cardBinding.airlineName
            mIvLogo = cardBinding.cardIcon
            mIvBg = cardBinding.cardBackground
            setFoldType(displayType)
            isLayoutInflated = true
            pendingActions.forEach { it() }
            pendingActions.clear()
        }
    }

    /**
     * Marks content as wanted and hands the content view to the callback. The first call inflates
     * the view asynchronously into contentPartLL, and later calls pass the stored view back
     * synchronously.
     */
    override fun setInflateCallback(callback: Consumer<View>) {
        inflateContent = true
        val contentView = contentView
        if (contentView == null) {
            asyncInflater.inflate(
                R.layout.view_card_boarding_pass_content,
                cardBinding.contentPartLL
            ) { view, _, _ ->
                this.contentView = view
                // The inflater does not attach the view; it is added here with match-parent width
                // and wrap-content height.
                cardBinding.contentPartLL.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                contentBinding = ViewCardBoardingPassContentBinding.bind(view)
                callback.accept(view)
            }
        } else {
            callback.accept(contentView)
        }
    }

    /**
     * Stops the marquee on the passenger name and the seat number when the card leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        contentBinding?.passengerName?.releaseMarquee()
        contentBinding?.seatNumber?.releaseMarquee()
    }

    /**
     * Registers a layout listener that decides on scrolling after the text has been measured; a
     * null view, meaning content is not bound, is ignored.
     */
    private fun addMarqueeListener(textView: COUIMarqueeTextView?, isDefEnd: Boolean) {
        textView?.let {
            viewTreeObserver.addOnGlobalLayoutListener(MarqueeLayoutListener(it, isDefEnd))
        }
    }

    /**
     * Header fields are always set, while content is bound only when vo.inflateContent is true.
     * Values that are not a BoardingPassCardVo are ignored.
     */
    override fun setBaseVo(vo: BaseCardVo) = runOrDefer {
        if (vo is BoardingPassCardVo) {

            // TextUtils.isEmpty treats both null and "" as empty, so either one shows the generic
            // boarding pass label.
            if (TextUtils.isEmpty(vo.airlineNameShow)) {
                cardBinding.airlineName.text = context.getString(R.string.boading_pass)
            } else {
                cardBinding.airlineName.text = vo.airlineNameShow
            }
            cardBinding.flightNumber.text = vo.flightNumber
            if (copyFlightNumber) {
                val drawableRight: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_copy)
                cardBinding.flightNumber.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, drawableRight, null
                )
                cardBinding.flightNumber.compoundDrawablePadding = DisplayUtil.dpToPx(context, 4f)
                // The text is read when the click happens rather than at bind time, and
                // copyToClipboardFunc is notified after the copy.
                cardBinding.flightNumber.setOnSingleClickListener {
                    CommonUtils.copyToClipboard(
                        context, cardBinding.flightNumber.text.toString(), context.getString(R.string.boarding_copy)
                    )
                    copyToClipboardFunc?.onClick(it)
                }
            }
            if (!vo.inflateContent) return@runOrDefer
            // If content was already requested, it is bound now; otherwise inflation is requested
            // and the binding happens in the callback.
            if (inflateContent) {
                bindContent(vo)
            } else {
                setInflateCallback { bindContent(vo) }
            }
        }
    }

    /**
     * A value of 0 folds the card: it hides the expanded background, the dynamic group and the
     * code area, and limits the passenger name to one line. Any other value expands the card and
     * lifts the line limit.
     */
    override fun setFoldType(displayType: Int) {
        when (displayType) {
            0 -> {
                cardBinding.cardBackground.setImageResource(R.drawable.bg_card_boarding_card)
                cardBinding.cardBackgroundExpand.visibility = View.GONE
                contentBinding?.dynamicHideGroup?.visibility = View.GONE
                contentBinding?.passengerName?.maxLines = 1
                codeBinding?.root?.visibility = View.GONE
                isFold = true
            }

            else -> {
                // Inflating the code area waits for contentView, so expanding before content
                // exists leaves codeBinding null until bindContent calls this method again.
                if (bottomPartView == null && contentView != null) {
                    bottomPartView = cardBinding.bottomPart.inflate()
                    bottomPartView?.let {
                        codeBinding = ViewCardBoardingPassCodeV14Binding.bind(it)
                    }
                }
                cardBinding.cardBackground.setImageResource(R.drawable.bg_card_boarding_card)
                cardBinding.cardBackgroundExpand.visibility = View.VISIBLE
                contentBinding?.dynamicHideGroup?.visibility = View.VISIBLE
                contentBinding?.passengerName?.maxLines = Int.MAX_VALUE
                codeBinding?.root?.visibility = View.VISIBLE
                isFold = false
            }
        }
    }

    private fun bindContent(boardingPassCardVo: BoardingPassCardVo) {
        contentBinding?.departurePointShow?.text = boardingPassCardVo.departurePointShow
        contentBinding?.destinationShow?.text = boardingPassCardVo.destinationShow
        contentBinding?.departurePoint?.text = boardingPassCardVo.departurePoint
        contentBinding?.destination?.text = boardingPassCardVo.destination
        contentBinding?.departureDate?.text = CommonCardConvertor.dataTime2Str(
            boardingPassCardVo.departureDate, boardingPassCardVo.boardingTime
        )
        contentBinding?.passengerName?.text = boardingPassCardVo.passengerName
        // A non-blank group gives a combined label and a value such as "B/12A" for group "B" and
        // seat "12A". A null or blank group shows the seat number alone.
        boardingPassCardVo.group?.let {
            if (it.isNotBlank()) {
                contentBinding?.seatNumberTip?.text =
                    context.getString(R.string.boarding_go_group) + "/" + context.getString(R.string.custom_boarding_edit_item_seat_number)
                contentBinding?.seatNumber?.text = boardingPassCardVo.group + "/" + boardingPassCardVo.seatNumber
            } else {
                contentBinding?.seatNumberTip?.text = context.getString(R.string.custom_boarding_edit_item_seat_number)
                contentBinding?.seatNumber?.text = boardingPassCardVo.seatNumber
            }
        } ?: run {
            contentBinding?.seatNumberTip?.text = context.getString(R.string.custom_boarding_edit_item_seat_number)
            contentBinding?.seatNumber?.text = boardingPassCardVo.seatNumber
        }

        // The passenger name keeps its gravity, while the seat number is aligned to the end when
        // it fits and to the start when it scrolls.
        addMarqueeListener(contentBinding?.passengerName, false)
        // 不超出居右
        addMarqueeListener(contentBinding?.seatNumber, true)

        // In expanded mode setFoldType is applied again now that contentView exists, which
        // inflates the code area and shows the content fields.
        if (displayType != 0) {
            this.setFoldType(displayType)
            if (boardingPassCardVo.content.isNotEmpty()) {
                codeBinding?.root?.visibility = View.VISIBLE
                // An empty or non-numeric contentType falls back to PDF417, and the click callback
                // receives the same resolved format as a string.
                val contentType = boardingPassCardVo.contentType.toIntOrNull() ?: BarCodeResult.FORMAT_PDF417
                codeBinding?.root?.setOnSingleClickListener {
                    mClickCodeImageCallback?.accept(Pair(boardingPassCardVo.content, contentType.toString()))
                }
                //扫码图片生成
                ThreadExecutor.backgroundExecutor().execute {
                    QrCodeGenerator.createBitmap(boardingPassCardVo.content, contentType)?.also {
                        ThreadExecutor.mainExecutor().execute {
                            codeBinding?.contentCode?.let { imageView ->
                                val layoutParams = imageView.layoutParams
                                // A bitmap wider than tall, such as 300x100, fills the width at
                                // 80dp high with 12dp padding; any other bitmap gets a 120dp
                                // square with 6dp padding.
                                if (it.width > it.height) {
                                    layoutParams.width = LayoutParams.MATCH_PARENT
                                    layoutParams.height = DisplayUtil.dpToPx(imageView.context, 80f)
                                    imageView.setPadding(
                                        DisplayUtil.dpToPx(imageView.context, 12f), DisplayUtil.dpToPx(imageView.context, 12f),
                                        DisplayUtil.dpToPx(imageView.context, 12f), DisplayUtil.dpToPx(imageView.context, 12f),
                                    )
                                    imageView.setBackgroundResource(R.drawable.bc_code_container_radius4)
                                } else {
                                    layoutParams.width = DisplayUtil.dpToPx(imageView.context, 120f)
                                    layoutParams.height = DisplayUtil.dpToPx(imageView.context, 120f)
                                    imageView.setPadding(
                                        DisplayUtil.dpToPx(imageView.context, 6f), DisplayUtil.dpToPx(imageView.context, 6f),
                                        DisplayUtil.dpToPx(imageView.context, 6f), DisplayUtil.dpToPx(imageView.context, 6f),
                                    )
                                    imageView.setBackgroundResource(R.drawable.bc_code_container_radius4)
                                }
                                imageView.layoutParams = layoutParams
                                imageView.visibility = View.VISIBLE
                                imageView.setImageBitmap(it)
                            }
                        }
                    }
                }
            } else {
                codeBinding?.root?.visibility = View.GONE
            }
        }
    }
}
