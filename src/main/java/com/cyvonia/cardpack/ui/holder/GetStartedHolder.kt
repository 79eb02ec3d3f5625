/*
 * Binds the get-started card, showing a guide image picked by system light or dark mode together
 * with the card's title, and opens the add-card deep link when the image or the add button is
 * tapped. Separately, observeNfcService stops NFC card reading once a login token exists, either
 * at once or when a login result later arrives for the given activity.
 */
package com.cyvonia.cardpack.ui.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.card.holder.CardHolder
import com.cyvonia.cardpack.databinding.CardGetStartedBinding
import app.event.LoginFacade
import account.session.AccountService
import account.session.ServiceLocator
import ui.util.setClickListener as setOnClickAction
import app.util6.DarkModeUtil

class GetStartedHolder(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardGetStartedBinding>(
        CardGetStartedBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    ) {

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {
        super.bindData(position, viewType, showType, data)
        // Kept as an untyped map value, so Glide receives whatever guideUrl holds. In dark mode it
        // is replaced only when darkGuideUrl is a non-empty String; otherwise the day value is
        // kept.
        var url: Any? = data.otherMap?.get("guideUrl")
        if (DarkModeUtil.isSystemDarkMode(itemView.context)) {
            val darkGuideUrl = data.otherMap?.get("darkGuideUrl") as? String
            if (darkGuideUrl.isNullOrEmpty().not()) {
                url = darkGuideUrl
            }
        }
        Glide.with(itemView.context)
            .load(url)
            .into(binding.ivGuide)
        binding.tvMsg.text = data.displayTitle

        // 设置点击事件：打开添加卡片页面
        val clickAction: (View) -> Unit = {
            // 打开添加卡片页面
            openAddCard(this, it)
        }
        // Both views share one action, so tapping either opens the same page.
        binding.ivGuide.setOnClickAction(clickAction)
        binding.btnAdd.setOnClickAction(clickAction)
    }

    fun observeNfcService(act: Activity?) {

        // With no token and an activity that is null or not a LifecycleOwner, nothing is observed
        // and reading is not stopped.
        if (LoginFacade.isTokenExistLegacy()) {

            ServiceLocator.getNfcCardService()?.stopCardReading(act)

        } else if (act is LifecycleOwner) {

            val data = LoginFacade.observeLoginResult(act)

            data.observe(act) { response -> handleNfcResult(act, response) }
        }
    }

    companion object {

        /**
         * Ignores the response itself and re-checks the token, so reading stops only if the login
         * actually produced one.
         */
        private fun handleNfcResult(act: Activity, response: AccountService.Response2<*>?) {

            if (LoginFacade.isTokenExistLegacy()) {
                ServiceLocator.getNfcCardService()?.stopCardReading(act)
            }
        }

        private fun openAddCard(holder: GetStartedHolder, v: View) {


            val url = "/card/add?add_startup_page_250807=CARD_PACK"
            ServiceLocator.getDeepLinkOpener().openDeepLink(
                holder.itemView.context,
                url
            )

        }
    }

}
