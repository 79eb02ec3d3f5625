/*
 * Binds a new-user guide card. It shows the card's title, loads a picture that depends on dark
 * mode, and makes both the whole card and its add button open the add-card deep link and log a
 * click. Each bind also logs a page view for the card's display type under the holder's page id.
 */
package com.cyvonia.basewallet.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvonia.baseui.R
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.card.holder.CardHolder
import com.cyvonia.basewallet.R as AppResources
import com.cyvonia.basewallet.databinding.CardNewUserGuideBinding
import com.pririvan.image.ImageConfig
import com.pririvan.image.loadImage
import account.session.ServiceLocator
import app.ui.DarkModeUtil
import app.card2.CardEvents
import ui.util.setSafeClickListener

class NewUserGuideCardHolder(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardNewUserGuideBinding>(
        CardNewUserGuideBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    /**
     * The parent is kept so that code run at bind time can reach a Context for the dark-mode check
     * and for opening the deep link.
     */
    private val parentView: ViewGroup = parent

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {
        binding.title.text = data.displayTitle

        // The night image is used only in dark mode and only when one is set
        val nightUrl = data.nightPicUrl
        // For example, a null or empty nightPicUrl falls back to picUrl even in dark mode.
        val actualUrl = if (!nightUrl.isNullOrEmpty() && DarkModeUtil.isDarkMode(
                parentView.context
            )
        ) {
            nightUrl
        } else {
            data.picUrl
        }

        binding.guidePic.loadImage(
            url = actualUrl,
            placeholder = AppResources.drawable.ic_placeholder_placeholder,
            error = R.drawable.ic_loading_fail_card,
            scaleType = ImageConfig.ScaleType.FIT_CENTER
        )

        // One lambda is shared by the root and the button, so both taps navigate and track the
        // same way. A null displayType is sent as an empty string here, but the page view below
        // passes it unchanged.
        val addCardClick: (View) -> Unit = {
            val deepLink = "/card/add?add_startup_page_250807=CARD_PACK"
            ServiceLocator.deepLinkOpener().openDeepLink(parentView.context, deepLink)
            CardEvents.trackClick(pageId, data.displayType ?: "", "cardOnboarding")
        }

        binding.root.setSafeClickListener(addCardClick)
        binding.btnAdd.setSafeClickListener(addCardClick)
        // This runs on every bindData call, so rebinding a card logs another page view.
        CardEvents.trackPageView(pageId, data.displayType)
    }
}
