/*
 * Contract between a card list and its adapter: display types become integer view types, and view
 * types become holders. Callers register a card's type index before asking for a holder of that
 * type.
 */
package app.card

import android.view.ViewGroup
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardVo

interface CardAdapterApi {
    fun createViewHolder(parent: ViewGroup, viewType: Int, pageId: String): BaseViewHolder<CardVo>
    fun preprocessCards(data: List<CardVo>)
    /**
     * 创建子类自定义ViewHolder
     */
    fun createCustomHolder(
        parent: ViewGroup,
        viewType: Int,
        pageId: String
    ): BaseViewHolder<CardVo>?
    fun getTypeIndex(showType: String?): Int
    /**
     * 查找displayType的序号，不存在则追加到displayTypes
     */
    fun getOrAddTypeIndex(rspVo: CardVo?): Int
}
