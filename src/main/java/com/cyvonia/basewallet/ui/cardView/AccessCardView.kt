/*
 * Shows an access card whose content view comes from the NFC card service's card session, not from
 * a local layout. On construction a session creates the view, which is wrapped in a
 * ScalingFrameLayout and given a fixed height. Later, setBaseVo passes that view and the card's
 * dto to a session for binding. If the service or session is missing, there is no content view,
 * and binding receives null.
 */
package com.cyvonia.basewallet.ui.cardView

import account.session.ServiceLocator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.R
import com.cyvonia.baseui.widget.ScalingFrameLayout
import com.cyvonia.basewallet.data.AccessCardVo

class AccessCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : IBaseWalletCardView(context, attributeSet, defStyleAttr, defStyleRes) {

    companion object {
        fun create(context: Context): AccessCardView {
            return AccessCardView(context)
        }
    }

    var cardContentView: View? = null
    override fun setBaseVo(vo: BaseCardVo) {
        // A vo that is not an AccessCardVo passes a null dto, and nothing runs if the service or
        // session is null.
        ServiceLocator.getNfcCardService()?.obtainCardSession()?.bindView(cardContentView, (vo as? AccessCardVo)?.dto)
    }

    init {
        if (cardContentView == null) {
            cardContentView = ServiceLocator.getNfcCardService()?.obtainCardSession()?.createView(context)
            cardContentView?.let {
                addView(ScalingFrameLayout(context).apply {
                    // The content fills the scaling wrapper.
                    addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                })
            }
        }
        // The params come from addView above, so the width stays MATCH_PARENT; reassigning them
        // makes the view request a new layout with the dp_202 height.
        cardContentView?.also {
            it.layoutParams = it.layoutParams.apply {
                height = context.resources.getDimension(R.dimen.dp_202).toInt()
            }
        }
    }
}
