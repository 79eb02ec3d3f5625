/*
 * Shows the face image of a card that cannot be added and records a page view. init reads the
 * CardItemVo from the arguments, loads its day or night image into the ivCardFace of the included
 * face layout with Glide and ends the skeleton on either outcome, then tracks a view with
 * cardStatus "2". The face has no click handling. The companion onCreate loads the same image into
 * an ivCardFace found under a given root.
 */
package com.cyvonia.cardpack.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.card2.CardEvents
import app.ui.DarkModeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.cardpack.R
import com.cyvonia.cardpack.databinding.FrgCardPackUnsupportBinding
import com.pririvan.image.loadImage
import cardface.CardFaceListener
import com.bumptech.glide.request.target.Target
import java.util.HashMap
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.basewallet.R as AppResources

class UnSupportFragment : AbsNeedSkeletonFragment<FrgCardPackUnsupportBinding>(),
    CardFaceListener {

    override fun createBinding(): FrgCardPackUnsupportBinding {
        return FrgCardPackUnsupportBinding.inflate(layoutInflater)
    }

    override fun init() {
        super.init()
        // The typed overload is used from API 33 and a cast is used below it. An exception is
        // logged and gives null, which skips both the image and the tracking.
        val cardVo = arguments?.let { bundle ->
            try {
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
        cardVo?.let {
            // The night URL is used only when it is non-empty and dark mode is on. Returning false
            // lets Glide still set the image or the error drawable after refreshSkeleton.
            Glide.with(requireContext())
                .load(if (it.nightPicUrl.isNullOrEmpty() || !DarkModeUtil.isDarkMode(context)) it.picUrl else it.nightPicUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        refreshSkeleton()
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        refreshSkeleton()
                        return false
                    }
                })
                .placeholder(AppResources.drawable.ic_placeholder_placeholder)
                .error(BaseRes.drawable.ic_loading_fail_card)
                .into(binding.vCardFace.ivCardFace)

            // 添加卡片展示埋点
            val params = HashMap<String, String>().apply {
                // A fixed status value goes with the tracked event.
                put("cardStatus", "2")
            }
            // Sent once per init, and only when the card was read.
            CardEvents.trackPageView("quickCardPackNoCard", "noCard", params)
        }

    }

    /**
     * isBaseLayoutEnabled returns this flag.
     */
    private var cardReady = false

    override fun updateCardFaceView(faceView: View) {}

    override fun showFace() {}

    override fun whenReady(ready: () -> Unit) {
        // Runs the callback at once.
        ready()
    }

    override fun getFaceView(): View {
        // Returns the root of the included face layout, not the ImageView inside it.
        return binding.vCardFace.root
    }

    override fun isBaseLayoutEnabled(): Boolean {
        return cardReady
    }

    override fun reset() {}

    override fun onExit(reason: String) {
        super<CardFaceListener>.onExit(reason)
    }

    override fun dismiss() {
        super<CardFaceListener>.dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(cardVo: CardItemVo?, index: Int): UnSupportFragment =
            AbsNeedSkeletonFragment.attachArguments(UnSupportFragment(), cardVo, index)

        fun onCreate(cardVo: CardItemVo, root: View): Boolean? {
            // Looks up ivCardFace under the root and skips loading when it is not found. True is
            // returned either way.
            val view = root.findViewById<ImageView>(AppResources.id.ivCardFace)
            view?.let {
                val url = cardVo.picUrl
                it.loadImage(
                    if (!cardVo.nightPicUrl.isNullOrEmpty() && DarkModeUtil.isDarkMode(root.context)) cardVo.nightPicUrl else url,
                    AppResources.drawable.ic_placeholder_placeholder,
                    BaseRes.drawable.ic_loading_fail_card
                )
            }
            return true
        }

        val layout: Int?
            get() = R.layout.card_unsupport

    }


}
