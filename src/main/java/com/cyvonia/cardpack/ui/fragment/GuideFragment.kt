/*
 * Renders the "no card" onboarding face. init reads a CardItemVo from arguments, chooses the night
 * image in dark mode when one exists, loads it with Glide and calls refreshSkeleton whether the
 * load succeeds or fails, so the shared skeleton state receives this position either way. The same
 * init wires the add-card clicks, watches the identity-verification state and tracks a page view.
 * The companion's bindCardFace repeats the image and title choice on any face view through
 * loadImage, without a skeleton callback. Of the CardFaceListener callbacks, whenReady runs its
 * callback at once and the others shown have empty bodies.
 */
package com.cyvonia.cardpack.ui.fragment

import app.card2.CardEvents
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cardface.CardFaceListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyvonia.baseui.R
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.cardpack.databinding.FrgCardPackGuideBinding
import com.cyvonia.cardpack.ui.CardPackActivity
import com.pririvan.image.loadImage
import eventbus.EventBus
import java.io.Serializable
import app.util6.Logger
import account.session.ServiceLocator
import app.ui.DarkModeUtil
import ui.util.ViewClickUtils

class GuideFragment : AbsNeedSkeletonFragment<FrgCardPackGuideBinding>(), CardFaceListener {
    /**
     * Returned as-is by isBaseLayoutEnabled; the shown code only gives it its initial false.
     */
    private var visibleState: Boolean = false

    companion object {
        /**
         * 创建携带卡片数据与位置的 Fragment 实例。
         */
        @JvmStatic
        fun newInstance(cardVo: CardItemVo?, position: Int): GuideFragment {
            return attachArguments(GuideFragment(), cardVo, position)
        }

        fun getLayoutRes(): Int {
            return com.cyvonia.cardpack.R.layout.card_get_started
        }

        fun bindCardFace(cardVo: CardItemVo, faceView: View): Boolean {
            val uiCard = cardVo
            val lightPicUrl = uiCard.picUrl
            val nightPicUrl = uiCard.nightPicUrl
            // Example: nightPicUrl "" or null counts as no night image, so even in dark mode
            // picUrl is used.
            val hasNightUrl = !nightPicUrl.isNullOrEmpty()
            var url = lightPicUrl
            if (hasNightUrl && DarkModeUtil.isDarkMode(faceView.context)) {
                url = nightPicUrl
            }

            val ivGuide = faceView.findViewById<ImageView?>(com.cyvonia.cardpack.R.id.ivGuide)
            val msgView = faceView.findViewById<TextView>(com.cyvonia.cardpack.R.id.tvMsg)
            // The !! throws if faceView has no ivGuide view, so callers must pass a view inflated
            // from a layout containing it.
            ivGuide!!.loadImage(
                url = url,
                placeholder = com.cyvonia.basewallet.R.drawable.ic_placeholder_placeholder,
                error = R.drawable.ic_loading_fail_card
            )
            msgView.text = uiCard.displayTitle
            // Always returns true after binding.
            return true
        }
    }

    override fun reset() {
    }

    /**
     * The callback runs synchronously, with no wait for the image load.
     */
    override fun whenReady(ready: () -> Unit) {
        ready()
    }

    override fun showFace() {
    }

    override fun createBinding(): FrgCardPackGuideBinding {
        return FrgCardPackGuideBinding.inflate(layoutInflater)
    }

    override fun updateCardFaceView(faceView: View) {
    }

    /**
     * 首页引导卡面渲染（使用 Glide 加载卡面图）。
     *
     * - 使用 arguments 中透传的 CardItemVo。
     * - 夜间优先夜图、无夜图回退日图、默认占位/错误图用通用图。
     * - 文案使用 displayTitle。
     * - 加载成功/失败：统一回调 refreshSkeleton。
     * - 注册点击事件、Verify LiveData，并上报曝光埋点。
     */
    override fun init() {
        super.init()
        // 从 bundle 取传递的数据
        val uiCard: CardItemVo? = arguments?.let { args ->
            var serializable: Serializable? = null
            // API 33+ uses the typed getSerializable overload; older versions use the untyped one
            // with a safe cast, so a value of another type becomes null.
            try {
                serializable = if (Build.VERSION.SDK_INT >= 33) {
                    args.getSerializable("card_data_250707", CardItemVo::class.java)
                } else {
                    args.getSerializable("card_data_250707") as? CardItemVo
                }
            } catch (e: Exception) {
                // A failed read is logged and leaves the value null, and init then renders
                // nothing.
                Log.w("BundleCompat", "Exception getting serializable for key 'card_data_250707': " + e.message)
            }
            serializable as CardItemVo?
        }

        // With no card, nothing is bound and refreshSkeleton is never called from this fragment.
        if (uiCard != null) {
            val lightPicUrl = uiCard.picUrl
            val nightPicUrl = uiCard.nightPicUrl
            val hasNightUrl = !nightPicUrl.isNullOrEmpty()
            // Example: dark mode on and nightPicUrl "n.png" gives "n.png"; dark mode on and
            // nightPicUrl empty gives picUrl.
            val url = if (hasNightUrl && DarkModeUtil.isDarkMode(context)) nightPicUrl else lightPicUrl

            val ivGuide: ImageView = binding.vCardFace.ivGuide
            val msgView = binding.vCardFace.tvMsg

            Glide.with(requireContext()).load(url) // 支持 String / Uri / Int(resId)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        refreshSkeleton()
                        // Returning false lets Glide still set the drawable into ivGuide.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Failure also refreshes, so an image that cannot load still settles the
                        // skeleton for this position.
                        refreshSkeleton()
                        return false
                    }
                }).placeholder(com.cyvonia.basewallet.R.drawable.ic_placeholder_placeholder)
                .error(R.drawable.ic_loading_fail_card).into(ivGuide)

            // 文案
            msgView.text = uiCard.displayTitle

            binding.run {
                // One local function is shared by the image and button listeners, so both open the
                // same deep link and send the same click event.
                fun onAddCardClick(view: View) {
                    ServiceLocator.getRouterService()
                        .openDeepLink(requireContext(), "/card/add?add_startup_page_250807=CARD_PACK")
                    CardEvents.trackClick(
                        "quickCardPackNoCard",
                        "noCard",
                        "cardOnboarding",
                        hashMapOf(
                            "cardStatus" to "0",
                            "cardOnboardType" to "0"
                        )
                    )
                }
                ViewClickUtils.setClickListener(
                    vCardFace.ivGuide, ::onAddCardClick
                )
                ViewClickUtils.setClickListener(
                    vCardFace.btnAdd, ::onAddCardClick
                )

                // 监听身份验证结果
                flVerifyIdentity.getVerifyState().observe(this@GuideFragment) {
                    Logger.debug(TAG, "verifyLv: $it")
                    // Only a true verification result posts "event_try_again"; false is just
                    // logged.
                    if (it) {
                        EventBus.getInstance().with("event_try_again").post(Unit)
                    }
                }

                // Runs on every init that finds a card.
                CardEvents.trackPageView(
                    "quickCardPackNoCard",
                    "noCard",
                    hashMapOf(
                        "cardStatus" to "0",
                        "cardOnboardType" to "0"
                    )
                )
            }
        }
    }

    override fun getFaceView(): View {
        // The face view is the root of the included vCardFace layout, the same view init fills.
        return binding.vCardFace.root
    }

    override fun isBaseLayoutEnabled(): Boolean {
        return visibleState
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.info(TAG, "onHiddenChanged show=" + hidden)
        (activity as? CardPackActivity)?.run {
            this@GuideFragment.binding.flVerifyIdentity.externalVisible = !hidden
            // The fragment's widget gets !hidden while the activity receives hidden itself, so the
            // two visibilities are set opposite to each other.
            setVerifyIdentityVisible(hidden)
        }
    }
}
