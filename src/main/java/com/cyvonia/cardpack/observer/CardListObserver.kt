/*
 * Declares an observer on BaseObserver that holds a fragment, an optional toolbar and the card
 * pack screen's view binding.
 */
package com.cyvonia.cardpack.observer

import com.coui.appcompat.toolbar.COUIToolbar
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.cardpack.databinding.FrgCardPackBinding

class CardListObserver(
    private val mFragment: BaseFragment<*>,
    private val mToolbar: COUIToolbar?,
    val mBinding: FrgCardPackBinding
) : BaseObserver()
