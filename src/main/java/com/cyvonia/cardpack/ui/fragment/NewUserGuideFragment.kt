/*
 * Shows an onboarding card face for users with no cards. init reads a CardItemVo from the fragment
 * arguments, loads its picture with Glide (the night picture when dark mode is on and one is set)
 * and sets the title. Taps on the card or its add button open the add-card route and record a
 * click event, and a page-view event is recorded once the face is bound. refreshSkeleton runs once
 * Glide finishes, whether the load succeeds or fails. The companion's bindCardFace does the same
 * picture and title binding on a face view supplied from outside.
 */
package com.cyvonia.cardpack.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.card2.CardEvents
import app.ui.DarkModeUtil
import app.util6.Logger
import cardface.CardFaceListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.cardpack.databinding.FrgCardPackNewUserGuideBinding
import com.cyvonia.cardpack.ui.CardPackActivity
import com.bumptech.glide.request.target.Target
import ui.util.setClickListener
import eventbus.EventBus
import account.session.ServiceLocator
import com.pririvan.image.loadImage
import com.cyvonia.basewallet.R as WalletR
import com.cyvonia.baseui.R as BaseUiR

class NewUserGuideFragment : AbsNeedSkeletonFragment<FrgCardPackNewUserGuideBinding>(),
    CardFaceListener {
    companion object {
        @JvmStatic
        fun newInstance(cardVo: CardItemVo?, position: Int): NewUserGuideFragment {
            return AbsNeedSkeletonFragment.attachArguments(NewUserGuideFragment(), cardVo, position)
        }

        /**
         * 获取布局ID
         */
        fun getLayoutId(): Int {
            return WalletR.layout.card_new_user_guide
        }

        /**
         * 绑定状态View
         */
        fun bindCardFace(cardVo: CardItemVo?, faceView: View): Boolean {
            // A null card falls back to empty strings for the URL and title, so the face still
            // binds, and the method always returns true.
            val picUrl = cardVo?.picUrl ?: ""
            // The night picture is used only when it is non-empty and the face view's context is
            // in dark mode. For example, an empty nightPicUrl in dark mode still yields picUrl.
            val realPicUrl = if (cardVo?.nightPicUrl.isNullOrEmpty().not()) {
                if (DarkModeUtil.isDarkMode(faceView.context)) {
                    cardVo?.nightPicUrl ?: ""
                } else {
                    picUrl
                }
            } else picUrl
            // Both lookups are nullable, so a face layout without either id just skips that part.
            val guideIv = faceView.findViewById<ImageView>(WalletR.id.guidePic)
            val title = faceView.findViewById<TextView>(WalletR.id.title)
            // Uses the same placeholder and failure drawables as the Glide load in init.
            guideIv?.loadImage(
                realPicUrl,
                WalletR.drawable.ic_placeholder_placeholder,
                BaseUiR.drawable.ic_loading_fail_card
            )
            title?.text = cardVo?.displayTitle ?: ""
            return true
        }

        /**
         * Opens the add-card route through the router service with CARD_PACK as the startup-page
         * parameter. It then records a click with the same cardStatus and cardOnboardType values
         * as the page-view event in init.
         */
        private fun onAddCardClicked(fragment: NewUserGuideFragment, view: View) {
            ServiceLocator.getRouterService().openDeepLink(
                fragment.requireContext(),
                "/card/add?add_startup_page_250807=CARD_PACK"
            )
            CardEvents.trackClick(
                "quickCardPackNoCard", "noCard", "cardOnboarding", hashMapOf(
                    "cardStatus" to "0", "cardOnboardType" to "1"
                )
            )
        }

        /**
         * Every emitted verify state is logged, but only true posts Unit on event_try_again; false
         * does nothing more.
         */
        private fun onVerifyLevelChanged(fragment: NewUserGuideFragment, verifyLv: Boolean) {
            Logger.debug(fragment.TAG, "verifyLv: $verifyLv")
            if (verifyLv) {
                EventBus.get().with("event_try_again").post(Unit)
            }
        }
    }

    override fun createBinding(): FrgCardPackNewUserGuideBinding {
        return FrgCardPackNewUserGuideBinding.inflate(layoutInflater)
    }

    override fun init() {
        super.init()
        // A missing bundle or key, or an exception while reading, leaves cardVo null.
        val cardVo: CardItemVo? = arguments?.let { bundle ->
            try {
                // API 33 起使用带类型的 getSerializable
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable("card_data_250707", CardItemVo::class.java)
                } else {
                    bundle.getSerializable("card_data_250707") as? CardItemVo
                }
            } catch (e: Exception) {
                Log.w("BundleCompat", "Exception getting serializable for key 'card_data_250707': ${e.message}")
                null
            }
        }
        // With no card, none of the image, title, click handlers, verify observer or page-view
        // event is set up.
        if (cardVo != null) {
            val picUrl = cardVo.picUrl
            // Same day/night choice as bindCardFace, checked against the fragment's context.
            val realPicUrl = if (cardVo.nightPicUrl.isNullOrEmpty().not()) {
                if (DarkModeUtil.isDarkMode(context)) {
                    cardVo.nightPicUrl
                } else {
                    picUrl
                }
            } else picUrl
            val cardBind = binding.vCardFace
            Glide.with(requireContext())
                .load(realPicUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        refreshSkeleton()
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        refreshSkeleton()
                        return false
                    }
                })
                .placeholder(WalletR.drawable.ic_placeholder_placeholder)
                .error(BaseUiR.drawable.ic_loading_fail_card)
                .into(cardBind.guidePic)
            cardBind.title.text = cardVo.displayTitle
            // The face root and the add button share one handler, so a tap on either opens the
            // same route and records the same click.
            cardBind.root.setClickListener { view -> onAddCardClicked(this, view) }
            cardBind.btnAdd.setClickListener { view -> onAddCardClicked(this, view) }
            binding.flVerifyIdentity.getVerifyState().observe(this) { verifyLv ->
                onVerifyLevelChanged(
                    this, verifyLv
                )
            }
            // Recorded each time init runs with a card present.
            CardEvents.trackPageView(
                "quickCardPackNoCard", "noCard",
                hashMapOf(
                    "cardStatus" to "0", "cardOnboardType" to "1"
                )
            )
        }
    }

    /**
     * The face is bound in init, so showFace, updateCardFaceView and reset have nothing further to
     * do.
     */
    override fun showFace() {
    }

    override fun updateCardFaceView(faceView: View) {
    }

    override fun reset() {
    }

    /**
     * There is no asynchronous preparation: the callback runs at once on the calling thread.
     */
    override fun whenReady(ready: () -> Unit) {
        ready.invoke()
    }

    /**
     * Returns the root of the included face layout that init binds.
     */
    override fun getFaceView(): View {
        return binding.vCardFace.root
    }

    /**
     * When hidden is true, the local verify-identity view is marked not externally visible and the
     * activity receives true; when shown, the reverse. Outside CardPackActivity only the base call
     * runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.info(TAG, "onHiddenChanged show=$hidden")
        if (activity is CardPackActivity) {
            binding.flVerifyIdentity.externalVisible = hidden.not()
            (activity as CardPackActivity).setVerifyIdentityVisible(hidden)
        }
    }

    /**
     * Starts false and is reported as is by isBaseLayoutEnabled.
     */
    var loadFinished = false
    override fun isBaseLayoutEnabled(): Boolean {
        return loadFinished
    }
}
