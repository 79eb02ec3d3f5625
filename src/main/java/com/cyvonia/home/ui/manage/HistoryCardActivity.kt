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
            // By name: HistoryCardFragment is built on SmartRefreshLayout, whose served AAR needs the old
            // support library on the class path; naming it here would keep the feed's chain from compiling.
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, "com.cyvonia.home.ui.manage.HistoryCardFragment")
            supportFragmentManager.beginTransaction()
                .replace(R.id.commFlContainer, fragment)
                .commit()
        }
    }
}
