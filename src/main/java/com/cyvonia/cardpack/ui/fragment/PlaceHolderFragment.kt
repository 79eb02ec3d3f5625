/*
 * Shows the face image of the card passed in the fragment arguments and, on tap, starts adding a
 * payment card through an AddCardObserver. init reads the CardItemVo and registers the observer
 * with a listener that rewrites each sub-item's status and tips as the add flow reports back. It
 * then loads the day or night image with Glide, ending the skeleton on either outcome, and posts a
 * retry event whenever identity verification reports true. The tap builds a CardSubItemVo from the
 * card's otherMap, differently for "ACCESS" and "SHOPEE", and hands it to the observer.
 */
package com.cyvonia.cardpack.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.ui.DarkModeUtil
import app.ui.TouchScaleHelper
import app.util2.AppUtils
import app.util6.Logger
import app.util6.PackageUtils
import app.wallet.card.CardOperationListener
import eventbus.EventBus as AppEventBus
import account.session.ServiceLocator
import ui.util.setSafeClickListener as setOnSingleClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.basewallet.observer.AddCardObserver
import com.cyvonia.cardpack.R
import com.cyvonia.cardpack.databinding.FrgCardPackPlaceHoldertBinding
import com.cyvonia.cardpack.ui.CardPackActivity
import com.pririvan.image.loadImage
import cardface.CardFaceListener
import com.bumptech.glide.request.target.Target
import com.cyvonia.basewallet.R as AppResources
import com.cyvonia.baseui.R as BaseRes

class PlaceHolderFragment : AbsNeedSkeletonFragment<FrgCardPackPlaceHoldertBinding>(),
    CardFaceListener {

    private var cardReady = false
    /**
     * Set to true by the listener callbacks whenever a login check, the agreement or the card list
     * comes back negative or empty.
     */
    private var tryAgainEnabled = false

    private fun setEnabledFlag(enabled: Boolean) {
        tryAgainEnabled = enabled
    }

    override fun createBinding(): FrgCardPackPlaceHoldertBinding {
        return FrgCardPackPlaceHoldertBinding.inflate(layoutInflater)
    }

    override fun init() {
        super.init()
        // The typed getSerializable overload is used from API 33 and a cast is used below it. Any
        // exception is logged and yields null, and a null card skips the image, the click handler
        // and the verify observer.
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
        // Assigned before bindClickListener runs, so the lateinit field is set by the time a tap
        // can read it.
        mAddCardObserver = AddCardObserver(this, object : CardOperationListener {
            override fun onMainLoginStatusChanged(isOk: Boolean) {
                if (!isOk) {
                    setEnabledFlag(true)
                }
            }

            override fun onCardClicked(cardItemSubVo: CardSubItemVo, position: Int) {
                // Tips are formatted from the title and the current progress, so a progress of 40
                // shows "40%".
                cardItemSubVo.status = 2
                cardItemSubVo.tips = getString(
                    R.string.add_payment_card_msg2,
                    cardItemSubVo.title,
                    "${cardItemSubVo.progress}%"
                )
            }

            override fun onRefreshRequested() {
                super.onRefreshRequested()
            }

            override fun onAgreementChanged(isAgreed: Boolean) {
                if (!isAgreed) {
                    setEnabledFlag(true)
                }
            }

            override fun onCardProgress(cardSubItemVo: CardSubItemVo, position: Int, progress: Float) {
                // The Float is truncated by toInt, so 37.9f is stored as 37 and the tips show
                // "37%".
                cardSubItemVo.progress = progress.toInt()
                cardSubItemVo.tips = getString(
                    R.string.add_payment_card_msg2,
                    cardSubItemVo.title,
                    "${cardSubItemVo.progress}%"
                )
            }

            override fun onWrapLoginStatusChanged(isOk: Boolean) {
                if (!isOk) {
                    setEnabledFlag(true)
                }
            }

            override fun onListEmpty() {
                setEnabledFlag(true)
            }

            // The wrap and main login checks share one path: a confirmed login forwards to
            // proceedWithSubItem, and anything else only sets the retry flag.
            override fun onCheckWrapLoginStatus(
                isWrapLogin: Boolean,
                nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)?,
                clickedSubItemVo: CardSubItemVo?
            ) {
                if (isWrapLogin) {
                    proceedWithSubItem(nextStep, clickedSubItemVo)
                } else {
                    setEnabledFlag(true)
                }
            }

            override fun onCheckMainLoginStatus(
                isMainLogin: Boolean,
                nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)?,
                clickedSubItemVo: CardSubItemVo?
            ) {
                if (isMainLogin) {
                    proceedWithSubItem(nextStep, clickedSubItemVo)
                } else {
                    setEnabledFlag(true)
                }
            }

            override fun onCardSelected(card: CardSubItemVo, position: Int) {
                // Uses the same mapping as buildShopeeSubItem: an added card gets status 4 with
                // empty tips, and any other card gets status 3 with msg3 formatted with the title
                // twice.
                if (card.added) {
                    card.status = 4
                    card.tips = ""
                } else {
                    card.status = 3
                    card.tips = getString(
                        R.string.add_payment_card_msg3,
                        card.title, card.title
                    )
                }
            }
        })
        cardVo?.let {
            // The night URL is used only when it is non-empty and dark mode is on. Both listener
            // methods return false, so Glide still puts the image or the error drawable into the
            // view after refreshSkeleton runs.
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
                .into(binding.vCardFace)
            TouchScaleHelper.create().press(binding.vCardFace)

            bindClickListener(it)

            // Observed with the fragment as lifecycle owner; each true emission posts Unit on
            // "event_try_again", and false is only logged.
            binding.flVerifyIdentity.getVerifyState().observe(this, Observer { verifyLv ->
                Logger.debug(TAG, "verifyLv: $verifyLv")
                if (verifyLv) {
                    AppEventBus.get().with("event_try_again").post(Unit)
                }
            })
        }
    }

    private fun bindClickListener(cardVo: CardItemVo) {
        binding.vCardFace.setOnSingleClick {
            // Only these two displayTitle values do anything, so any other value, including null,
            // makes the tap a no-op. The SHOPEE call passes an extra true.
            when (cardVo.displayTitle) {
                "ACCESS" -> {
                    mAddCardObserver.addPayCard(buildSubItem(cardVo), 0)
                }

                "SHOPEE" -> {
                    mAddCardObserver.addPayCard(
                        buildShopeeSubItem(cardVo),
                        0,
                        true
                    )
                }
            }
        }
    }

    private fun buildShopeeSubItem(cardVo: CardItemVo): CardSubItemVo {
        val title = cardVo.title
        val displayTitle = cardVo.displayTitle
        // Safe casts fall back when a key is missing or has another type, giving "lock", 1 and 0;
        // a limit stored as a Long, for example, fails the Int cast and becomes 1.
        val safeLevel = cardVo.otherMap?.get("safeLevel") as? String ?: "lock"
        val limit = cardVo.otherMap?.get("limit") as? Int ?: 1
        val userCount = cardVo.otherMap?.get("userCount") as? Int ?: 0
        val pkgName = cardVo.otherMap?.get("pkgName") as? String
        val subTitle = displayTitle ?: ""
        // With the defaults, 1 > 0 makes exceed true and added false.
        val exceed = limit > userCount
        val added = userCount > 0
        // The value is split on commas without trimming, so "a,b" gives ["a", "b"] and a null
        // value gives an empty list.
        val pkgNames = pkgName?.split(",") ?: emptyList()
        // 首先检查是否有已安装的Shopee应用
        val installedPackage = PackageUtils.getFirstInstalledPackage(pkgNames)
        // 如果没有找到已安装的Shopee应用，则使用列表中的第一个包名，列表为空则传空字符串
        val name = installedPackage ?: pkgNames.getOrElse(0) { "" }
        // 检查当前包名列表中是否包含已安装的Shopee应用
        val hasShopeeInList = !installedPackage.isNullOrEmpty()
        // Status is 4 when the card is added, 3 when one of the listed packages is installed, and
        // 1 otherwise.
        val status = if (added) {
            4
        } else if (!added && hasShopeeInList) {
            3
        } else {
            1
        }
        val tips = when {
            // 如果已添加成功，则tips为空
            added -> ""
            // 已安装Shopee应用但没添加
            !added && hasShopeeInList -> AppUtils.getAppContext()
                .getString(R.string.add_payment_card_msg3, subTitle, subTitle)
            // 其他情况（未安装且未添加）
            else -> AppUtils.getAppContext()
                .getString(R.string.add_payment_card_msg1, subTitle, subTitle)
        }
        val payType = when {
            // This builder is only reached from the SHOPEE branch, where this yields "SHOPEE".
            displayTitle == "SHOPEE" -> "SHOPEE"
            else -> ""
        }
        // The arguments are positional; the display title fills both the second and fourth slots,
        // and the chosen package name goes into the fourteenth.
        return CardSubItemVo(
            title ?: "",
            displayTitle ?: "",
            payType,
            displayTitle ?: "",
            -1,
            "",
            "",
            "",
            tips,
            0,
            safeLevel,
            exceed,
            added,
            name,
            status
        )
    }

    private fun buildSubItem(cardVo: CardItemVo): CardSubItemVo {
        val title = cardVo.title
        val displayTitle = cardVo.displayTitle
        val safeLevel = cardVo.otherMap?.get("safeLevel") as? String ?: "lock"
        // The NFC state count falls back to 0 when the service is null. Below 5 sets the exceed
        // flag and above 0 sets added, so 3 gives true and true while 0 gives true and false.
        val cardVoList = ServiceLocator.nfcCardService?.queryNfcState() ?: 0
        val status = 5
        return CardSubItemVo(
            title ?: "",
            displayTitle ?: "",
            "",
            displayTitle ?: "",
            -1,
            "",
            "",
            "",
            "",
            0,
            safeLevel,
            cardVoList < 5,
            cardVoList > 0,
            "",
            status
        )
    }

    private fun proceedWithSubItem(nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)? = null, clickedSubItemVo: CardSubItemVo? = null) {
        invokeNextStep(nextStep, clickedSubItemVo)
    }

    /**
     * Does nothing when the sub-item is null. Otherwise nextStep runs at position 0, with the flag
     * true only for type "PAYMENT" and subType "SHOPEE".
     */
    private fun invokeNextStep(nextStep: ((CardSubItemVo, Int, Boolean) -> Unit)?, clickedSubItemVo: CardSubItemVo?) {
        clickedSubItemVo?.let {
            val isShopee = it.type == "PAYMENT" && it.subType == "SHOPEE"
            nextStep?.invoke(it, 0, isShopee)
        }
    }

    override fun updateCardFaceView(faceView: View) {}

    override fun showFace() {}

    override fun whenReady(ready: () -> Unit) {
        // Runs the callback at once with no waiting.
        ready()
    }

    override fun getFaceView(): View {
        return binding.vCardFace
    }

    override fun isBaseLayoutEnabled(): Boolean {
        return cardReady
    }

    override fun reset() {}

    /**
     * Runs only under CardPackActivity. The fragment's verify view gets !hidden and the activity
     * gets hidden, so the two always receive opposite values.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.info(TAG, "onHiddenChanged show=$hidden")
        if (activity is CardPackActivity) {
            binding.flVerifyIdentity.externalVisible = !hidden
            (activity as CardPackActivity).setVerifyIdentityVisible(hidden)
        }
    }

    override fun onExit(reason: String) {
        // Calls CardFaceListener's own implementation, named explicitly through the qualified
        // super.
        super<CardFaceListener>.onExit(reason)
    }

    override fun dismiss() {
        super<CardFaceListener>.dismiss()
    }

    /**
     * Set in init; reading it before init throws.
     */
    private lateinit var mAddCardObserver: AddCardObserver

    companion object {
        /**
         * Builds the fragment with the card and index attached as arguments by
         * AbsNeedSkeletonFragment.
         */
        @JvmStatic
        fun newInstance(cardVo: CardItemVo?, index: Int): PlaceHolderFragment =
            AbsNeedSkeletonFragment.attachArguments(PlaceHolderFragment(), cardVo, index)

        //创建新片 占位片
        fun onCreate(cardVo: CardItemVo, view: View): Boolean? {
            // The image is loaded only when the view is an ImageView, using the same night-image
            // rule as init. True is returned either way.
            if (view is ImageView) {
                val url = cardVo.picUrl
                view.loadImage(
                    if (!cardVo.nightPicUrl.isNullOrEmpty() && DarkModeUtil.isDarkMode(view.context)) cardVo.nightPicUrl else url,
                    AppResources.drawable.ic_placeholder_placeholder,
                    BaseRes.drawable.ic_loading_fail_card
                )
            }

            return true
        }

        /**
         * The card-face layout resource that onCreate expects to fill.
         */
        val layout: Int?
            get() = R.layout.view_image_switch_card_face

    }


}
