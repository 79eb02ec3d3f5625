/*
 * Keeps a lazily created single pool of card views, holding one LinkedList per card type string.
 * obtain takes a cached view for cardVo.type, restores its transform, visibility and listeners,
 * and binds the new data; if none is cached, it builds one through CardViewFactory. recycle clears
 * a view's listeners and animation and queues it, unless that type already holds the limit. Reuse
 * only matches when recycle gets the same type string that obtain reads from cardVo.type.
 */
package app.cardpool

import android.content.Context
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.collection.SimpleArrayMap
import app.util6.Logger
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.ui.cardView.CardViewFactory
import com.cyvonia.basewallet.ui.cardView.IBaseWalletCardView
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * CardView对象池管理器
 * 用于管理和复用CardView对象
 */
class CardViewPool private constructor() {
    companion object {
        private const val TAG = "CardViewPool"
        /**
         * The limit is per type key: with 10 views already queued for a type, recycle drops the
         * next one offered for it.
         */
        private const val MAX_POOL_SIZE = 10 // 每种类型最多保存10个CardView
        private var poolInstance: CardViewPool? = null

        fun instance(): CardViewPool {
            if (poolInstance == null) {
                poolInstance = CardViewPool()
            }
            return poolInstance!!
        }
    }
    // 每种类型CardView的对象池
    private val pools = SimpleArrayMap<String, LinkedList<IBaseWalletCardView>>()

    /**
     * 获取指定类型的CardView对象池
     */
    private fun getPool(type: String): LinkedList<IBaseWalletCardView> {
        // An empty list is created and stored on first lookup, so even an obtain that finds
        // nothing leaves a zero-size entry in getPoolSizes.
        return pools[type] ?: LinkedList<IBaseWalletCardView>().also {
            pools.put(type, it)
        }
    }

    /**
     * 从对象池获取可用的CardView对象
     * @param context 上下文
     * @param cardVo BaseCardVo对象
     * @return 可用的CardView对象，如果对象池为空则新建一个
     */
    fun obtain(context: Context, cardVo: BaseCardVo): IBaseWalletCardView {
        // The themed context is used only when a new view is built; a cached view keeps the
        // context it was created with.
        val themedContext = ContextThemeWrapper(context.applicationContext, context.theme)

        val cardType = cardVo.type

        val pool = getPool(cardType)
        // poll takes from the head and offer adds at the tail, so views are reused oldest-first;
        // null means this type's list is empty.
        val cachedView = pool.poll()

        if (cachedView != null) {
            Logger.debug(TAG, "从对象池获取CardView，类型: $cardType, 池剩余: ${pool.size}")
            // 重置CardView状态
            resetState(cachedView)
            // Data is bound after the reset, so Resettable.reset cannot wipe the new card's state.
            cachedView.setBaseVo(cardVo)
            return cachedView
        }

        Logger.debug(TAG, "对象池为空，创建新CardView，类型: $cardType, Context: ${ContextThemeWrapper::class.java.simpleName}")
        // 如果对象池为空，创建新的CardView
        return CardViewFactory.createViewForVo(themedContext, cardVo)
    }

    /**
     * 将CardView对象回收到对象池
     * @param cardView CardView对象
     * @param cardType CardView类型
     */
    fun recycle(cardView: IBaseWalletCardView, cardType: String) {
        val pool = getPool(cardType)

        // 如果池未满，回收CardView
        if (pool.size < MAX_POOL_SIZE) {
            // 清理CardView状态
            cleanCardView(cardView)
            pool.offer(cardView)
            Logger.debug(TAG, "CardView已回收到池，类型: $cardType, 池大小: ${pool.size}")
        } else {
            Logger.debug(TAG, "对象池已满，丢弃CardView，类型: $cardType")
        }
    }

    /**
     * 重置CardView状态，使其可以重新使用
     * @param cardView CardView对象
     */
    private fun resetState(cardView: IBaseWalletCardView) {
        // Exceptions are caught and only logged, so obtain still returns the view even if some
        // properties were not restored.
        try {
            // 重置基本视图属性
            cardView.apply {
                alpha = 1.0f
                translationX = 0f
                translationY = 0f
                translationZ = 0f
                scaleX = 1.0f
                scaleY = 1.0f
                rotation = 0f
                visibility = View.VISIBLE
                setOnClickListener(null)
                setOnLongClickListener(null)
            }

            // 如果CardView实现了Resettable接口，调用其重置方法
            if (cardView is Resettable) {
                cardView.reset()
            }
        } catch (e: Exception) {
            Logger.debug(TAG, "重置CardView状态失败")
        }
    }

    /**
     * 清理CardView状态，准备回收到对象池
     * @param cardView CardView对象
     */
    private fun cleanCardView(cardView: IBaseWalletCardView) {
        // This runs only for views that will be kept; if it fails, the view is still queued.
        try {
            // 清除监听器
            cardView.setOnClickListener(null)
            cardView.setOnLongClickListener(null)
            cardView.onCardLoadFinishListener = null
            // 清除动画
            cardView.clearAnimation()
        } catch (e: Exception) {
            Logger.debug(TAG, "清理CardView失败")
        }
    }

    /**
     * 清空所有对象池
     */
    fun clear() {
        // Drops every list and the views it holds without cleaning them, so later obtain calls
        // start from empty lists.
        pools.clear()
        Logger.debug(CardViewPool.TAG, "所有CardView对象池已清空")
    }

    /**
     * 获取对象池状态信息
     */
    fun getPoolSizes():Map<String, Int> {
        // Returns a copy, so callers see the counts at call time and cannot change the pools
        // through it.
        val sizes = LinkedHashMap<String, Int>()
        for (i in 0 until pools.size()) {
            sizes[pools.keyAt(i)] = pools.valueAt(i).size
        }
        return sizes
    }


    /**
     * 可重置接口，用于需要自定义重置逻辑的CardView
     */
    interface Resettable {
        fun reset()
    }
}
