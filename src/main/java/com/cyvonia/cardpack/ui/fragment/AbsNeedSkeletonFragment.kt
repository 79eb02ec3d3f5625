/*
 * Base for child fragments that report a list position to one skeleton-state ViewModel shared with
 * their parent fragment. attachArguments stores card data and the position in the fragment's
 * arguments. The position is read lazily from those arguments. refreshSkeleton then hands it to
 * the shared ViewModel. That ViewModel is created in, and resolved from, the parent fragment's
 * ViewModelStore, so every sibling and the host see one instance. The fragment must therefore be
 * nested in a parent fragment by the time viewModel is first read.
 */
package com.cyvonia.cardpack.ui.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBinding
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.cardpack.viewmodel.SharedSkeletonStateVM

abstract class AbsNeedSkeletonFragment<VB : ViewBinding> : BaseFragment<VB>() {

    companion object {
        /**
         * Key under which attachArguments stores the position and from which readPosition reads it
         * back.
         */
        const val ARG_POSITION = "arg_position"

        /**
         * 构建包含“卡片数据+位置”的 Fragment 参数。
         * - 写入 `card_data_250707` 与 `ARG_POSITION`。
         * - 供子类 `companion object` 的 `newInstance(cardVo, position)` 调用。
         */
        @JvmStatic
        fun <T : AbsNeedSkeletonFragment<*>> attachArguments(
            fragment: T,
            cardVo: CardItemVo?,
            position: Int
        ): T {
            // The card goes under a fixed literal key; GuideFragment.init reads that same literal,
            // so both strings must change together.
            val bundle: Bundle = bundleOf(
                "card_data_250707" to cardVo,
                ARG_POSITION to position
            )
            // This replaces any arguments already set on the fragment, so it should be called
            // once, right after construction.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 提供父 Fragment 作为共享 ViewModel 的持有者，确保骨架刷新在宿主范围内生效。
     * 作用：保证 `getViewModel()` 获取到的实例来自同一 `ViewModelStore`。
     */
    private val ownerDelegate = lazy(LazyThreadSafetyMode.NONE) { requireParentOwner(this) }

    /**
     * 延迟读取当前 Fragment 的位置信息（来自 `arguments[ARG_POSITION]`）。
     * - 默认返回 -1 表示未设置；子类若未提供位置，将无法刷新骨架。
     */
    val position by lazy { readPosition(this) }

    /**
     * 共享骨架状态 ViewModel，跨兄弟 Fragment 与宿主共享。
     * 作用：统一管理骨架显隐与位置刷新。
     */
    val viewModel: SharedSkeletonStateVM by createViewModelLazy(
        SharedSkeletonStateVM::class,
        { ownerDelegate.value.viewModelStore },
        {
            (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        {
            (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    // 避免在 Fragment 销毁后访问 viewModel/触发骨架刷新
    fun refreshSkeleton() {
        // The position is checked before viewModel is read, so the parent-scoped ViewModel is
        // never created for a fragment without a position or one that is detached or being
        // removed.
        if (isAdded && !isDetached && !isRemoving && position != -1) {
            viewModel.addPosition(position)
        }
    }

    /**
     * 从 `arguments` 读取 `arg_position`，若 `arguments` 为空返回 -1。
     * 说明：作为判断当前 Fragment 是否已设置位置信息的依据。
     */
    private fun readPosition(fragment: AbsNeedSkeletonFragment<out VB>): Int {
        // Bundle.getInt returns 0 for a missing key, so -1 comes only from null arguments;
        // arguments without ARG_POSITION give position 0, which passes the check in
        // refreshSkeleton.
        return fragment.arguments?.getInt(ARG_POSITION) ?: -1
    }

    /**
     * requireParentFragment throws IllegalStateException for a fragment that is not a child
     * fragment; since ownerDelegate is lazy, that surfaces on the first viewModel access, not at
     * construction.
     */
    private fun requireParentOwner(fragment: AbsNeedSkeletonFragment<out VB>): ViewModelStoreOwner {
        return fragment.requireParentFragment()
    }
}
