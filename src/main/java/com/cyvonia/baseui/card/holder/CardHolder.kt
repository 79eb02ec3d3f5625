/*
 * Base for card holders built on a view binding, whose root becomes the item view; the attach and
 * detach hooks default to no-ops.
 */
package com.cyvonia.baseui.card.holder

import androidx.viewbinding.ViewBinding
import com.cyvonia.baseui.adapter.BaseViewHolder

abstract class CardHolder<D, VB : ViewBinding>(val binding: VB) : BaseViewHolder<D>(binding.root) {

    val holderName: String get() = javaClass.simpleName

    open fun onAttached() {}
    open fun onDetached() {}
}
