package com.cyvonia.home.ui.manage

import android.os.Bundle
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding

/**
 * 已归档登机牌：承载 [HistoryCardFragment]，两者共用本页的 CardViewmodel。
 */
class HistoryCardActivity : BaseActivity<CommContainerFlBinding>() {

    override fun inflateBinding(): CommContainerFlBinding {
        return CommContainerFlBinding.inflate(layoutInflater)
    }

    /** The hosted fragment draws its own toolbar. */
    override fun isBaseLayoutEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(R.id.commFlContainer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.commFlContainer, HistoryCardFragment())
                .commit()
        }
    }
}
