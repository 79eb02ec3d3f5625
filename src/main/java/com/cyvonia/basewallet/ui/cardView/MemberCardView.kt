/*
 * Shows a member card inside a CustomCardView: a root frame is inflated at construction, while the
 * member layout is inflated and bound in a posted task that then runs and clears pendingActions.
 * setBaseVo, wrapped in runOrDefer, resets the cover, picks a cover-image or card-face path by
 * addType, then fills the bottom code area. Each image load ends in onCoverImageLoaded, which
 * notifies coverLoadCallback, toggles the error overlay and fires onCardLoadFinishListener. The
 * cover colour comes from the vo's bgColor or is picked from the loaded drawable, and is kept in
 * coverColor so the bottom text colours can match it. QR and barcode bitmaps are built on a worker
 * executor and applied only if the same vo instance is still current.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.api.dto.MediaDto
import com.cyvonia.basewallet.R
import com.cyvonia.basewallet.data.MemberCardVo
import com.cyvonia.basewallet.databinding.ViewCardMemberBinding
import com.cyvonia.basewallet.databinding.ViewCardMemberCodeV13Binding
import com.cyvonia.basewallet.databinding.ViewCardRootFramelayoutBinding
import com.cyvonia.basic.thread.ThreadExecutor
import com.pririvan.image.ImageConfig
import com.pririvan.image.ImageLoaderUtil
import com.pririvan.image.loadImage
import app.media2.toMediaInfo
import app.event.QrCodeGenerator
import app.ui.DarkModeUtil
import app.util6.DisplayUtil
import app.util6.Logger
import util.ColorPicker
import util.isWhiteColor
import ui.util.setDebouncedClickListener

/**
 * Views and the code area exist only after the posted inflation in initViews has run, so direct
 * calls that touch cardBinding must come after that.
 */
class MemberCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : CustomCardView(context, attrs, defStyleAttr, defStyleRes) {

    private val logTag = "MemberCardView"

    /**
     * Assigned only inside the posted block in initViews; setFoldType, showErrorCover and the load
     * methods read it directly and throw UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var cardBinding: ViewCardMemberBinding
    /**
     * Stays null until setFoldType runs with a non-zero type and inflates the bottom stub, which
     * is why every access goes through ?.
     */
    private var codeBinding: ViewCardMemberCodeV13Binding? = null
    /**
     * Captured from the layout when the bottom part is bound, so resetBottomTextColors can undo
     * the primary label colour forced for white covers.
     */
    private var defaultNameTextColors: ColorStateList? = null
    private var defaultNumberTextColors: ColorStateList? = null

    private lateinit var binding: ViewCardRootFramelayoutBinding
    private var bottomPartView: View? = null
    private var errorCardView: View? = null
    /**
     * Last colour applied to the cover containers, either from setCoverImageDrawable or the error
     * colour; updateCodeSection reads it to choose the bottom text colour.
     */
    private var coverColor: Int? = null
    /**
     * Compared by identity in the async bitmap callbacks, so results for a replaced vo are
     * dropped.
     */
    private var currentVo: MemberCardVo? = null
    /**
     * Written at the end of setBaseVo, so resetViewState still sees the previous card here;
     * rebindLastVo replays it.
     */
    private var lastVo: MemberCardVo? = null
    private var layoutInflated = false
    var coverLoadFail = false

    // 卡片封面加载完成回调
    var coverLoadCallback: Consumer<Boolean>? = null

    /**
     * cardFoldType 0 means folded: setFoldType(0) sets isFold and hides the code area, and
     * updateCodeSection returns early.
     */
    override fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView, 0, 0)
        displayType = typedArray.getInt(R.styleable.CustomCardView_cardFoldType, 0)
        inflateContent = typedArray.getBoolean(R.styleable.CustomCardView_inflateContent, true)
        typedArray.recycle()

        // inflateLayout start
        val start = System.currentTimeMillis()
        Logger.debug("TAG", "inflateLayout start: ")
        // Only the root frame is inflated now; the member layout is built in the posted runnable
        // after the current main-thread message.
        binding = ViewCardRootFramelayoutBinding.inflate(LayoutInflater.from(context), this, true)

        post {
            val inflater = LayoutInflater.from(context)

            // 填充布局到根容器中
            val childView = inflater.inflate(
                R.layout.view_card_member,
                binding.root,
                false
            )
            binding.root.addView(childView)
            cardBinding = ViewCardMemberBinding.bind(childView)

            mTvType = cardBinding.cardName
            mIvLogo = cardBinding.cardIcon
            mIvBg = cardBinding.cardBackground

            // Must follow the bind, because setFoldType reads cardBinding and may inflate the
            // bottom stub.
            setFoldType(displayType)

            // 设置描边宽度和颜色
            cardBinding.cardCoverImageContainer.strokeWidth = DisplayUtil.dpToPx(context, 1f)
            cardBinding.cardCoverImageContainer.strokeColor = Color.parseColor("#33FFFFFF")
            cardBinding.cardBackgroundExpandContainer.strokeWidth = DisplayUtil.dpToPx(context, 1f)
            cardBinding.cardBackgroundExpandContainer.strokeColor = Color.parseColor("#33FFFFFF")

            // card_bg
            cardBinding.cardCoverImageContainer.setCardBackgroundColor(context.resources.getColor(com.cyvonia.baseui.R.color.ccc, null))
            cardBinding.cardBackgroundExpandContainer.setCardBackgroundColor(context.resources.getColor(com.cyvonia.baseui.R.color.ccc, null))
            // Deferred work runs only once cardBinding and the base fields exist; clearing
            // afterwards keeps each action from running twice.
            isLayoutInflated = true
            pendingActions.forEach { it.invoke() }
            pendingActions.clear()
            Logger.debug("TAG", "inflateLayout end: ${System.currentTimeMillis() - start}")
        }
    }

    override var isLayoutInflated: Boolean
        get() = layoutInflated
        set(value) {
            layoutInflated = value
        }

    override fun setBaseVo(vo: BaseCardVo) {
        runOrDefer {
            // A vo of any other type is ignored without changing the view.
            if (vo !is MemberCardVo) return@runOrDefer

            currentVo = vo
            // currentVo is set first so a cover load started below reads the new bgColor; lastVo
            // still holds the previous card for the media comparison.
            resetViewState(vo)

            cardBinding.cardName.text = vo.cardName
            Logger.debug(logTag, "setBaseVo: vo.addType=${vo.addType}")
            // Example: "CAMERA" with cardMedia loads the remote cover without revealing icon and
            // name; "MANUAL", null or any other value goes to showCardFace.
            when (vo.addType) {
                "GALLERY", "CAMERA" -> showCardCover(vo)
                "MANUAL" -> showCardFace(vo)

                else -> {
                    showCardFace(vo)
                }
            }
            // Runs while the cover may still be loading, so the text colour may first follow the
            // previous coverColor until setCoverImageDrawable sets it again.
            updateCodeSection(vo)

            lastVo = vo
        }
    }

    /**
     * Type 0 hides the code area and returns without touching layout params; any other type makes
     * the root wrap its content and inflates the bottom part on first use.
     */
    override fun setFoldType(type: Int) {
        if (type == 0) {
            cardBinding.cardName.maxLines = 1
            codeBinding?.root?.visibility = View.GONE
            isFold = true
            return
        }
        binding.root.run {
            val lp = layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = lp
            // A ViewStub can be inflated only once, as it is removed from its parent, so
            // bottomPartView guards against a second inflate.
            if (this@MemberCardView.bottomPartView == null) {
                val view = cardBinding.bottomPart.inflate()
                this@MemberCardView.bottomPartView = view
                if (view != null) codeBinding = ViewCardMemberCodeV13Binding.bind(view)
                defaultNameTextColors = codeBinding?.cardNameInBottom?.textColors
                defaultNumberTextColors = codeBinding?.cardNumberInBottom?.textColors
            }
        }

        cardBinding.cardName.maxLines = 1
        codeBinding?.root?.visibility = View.VISIBLE
        isFold = false
    }

    /**
     * Returns false before the bottom part exists, since a null visibility never equals VISIBLE.
     */
    fun isCodeVisible(): Boolean {
        return codeBinding?.root?.visibility == View.VISIBLE && (codeBinding?.contentCodeQr?.visibility == View.VISIBLE || codeBinding?.contentCode?.visibility == View.VISIBLE)
    }

    /**
     * showInfo is true only on the showCardFace path, where icon and name are revealed after a
     * successful load.
     */
    fun loadCardCoverImage(
        cardMedia: MediaDto, callback: Consumer<Boolean>? = null, showInfo: Boolean = false
    ) {
        Logger.debug(logTag, "loadCardCoverImage: cardImageId=${cardMedia.mediaId}")
        cardBinding.cardCoverImage.loadImage(
            mediaSource = cardMedia.toMediaInfo(),
            scaleType = ImageConfig.ScaleType.FIT_CENTER,
            listener = object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.debug(logTag, "loadCardCoverImage: onResourceReady")
                    // onCoverImageLoaded runs before setCoverImageDrawable, so the error colours
                    // it applies are then replaced by the cover colour when one is found.
                    onCoverImageLoaded(true)
                    callback?.accept(true)
                    setCoverImageDrawable(resource)
                    if (showInfo) {
                        cardBinding.cardIcon.visibility = View.VISIBLE
                        cardBinding.cardName.visibility = View.VISIBLE
                    }
                    cardBinding.root.setBackgroundColor(resources.getColor(com.support.appcompat.R.color.coui_transparence))

                    // Returning false lets Glide also deliver the resource to its target.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.debug(logTag, "loadCardCoverImage: onLoadFailed: $e")
                    onCoverImageLoaded(false)
                    callback?.accept(false)
                    // The error overlay is shown through onCoverImageLoaded(false); callers get
                    // false through callback.
                    return false // 返回false，显示加载失败的占位图
                }
            })
    }

    /**
     * 检查 Context 是否有效
     */
    fun isContextValid(): Boolean {
        return ImageLoaderUtil.isContextValid(context)
    }

    /**
     * 加载本地封面图片
     */
    fun loadLocalCardCoverImage(filePath: String) {
        // With an invalid context no callback fires, so coverLoadCallback and
        // onCardLoadFinishListener are not notified for this card.
        if (!isContextValid()) {
            Logger.warn(logTag, "loadLocalCardCoverImage: context is invalid, skip loading")
            return
        }
        // Unlike the remote loader, this takes no callback and never reveals icon or name.
        Glide.with(cardBinding.cardCoverImage)
            .load(filePath)
            .placeholder(R.drawable.bg_card_member_loading)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.debug(logTag, "loadLocalCardCoverImage: onResourceReady")
                    onCoverImageLoaded(true)
                    setCoverImageDrawable(resource)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    onCoverImageLoaded(false)
                    return false // 返回false，显示加载失败的占位图
                }
            })
            .into(cardBinding.cardCoverImage)
    }

    /**
     * Example: bgColor "#FF112233" is used directly; a value that parseColor rejects or an empty
     * bgColor falls back to the colour picked from the drawable. If no colour results, backgrounds
     * and text colours stay unchanged but the drawable is still set.
     */
    private fun setCoverImageDrawable(resource: Drawable) {
        // 设置背景颜色
        val color = if (currentVo?.bgColor.isNullOrEmpty().not()) {
            try {
                currentVo!!.bgColor?.let { Color.parseColor(it) }.also {
                    Logger.debug(logTag, "setCoverImageDrawable1: color=$it")
                }
            } catch (e: Exception) {
                Logger.logThrowable(logTag, e)
                Logger.debug(logTag, "setCoverImageDrawable1: color=null")
                ColorPicker.pickColorFromDrawableWithRatio(resource)
            }
        } else {
            ColorPicker.pickColorFromDrawableWithRatio(resource).also {
                Logger.debug(logTag, "setCoverImageDrawable3: color=$it")
            }
        }
        if (color != null) {
            cardBinding.cardCoverImageContainer.setCardBackgroundColor(color)
            cardBinding.cardBackgroundExpandContainer.setCardBackgroundColor(color)
            // A white cover switches the bottom name and number to the primary label colour; other
            // colours restore the captured defaults.
            if (isWhiteColor(color)) {
                Logger.debug(logTag, "setCoverImageDrawable: isWhiteColor")
                codeBinding?.cardNameInBottom?.setTextColor(context.getColor(com.support.appcompat.R.color.coui_color_label_primary))
                codeBinding?.cardNumberInBottom?.setTextColor(context.getColor(com.support.appcompat.R.color.coui_color_label_primary))
            } else {
                resetBottomTextColors()
            }
            coverColor = color
        }
        cardBinding.cardCoverImage.setImageDrawable(resource)
    }

    /**
     * 重置视图状态
     */
    fun resetViewState(vo: MemberCardVo) {
        // Both the Glide clear and the visual reset are skipped when the context is invalid.
        if (!isContextValid()) {
            Logger.warn(logTag, "resetViewState: context is invalid, skip Glide operations")
            return
        }
        // Clearing cancels any load still running for the previous card, so its callbacks cannot
        // overwrite this one.
        Glide.with(cardBinding.cardCoverImage)
            .clear(cardBinding.cardCoverImage)
        // The visual reset is skipped only when the new media is non-null and equals the previous
        // vo's media.
        if (vo.cardMedia == null || vo.cardMedia != lastVo?.cardMedia) {
            cardBinding.cardCoverImageContainer.setCardBackgroundColor(context.resources.getColor(com.cyvonia.baseui.R.color.ccc, null))
            cardBinding.cardBackgroundExpandContainer.setCardBackgroundColor(context.resources.getColor(com.cyvonia.baseui.R.color.ccc, null))
            cardBinding.cardCoverImage.setImageDrawable(null)
            cardBinding.cardBackground.visibility = View.GONE
            cardBinding.cardIcon.visibility = View.GONE
            cardBinding.cardName.visibility = View.GONE
        }
    }

    /**
     * With no cardMedia, bundled drawables are used and success is reported at once; when folded
     * only cardBackground is shown and both containers are hidden.
     */
    fun showCardFace(vo: MemberCardVo) {
        cardBinding.cardBackground.visibility = View.GONE
        cardBinding.cardCoverImageContainer.visibility = View.VISIBLE
        cardBinding.cardBackgroundExpandContainer.visibility = if (displayType == 0) View.GONE else View.VISIBLE
        cardBinding.cardIcon.visibility = View.INVISIBLE
        cardBinding.cardName.visibility = View.INVISIBLE

        if (vo.cardMedia != null) {
            loadCardCoverImage(vo.cardMedia!!, null, true)
            Logger.debug(logTag, "showCardFace: loadCardCoverImage")
        } else {
            Logger.debug(logTag, "showCardFace: old")
            if (displayType != 0) {
                cardBinding.cardBackground.visibility = View.GONE
                cardBinding.cardCoverImageContainer.visibility = View.VISIBLE
                cardBinding.cardCoverImage.setImageResource(R.drawable.bg_card_member_fold)
                cardBinding.cardBackgroundExpandContainer.visibility = View.VISIBLE
                cardBinding.cardBackgroundExpand.setImageResource(R.drawable.bg_card_member_expand)
            } else {
                cardBinding.cardBackground.visibility = View.VISIBLE
                cardBinding.cardCoverImage.setImageResource(R.drawable.bg_card_member_fold)
                cardBinding.cardCoverImageContainer.visibility = View.GONE
                cardBinding.cardBackgroundExpandContainer.visibility = View.GONE
            }
            onCoverImageLoaded(true)
        }
    }

    /**
     * Falls back in order: remote media, then local coverFilePath, then showCardFace.
     */
    fun showCardCover(vo: MemberCardVo) {
        cardBinding.cardBackground.visibility = View.GONE
        cardBinding.cardCoverImageContainer.visibility = View.VISIBLE
        cardBinding.cardBackgroundExpandContainer.visibility = if (displayType == 0) View.GONE else View.VISIBLE
        cardBinding.cardIcon.visibility = View.INVISIBLE
        cardBinding.cardName.visibility = View.INVISIBLE

        if (vo.cardMedia != null) {
            loadCardCoverImage(vo.cardMedia!!, null, false)
            Logger.debug(logTag, "showCardCover: loadCardCoverImage")
        } else {
            if (!vo.coverFilePath.isNullOrEmpty()) {
                loadLocalCardCoverImage(vo.coverFilePath!!)
                Logger.debug(logTag, "showCardCover: loadLocalCardCoverImage")
            } else {
                Logger.debug(logTag, "showCardCover: showCardFace")
                showCardFace(vo)
            }
        }
    }

    /**
     * 显示错误封面
     */
    fun showErrorCover(success: Boolean) {
        Logger.debug(logTag, "showErrorCoverImage: isNightMode = ${DarkModeUtil.isDarkMode(context)}")
        // The error stub is inflated once and its view kept.
        if (errorCardView == null) errorCardView = cardBinding.errorCardPart.inflate()
        errorCardView?.visibility = if (success) View.GONE else View.VISIBLE

        val errorColor = context.getColor(R.color.custom_member_color_error_card)
        cardBinding.cardCoverImageContainer.setCardBackgroundColor(errorColor)
        coverColor = context.getColor(R.color.custom_member_color_error)
        cardBinding.cardBackgroundExpandContainer.setCardBackgroundColor(coverColor!!)
        cardBinding.cardIcon.visibility = View.INVISIBLE
        cardBinding.cardName.visibility = View.INVISIBLE
    }

    /**
     * 封面图片加载完成回调
     */
    fun onCoverImageLoaded(success: Boolean) {
        Logger.debug(logTag, "coverImageLoadCallback: $success")
        coverLoadCallback?.accept(success)
        showErrorCover(success)
        onCardLoadFinishListener?.invoke()
    }

    /**
     * 更新码区内容
     */
    fun updateCodeSection(vo: MemberCardVo) {
        if (displayType == 0) {
            return
        }
        setFoldType(displayType)
        if (vo.content.isNotEmpty() || vo.cardNumber.isNotEmpty()) {
            codeBinding?.root?.visibility = View.VISIBLE
            codeBinding?.cardNameInBottom?.visibility = if (vo.cardName.isNotEmpty()) View.VISIBLE else View.GONE
            codeBinding?.cardNumberInBottom?.visibility = if (vo.cardNumber.isNotEmpty()) View.VISIBLE else View.GONE
            codeBinding?.cardNameInBottom?.text = vo.cardName
            codeBinding?.cardNumberInBottom?.text = vo.cardNumber
            if (coverColor != null && isWhiteColor(coverColor!!)) {
                Logger.debug(logTag, "setCoverImageDrawable: isWhiteColor")
                codeBinding?.cardNameInBottom?.setTextColor(context.getColor(com.support.appcompat.R.color.coui_color_label_primary))
                codeBinding?.cardNumberInBottom?.setTextColor(context.getColor(com.support.appcompat.R.color.coui_color_label_primary))
            } else {
                resetBottomTextColors()
            }
            // The click listener is attached only after the bottom part exists and hands back
            // content and contentType exactly as stored.
            val codeRoot = codeBinding?.root ?: return
            codeRoot.setDebouncedClickListener {
                mClickCodeImageCallback?.accept(Pair(vo.content, vo.contentType))
            }

            val contentType = vo.contentType.toIntOrNull() ?: BarCodeResult.FORMAT_QR_CODE
            if (contentType == BarCodeResult.FORMAT_QR_CODE || contentType == BarCodeResult.FORMAT_AZTEC) {
                codeBinding?.contentCode?.visibility = View.GONE
                codeBinding?.contentCodeQr?.visibility = View.VISIBLE
                loadQrCodeAsync(vo, contentType)
            } else {
                codeBinding?.contentCode?.visibility = View.VISIBLE
                codeBinding?.contentCodeQr?.visibility = View.GONE
                loadBarcodeAsync(vo, contentType)
            }

            // 二维码或条形码内容为空
            if (vo.content.isEmpty()) {
                codeBinding?.contentCode?.visibility = View.GONE
                codeBinding?.contentCodeQr?.visibility = View.GONE
            }
        } else {
            codeBinding?.root?.visibility = View.GONE
        }
    }

    /**
     * 在后台线程异步生成条形码
     */
    fun loadBarcodeAsync(vo: MemberCardVo, contentType: Int) {
        ThreadExecutor.getWorkerExecutor().execute {
            val content = vo.content
            // 使用工具类生成条形码
            val barcodeBitmap = QrCodeGenerator.createBitmap(
                content,
                contentType,
                DisplayUtil.dpToPx(context, 264f),
                DisplayUtil.dpToPx(context, 80f)
            )

            // 在主线程更新UI
            if (barcodeBitmap != null) {
                ThreadExecutor.getInstance().execute {
                    if (currentVo === vo) codeBinding?.contentCode?.setImageBitmap(barcodeBitmap)
                }
            }
        }
    }

    /**
     * 在后台线程异步生成二维码
     */
    fun loadQrCodeAsync(vo: MemberCardVo, contentType: Int) {
        ThreadExecutor.getWorkerExecutor().execute {
            // 使用工具类生成二维码
            val qrBitmap = QrCodeGenerator.createBitmap(vo.content, contentType)
            // 在主线程更新UI
            if (qrBitmap != null) {
                ThreadExecutor.getInstance().execute {
                    if (currentVo === vo) codeBinding?.contentCodeQr?.setImageBitmap(qrBitmap)
                }
            }
        }
    }

    /**
     * 手动重新绑定最后的数据
     */
    fun rebindLastVo() {
        lastVo?.let { setBaseVo(it) }
    }

    /**
     * Does nothing before the bottom part has been bound, because both captured colours are still
     * null.
     */
    private fun resetBottomTextColors() {
        defaultNameTextColors?.let { codeBinding?.cardNameInBottom?.setTextColor(it) }
        defaultNumberTextColors?.let { codeBinding?.cardNumberInBottom?.setTextColor(it) }
    }
}
