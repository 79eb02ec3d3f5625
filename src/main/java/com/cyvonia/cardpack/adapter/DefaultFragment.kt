/*
 * Fallback fragment with an empty container binding that reports the base layout as enabled
 * exactly when hasPendingLoad is set.
 */
package com.cyvonia.cardpack.adapter

import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.databinding.CommContainerFlBinding

class DefaultFragment : BaseFragment<CommContainerFlBinding>() {

    /**
     * Defaults to false, so isBaseLayoutEnabled reports false until a caller sets it.
     */
    var hasPendingLoad = false

    override fun createBinding(): CommContainerFlBinding {
        return CommContainerFlBinding.inflate(layoutInflater)
    }

    override fun isBaseLayoutEnabled(): Boolean {
        return hasPendingLoad
    }

}
