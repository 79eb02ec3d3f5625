/*
 * Shows an event ticket card that can be folded or unfolded. initViews reads the fold type from
 * XML and inflates the header. setBaseVo sets the event name and can request the content part
 * through setInflateCallback, which inflates it asynchronously and then runs fillFields.
 * fillFields fills section, row, seat, date and remark, then calls setFoldType again, which
 * inflates the code part once content exists. The code bitmap is built in a task on one executor
 * and set on its image view from a task on another.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.util.Consumer
import app.event.QrCodeGenerator
import app.util6.DisplayUtil
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.data.TicketCardVo
import com.cyvonia.basewallet.databinding.ViewCardTicketBinding
import com.cyvonia.basewallet.databinding.ViewCardTicketCodeBinding
import com.cyvonia.basewallet.databinding.ViewCardTicketContentBinding
import com.cyvonia.basic.thread.ThreadExecutor

class TicketCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : CustomCardView(context, attributeSet, defStyleAttr, defStyleRes) {

    private lateinit var binding: ViewCardTicketBinding
    private var contentView: View? = null
    private var contentBinding: ViewCardTicketContentBinding? = null
    private var bottomView: View? = null
    private var codeBinding: ViewCardTicketCodeBinding? = null
    /**
     * True while an async inflation is running, so further requests only replace pendingCallback
     * and the content is not inflated twice.
     */
    private var inflating = false
    /**
     * Only the most recent callback is kept, and it runs once the content view is ready.
     */
    private var pendingCallback: Consumer<View>? = null

    override fun initViews(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        var typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.CustomCardView,
            0, 0
        )

        // Fold type 0, the default, folds the card, and inflateContent defaults to true.
        displayType = typedArray.getInt(R.styleable.CustomCardView_cardFoldType, 0)
        inflateContent = typedArray.getBoolean(R.styleable.CustomCardView_inflateContent, true)
        typedArray.recycle()
        binding = ViewCardTicketBinding.inflate(LayoutInflater.from(context), this, true)
        mTvType = binding.eventName
        mIvLogo = binding.cardIcon
        mIvBg = binding.cardBackground
        // This runs before any content exists, so an unfolded type cannot inflate the code part
        // yet; that happens later from fillFields.
        setFoldType(displayType)
    }


    override fun setInflateCallback(callback: Consumer<View>) {
        inflateContent = true
        if (contentView == null) {
            pendingCallback = callback
            // Example: if setBaseVo(A) and then setBaseVo(B) are called before inflation ends,
            // only B's callback is left pending, so only fillFields(B) runs.
            if (inflating) return
            inflating = true
            asyncInflater.inflate(
                R.layout.view_card_ticket_content,
                binding.contentPartLL
            ) { ticketContent, resid, parent ->
                contentView = ticketContent
                // The inflated view is added with full width and wrapped height, then bound so
                // that fillFields can reach its fields.
                binding.contentPartLL.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                contentBinding = ViewCardTicketContentBinding.bind(ticketContent)
                inflating = false
                val latest = pendingCallback
                pendingCallback = null
                latest?.accept(ticketContent)
            }
        } else {
            callback.accept(contentView)
        }
    }

    override fun setBaseVo(vo: BaseCardVo) {
        if (vo is TicketCardVo) {
            binding.eventName.text = vo.eventName
            if (vo.inflateContent) {
                setInflateCallback { fillFields(vo) }
            }
        }
    }

    override fun setFoldType(type: Int) {
        // Type 0 folds the card: it uses the full-card background and hides both the extra fields
        // and the code area. Any other value unfolds it.
        if (type == 0) {
            binding.cardBackground.setImageResource(R.drawable.bg_card_ticket_card)
            binding.eventName.maxLines = 1

            contentBinding?.dynamicHideGroup?.visibility = View.GONE
            contentBinding?.remark?.maxLines = 1

            codeBinding?.root?.visibility = GONE
            isFold = true
        } else {
            // The code part is inflated at most once, and only after the content view exists.
            // Until then codeBinding stays null and the code calls below do nothing.
            if (bottomView == null && contentView != null) {
                bottomView = binding.bottomPart.inflate()
                bottomView?.let {
                    codeBinding = ViewCardTicketCodeBinding.bind(bottomView!!)
                }
            }

            binding.cardBackground.setImageResource(R.drawable.bg_card_ticket_top)
            binding.eventName.maxLines = 1

            contentBinding?.dynamicHideGroup?.visibility = VISIBLE
            contentBinding?.remark?.maxLines = 1

            codeBinding?.root?.visibility = VISIBLE

            isFold = false
        }
    }

    private fun fillFields(vo: TicketCardVo) {
        // An empty string hides its container with GONE, and these visibilities feed the layout
        // mode below.
        contentBinding?.sectionContainer?.visibility = if (vo.section.isNotEmpty()) View.VISIBLE else View.GONE
        contentBinding?.section?.text = vo.section

        contentBinding?.rowContainer?.visibility = if (vo.row.isNotEmpty()) View.VISIBLE else View.GONE
        contentBinding?.row?.text = vo.row

        contentBinding?.seatContainer?.visibility = if (vo.seat.isNotEmpty()) View.VISIBLE else View.GONE
        contentBinding?.seat?.text = vo.seat

        // The mode is three digits for section, row and seat, in that order, with 1 meaning shown.
        // For example, an empty section with row and seat set gives "011".
        applyGravityLayout(
            "${if (contentBinding?.sectionContainer?.visibility == VISIBLE) 1 else 0}" +
                "${if (contentBinding?.rowContainer?.visibility == VISIBLE) 1 else 0}" +
                "${if (contentBinding?.seatContainer?.visibility == VISIBLE) 1 else 0}"
        )

        contentBinding?.eventDate?.text = CommonCardConvertor.formatDate(vo.eventDate)
        contentBinding?.eventTime?.text = CommonCardConvertor.formatTime(vo.eventDate)

        // INVISIBLE rather than GONE keeps the remark's space when it is empty.
        contentBinding?.remark?.visibility = if (vo.remark.isEmpty()) View.INVISIBLE else VISIBLE
        contentBinding?.remark?.text = vo.remark

        isNoCode = vo.content.isEmpty()
        // When displayType is 0, the card stays folded and no code is generated.
        if (displayType != 0) {
            val isCodeCard = !isNoCode
            // An unfoldable card is still shown folded when its content is empty, so the code area
            // stays hidden.
            setFoldType(if (isCodeCard) 1 else 0)

            if (codeBinding?.root != null && isCodeCard) {
                // A contentType that does not parse as an integer, such as "abc", falls back to
                // the QR format.
                val contentTypeInt = vo.contentType.toIntOrNull() ?: BarCodeResult.FORMAT_QR_CODE
                // 256 and 4096 are drawn in the square code view
                if (contentTypeInt == BarCodeResult.FORMAT_QR_CODE ||
                    contentTypeInt == BarCodeResult.FORMAT_AZTEC
                ) {
                    codeBinding?.contentCode?.visibility = GONE
                    codeBinding?.contentCodeQr?.visibility = VISIBLE
                    // The bitmap is generated in a task on primaryExecutor, and the view passed in
                    // is the one whose code image gets the result.
                    ThreadExecutor.primaryExecutor.execute { loadQrCode(vo, contentTypeInt, this) }
                } else {
                    codeBinding?.contentCode?.visibility = VISIBLE
                    codeBinding?.contentCodeQr?.visibility = GONE
                    ThreadExecutor.primaryExecutor.execute { loadBarcode(vo, contentTypeInt, this) }
                }
            }
        }
    }

    private fun applyGravityLayout(mode: String) {
        // Each case sets gravity only on the containers it names, so the shown fields spread from
        // left to right; for "110", section goes left and row goes right.
        when (mode) {
            "000" -> {
                // With nothing shown, seat goes from GONE to INVISIBLE, so it still takes up
                // layout space.
                contentBinding?.seatContainer?.visibility = View.INVISIBLE
            }
            "001" -> {
                contentBinding?.seatContainer?.gravity = Gravity.LEFT
            }
            "010" -> {
                contentBinding?.rowContainer?.gravity = Gravity.LEFT
                contentBinding?.seatContainer?.gravity = Gravity.RIGHT
            }
            "011" -> {
                contentBinding?.rowContainer?.gravity = Gravity.LEFT
                contentBinding?.seatContainer?.gravity = Gravity.RIGHT
            }
            "100" -> {
                contentBinding?.sectionContainer?.gravity = Gravity.LEFT
                contentBinding?.rowContainer?.gravity = Gravity.CENTER
                contentBinding?.seatContainer?.gravity = Gravity.RIGHT
            }
            "101" -> {
                contentBinding?.sectionContainer?.gravity = Gravity.LEFT
                contentBinding?.rowContainer?.gravity = Gravity.CENTER
                contentBinding?.seatContainer?.gravity = Gravity.RIGHT
            }
            "110" -> {
                contentBinding?.sectionContainer?.gravity = Gravity.LEFT
                contentBinding?.rowContainer?.gravity = Gravity.RIGHT
            }
            "111" -> {
                contentBinding?.sectionContainer?.gravity = Gravity.LEFT
                contentBinding?.rowContainer?.gravity = Gravity.CENTER
                contentBinding?.seatContainer?.gravity = Gravity.RIGHT
            }
        }
    }

    private fun loadBarcode(vo: TicketCardVo, codeType: Int, view: TicketCardView) {
        val barcodeContent = vo.content
        val context = view.context
        // The barcode bitmap is 264 by 80 dp, converted to pixels for this device.
        val width: Int = DisplayUtil.dpToPx(context, 264f)
        val height: Int = DisplayUtil.dpToPx(context, 80f)

        val bitmap = QrCodeGenerator.createBitmap(barcodeContent, codeType, width, height)
        // If the generator returns null, the image view keeps what it had. Otherwise, setting the
        // image is handed to defaultExecutor.
        if (bitmap != null) {
            ThreadExecutor.defaultExecutor.execute{ showBarcode(view, bitmap) }
        }
    }

    private fun showBarcode(view: TicketCardView, bitmap: Bitmap) {
        view.codeBinding?.contentCode?.setImageBitmap(bitmap)
    }

    private fun loadQrCode(vo: TicketCardVo, codeType: Int, view: TicketCardView) {
        val bitmap = QrCodeGenerator.createBitmap(vo.content, codeType)
        if (bitmap != null) {
            ThreadExecutor.defaultExecutor.execute{ showQrCode(view, bitmap) }
        }
    }

    private fun showQrCode(view: TicketCardView, bitmap: Bitmap) {
        // This reads codeBinding through the given view, so nothing is set if the code part was
        // never inflated.
        view.codeBinding?.contentCodeQr?.setImageBitmap(bitmap)
    }
}
