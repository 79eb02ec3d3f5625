package com.cyvonia.home.ui.main

import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.home.databinding.FrgHomeBinding
import com.cyvonia.home.observer.ExperimentGroupObserver
import com.cyvonia.home.observer.HomeObserver
import com.cyvonia.home.observer.ToolbarObserver

/**
 * 首页卡片流：顶部菜单（[ToolbarObserver]）、卡片列表与加载状态（[HomeObserver]）、实验分组刷新。
 */
class HomeFragment : BaseFragment<FrgHomeBinding>() {

    companion object {
        const val PAGE_ID = "homePage"
    }

    lateinit var toolbarObserver: ToolbarObserver
    lateinit var homeObserver: HomeObserver

    override fun createBinding(): FrgHomeBinding {
        return FrgHomeBinding.inflate(layoutInflater)
    }

    /** 首页是根页面，没有返回按钮。 */
    override fun isBackNavigationEnabled(): Boolean = false

    /**
     * The toolbar exists once the base layout is inflated, so the observers are built here; each
     * registers itself on this fragment's lifecycle.
     */
    override fun init() {
        super.init()
        toolbarObserver = ToolbarObserver(this, toolbar, PAGE_ID)
        homeObserver = HomeObserver(this, mBinding, PAGE_ID)
        ExperimentGroupObserver(this)
    }
}
