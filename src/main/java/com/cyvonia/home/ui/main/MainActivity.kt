package com.cyvonia.home.ui.main

import android.os.Bundle
import account.session.ServiceLocator
import app.util6.Logger
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.databinding.CommContainerFlBinding

/**
 * 首页：承载首页卡片流 [HomeFragment]。
 */
@Router(scheme = ".*", host = ".*", path = "/main/page")
class MainActivity : BaseActivity<CommContainerFlBinding>() {

    companion object {
        /**
         * Set once the home page opens (it is only routed to after the user agreed to the CTA);
         * GetCardDetailRequest consumes it for one automatic login retry.
         */
        @JvmStatic
        var isCtaEnabled = false
    }

    override fun inflateBinding(): CommContainerFlBinding {
        return CommContainerFlBinding.inflate(layoutInflater)
    }

    /** The hosted fragment draws its own toolbar. */
    override fun isBaseLayoutEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug(TAG, "onCreate")
        isCtaEnabled = true
        // A restored activity keeps the fragment the manager brought back.
        if (supportFragmentManager.findFragmentById(R.id.commFlContainer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.commFlContainer, HomeFragment(), HomeFragment::class.java.simpleName)
                .commit()
        }
        checkUpgrade()
    }

    /**
     * 检查升级：有可用的升级信息时弹出升级提示。Whether the dialog shows goes to [upgradeDialogShowing].
     */
    private fun checkUpgrade() {
        val upgradeService = ServiceLocator.getUpgradeRepositoryService()
        upgradeService.getUpgradeInfo().observe(this) { res ->
            val info = res?.data
            if (res?.isSuccess == true && info != null && !isFinishing) {
                upgradeService.promptUpgrade(this, info).observe(this) { upgradeDialogShowing.value = it }
            } else {
                upgradeDialogShowing.value = false
            }
        }
    }

    /**
     * 首页数据到达后清理页面背景（加载期间的占位背景）。
     */
    fun clearBackground() {
        binding.root.background = null
        window?.setBackgroundDrawable(null)
    }
}
