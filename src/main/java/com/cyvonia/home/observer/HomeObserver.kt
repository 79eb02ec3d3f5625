/*
 * Drives the home card list from a HomeViewModel, working as a lifecycle observer of the host
 * fragment. On the fragment's onCreate it creates the view model and one async inflater, which the
 * loading and scanning observers share. It then requests data, inflates the list and underline
 * layouts off the main thread, and subscribes to view-model LiveData and EventBus channels. Card
 * results update the adapter, end the loading or scanning state and decide whether a footer is
 * appended; most bus events lead into fetchData, which throttles repeated calls. A fixed footer
 * outside the list replaces the in-list footer whenever the whole list fits on screen.
 */
package com.cyvonia.home.observer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.session.NetworkEvents
import account.session.ServiceLocator
import account.session.AccountService
import app.event.LoginFacade
import eventbus.EventBus
import app.util2.NetworkUtils
import app.util6.DisplayUtil
import app.util6.Logger
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.baseui.card.data.vo.CardItemVo
import com.cyvonia.baseui.widget.ItemSpaces
import com.cyvonia.home.R
import com.cyvonia.home.adapter.HomeListAdapter
import com.cyvonia.home.databinding.FrgHomeBinding
import com.cyvonia.home.holder.freemarketing.FreeCardHolder
import com.cyvonia.home.holder.freemarketing.FreeCardRenderer
import com.cyvonia.home.ui.main.HomeFragment
import com.cyvonia.home.ui.main.MainActivity
import com.cyvonia.home.viewmodel.HomeViewModel
import com.cyvonia.home.widget.ScrollUnderlineView

/**
 * 首页观察者：聚合 BaseObserver，负责监听 ViewModel 数据并驱动 UI
 */
class HomeObserver(frg: HomeFragment, private val binding: FrgHomeBinding, private val pageId: String) :
    BaseObserver() {

    /**
     * Declared above init because property initializers and the init block run in source order,
     * and the registration there reads it.
     */
    private val fragment: HomeFragment = frg

    // Set before init, because registering there runs onCreate, which posts on this handler.
    private val prerequisitesHandler = Handler(Looper.getMainLooper())

    init {
        // From here the fragment's lifecycle delivers onCreate and onDestroy below, which do all
        // setup and teardown.
        fragment.lifecycle.addObserver(this)
    }


    companion object {
        val TAG: String = "HomeObserver"
    }


    /**
     * 页面状态
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * 加载状态观察器
     */
    var loadingStatusObserver: HomeLoadingStatusObserver? = null

    /**
     * 扫描动画观察器
     */
    var scanningLoadObserver: HomeScanningLoadObserver? = null

    /**
     * 列表适配
     */
    private var listAdapter: HomeListAdapter? = null

    /**
     * 列表
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 异步布局加载器
     */
    private var asyncInflater: AsyncLayoutInflater? = null

    /**
     * Wall-clock time of the last accepted fetchData call; starting at 0 lets the first call
     * through.
     */
    private var lastUpdateTime: Long = 0L

    /**
     * 更新数据
     */
    private fun fetchData(isForceRefresh: Boolean = false) {
        val now = System.currentTimeMillis()

        // Throttle example: a call at 1000 ms is accepted, one at 1250 ms is dropped (250 <= 300),
        // and one at 1301 ms passes. A forced call skips the check but still resets the timestamp.
        if (now - lastUpdateTime <= 300 && !isForceRefresh) {
            Logger.debug(TAG, "fetchData lastUpdateTime")
            return
        }
        lastUpdateTime = now

        // A null adapter counts as empty, and that is the case on the first call from onCreate,
        // because setViews has not run yet.
        var hasData = !listAdapter?.getData().isNullOrEmpty()
        // A null scanningLoadObserver yields null rather than false, so the full-page loading is
        // not started then.
        if (!hasData
            && scanningLoadObserver?.isAnimating() == false
        ) {
            // 首次加载开始 loading，没有缓存
            Logger.debug(TAG, "lsv.startViewLoading fetchData")
            loadingStatusObserver?.startLoading()
        }

        // 无网络时不沿用已有数据
        val context = fragment.context
        // Offline, hasData is forced to false, so cached cards are not reported as usable; with a
        // null context the check is skipped.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            hasData = false
        }
        Logger.debug(TAG, "fetchData $hasData")
        // Results come back through cardsLiveData or errorLiveData, which observeData subscribes
        // to.
        viewModel.loadHomeData(hasData)
    }

    private fun setViews() {
        // The adapter is created synchronously, so LiveData updates can reach it before the
        // inflated RecyclerView is attached to it.
        listAdapter = HomeListAdapter(pageId)
        // The callback runs on the main thread after background inflation; when asyncInflater is
        // null, nothing is inflated and recyclerView stays null.
        asyncInflater?.inflate(R.layout.frg_home_rv, binding.root) { vsRvRootView,
                                                                     _,
                                                                     _ ->
            Logger.debug(TAG, "inflate rv")
            if (vsRvRootView.parent == null) {
                // Inserted as the first child, so views appended later, such as the underline,
                // draw above the list.
                binding.root.addView(vsRvRootView, 0)
            }

            Logger.debug(TAG, "inflate rv2")
            val rv: RecyclerView = vsRvRootView.findViewById(R.id.rv)
            recyclerView = rv
            val fixedFooterContainer: View = vsRvRootView.findViewById(R.id.fixed_footer_container)

            val context = fragment.context
            if (context != null) {
                // checkFooterScrollable casts the layout manager to LinearLayoutManager.
                rv.layoutManager = LinearLayoutManager(context)
                rv.addItemDecoration(
                    ItemSpaces(
                        DisplayUtil.dpToPx(context, 12f)
                    )
                )
            }
            rv.adapter = listAdapter

            // Register an observer to detect when items are added/removed
            listAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    updateFixedFooter(rv, fixedFooterContainer)
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    updateFixedFooter(rv, fixedFooterContainer)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    updateFixedFooter(rv, fixedFooterContainer)
                }
            })

            // Re-check the footer when the list's size changes
            rv.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if ((bottom - top) != (oldBottom - oldTop) || (right - left) != (oldRight - oldLeft)) {
                    updateFixedFooter(rv, fixedFooterContainer)
                }
            }

            // Chained inside the list callback, so the underline is always added after the list
            // and ends up last among root's children.
            asyncInflater?.inflate(R.layout.frg_home_underline, binding.root) { vsUnderline,
                                                                                _,
                                                                                _ ->
                Logger.debug(TAG, "inflate underline")
                val container: ScrollUnderlineView = vsUnderline.findViewById(R.id.toolbarUnderLine)
                if (container.parent == null) {
                    binding.root.addView(container)
                }

                Logger.debug(TAG, "inflate underline2")

            }
        }
    }

    private fun updateFixedFooter(rv: RecyclerView, fixedFooterContainer: View) {
        // Posting defers the check until after the pending layout pass, so the visible positions
        // reflect the new items rather than the previous layout.
        rv.post {
            checkFooterScrollable(rv, fixedFooterContainer)
        }
    }

    /**
     * 检查 RecyclerView 是否能完整显示所有内容
     * 如果可以滚动，继续显示 RecyclerView 中的 Footer
     * 如果不能滚动，隐藏 RecyclerView 中的 Footer，显示固定 Footer
     */
    private fun checkFooterScrollable(rv: RecyclerView, footer: View) {
        val adapter = rv.adapter

        // 没有 Adapter 或空列表时显示固定 Footer
        if (adapter == null || adapter.itemCount == 0) {
            updateFooterVisibility(false, footer)
            return
        }
        val itemCount = adapter.itemCount

        val layoutManager = rv.layoutManager as LinearLayoutManager

        // 获取可视区域内的最后一个 item 位置
        val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()

        // 判断最后一个 item 是否完全可见
        // 如果最后一个可见 item 不是 Footer，说明还可以滚动
        val canScroll = lastVisiblePosition < itemCount - 1

        updateFooterVisibility(canScroll, footer)
    }


    /**
     * 更新 Footer 的可见性
     * @param isScrollable true 时隐藏固定 Footer，由 RecyclerView 末尾 Footer 显示；
     * false 时显示固定 Footer
     */

    private fun updateFooterVisibility(isScrollable: Boolean, footer: View) {
        // The fixed footer's visibility and the adapter's scrollable flag always change together.
        if (isScrollable) {
            footer.visibility = View.GONE
            listAdapter?.setScrollable(true)
        } else {
            footer.visibility = View.VISIBLE
            listAdapter?.setScrollable(false)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeData() {

        // 观察数据
        viewModel.cardsLiveData.observe(fragment) { cards ->
            Logger.debug(TAG, "cardLiveData.observe")
            // Both outcomes reset the background and stop scanning. When the result is true,
            // loading ends with the no-content image and message and footers are removed. When it
            // is false, loading is hidden and a footer is added.
            listAdapter?.updateData(cards) { result ->
                Logger.info(TAG, "setDataWrapper result")
                resetBackground()
                if (result) {
                    loadingStatusObserver?.endLoading(
                        code = "1",
                        msg = fragment.getString(R.string.index_closed_all_services_tips),
                        imgResId = com.cyvonia.baseui.R.drawable.ic_no_content,
                        ensure = true,
                    )
                    scanningLoadObserver?.endScanning()
                    listAdapter?.removeFooters()
                } else {
                    loadingStatusObserver?.hideLoading()
                    scanningLoadObserver?.endScanning()

                    // Checking footerCount keeps repeated deliveries from stacking several
                    // footers.
                    if (listAdapter?.footerCount == 0) {
                        listAdapter?.addFooterLayout(R.layout.view_footer)
                    }
                }
            }

            listAdapter?.notifyDataSetChanged()
        }

        // 观察错误管理
        viewModel.errorLiveData.observe(fragment) { error ->
            resetBackground()
            // An error takes over the page only when the list is empty; with cards already shown,
            // the list and its state are left as they are.
            if (listAdapter == null || listAdapter?.getData().isNullOrEmpty()) {
                Logger.debug(TAG, "lsv.endLoading ${error.code}, ${error.msg}")
                /**
                 * 关闭 Loading 状态
                 */
                loadingStatusObserver?.endLoading(
                    error.code, error.msg, ensure = scanningLoadObserver?.isAnimating() == true
                )
                /** 清理布局背景 */
                binding.root.background = null
                scanningLoadObserver?.endScanning()
            }
        }

        /** 重试加载数据 */
        EventBus.getInstance().channel("event_try_again").observe(fragment) { _: Unit ->
            if (fragment.isResumed) {
                // Retry events are ignored unless the fragment is resumed.
                fetchData()
            }
        }

        /** 监听网络切换状态 */
        EventBus.getInstance().channel<NetworkEvents.NetworkStatusEvent>("event_net_dorraro")
            .observe(fragment) { event: NetworkEvents.NetworkStatusEvent ->
                /* 网络连接后重新加载数据 */
                if (event.isOnline) {
                    LoginFacade.getTokenLive()
                    fetchData()
                }
            }

        /** 监听时间或时区变化 */
        EventBus.getInstance().channel("event_timezone_date_time_changed")
            .observe(fragment) { _: Unit -> fetchData() }

        /** NFC开关状态 */
        EventBus.getInstance().channel("nfc_enable_state").observe(fragment) { event: Boolean? ->
            Logger.debug(TAG, "nfc_enable_state $event")
            // Every NFC state event reloads, whatever its value, including null.
            fetchData()
        }

        /** 卡片排序更新 */
        EventBus.getInstance().channel("cards_order_change")
            .observe(fragment) { event: Boolean? ->
                Logger.debug(TAG, "EVENT_KEY_CARDS_ORDER_CHANGE: ")
                // Posted onto the fragment view, so nothing runs while that view is null.
                fragment.view?.post {
                    refreshCollapsingCard()
                }
            }

        /** 卡片删除 */
        EventBus.getInstance().channel("cards_delete").observe(fragment) { event: String? ->
            Logger.debug(TAG, "EVENT_KEY_CARDS_DELETE:")
            // Card add, delete, update and list-change events force the reload, so consecutive
            // events each bypass the 300 ms throttle.
            fetchData(true)

        }

        /** 卡片添加 */
        EventBus.getInstance().channel("cards_add").observe(fragment) { event: String? ->
            Logger.debug(TAG, "EVENT_KEY_CARDS_ADD:")
            fetchData(true)
        }

        /** 卡片数据更新 */
        EventBus.getInstance().channel("cards_update").observe(fragment) { event: String? ->
            Logger.debug(TAG, "EVENT_KEY_CARDS_UPDATE:")
            fetchData(true)
        }

        /**卡片列表更新**/
        EventBus.getInstance().channel("cards_list_change").observe(fragment) { event: Boolean? ->
            Logger.debug(TAG, "EVENT_KEY_CARDS_LIST_CHANGE")
            fetchData(true)

        }

        EventBus.getInstance().channel("BACK_FOREGROUND").observe(fragment) { event: Boolean? ->
            Logger.debug(TAG, "BACK_FOREGROUND_EVENT")
            // After a free-marketing card sent the user to a setting, returning to the
            // foreground once only refreshes that card instead of reloading the page.
            if (FreeCardRenderer.consumeSuppression()) {
                scrollToFreeMarketing()
            } else {
                // An ordinary return to the foreground goes through the throttled reload.
                fetchData()
            }
        }

        /*** token 更新后强制刷新 **/
        EventBus.getInstance().channel("event_token_update")
            .observe(fragment) { event: AccountService.UserToken? ->
                Logger.info(TAG, "receive token update")
                Logger.debug(TAG, "t:" + LoginFacade.getUserInfo())
                // A token update always forces a reload, regardless of the throttle.
                fetchData(true)
            }

        // 弹出 Prerequisites 检测弹窗
        val activity = fragment.activity
        if (activity != null) {
            // Only posted when an activity exists at subscription time; the 3000 ms delayed task
            // is removed in onDestroy.
            prerequisitesHandler.postDelayed({
                requestPrerequisites(activity)
            }, 3000)
        }
    }


    /** 重置背景view + Activity 背景 */
    fun resetBackground() {
        // Called once cards or an error arrive, so the placeholder backgrounds of both the root
        // and the activity are cleared when real content or an error state is known.
        binding.root.background = null
        fragment.activity?.let {
            (it as MainActivity).clearBackground()
        }
    }

    /**
     * 针对卡片单独更新，当有卡片下拉合并卡片数据更新，我们需要单独刷新该卡片
     */
    private fun refreshCollapsingCard() {
        // Only the first entry with this display type is refreshed.
        val vo = listAdapter?.getData()?.find { it.displayType == "COLLAPSING_CARD" }

        vo?.let {
            // The index is taken before the asynchronous load and is offset by headerCount when
            // notifying; for example, data index 2 with 1 header notifies position 3.
            val index = listAdapter?.getData()?.indexOf(it)
            // Each loaded card becomes a CardItemVo whose otherMap holds the card's type and the
            // card itself; a null list becomes an empty list.
            viewModel.loadCardList().observe(fragment) { list ->
                it.itemVoList = (list?.map { baseCardVo ->
                    CardItemVo(
                        otherMap = hashMapOf(
                            "card_type_250707" to baseCardVo.type, "card_data_250707" to baseCardVo
                        )
                    )
                } ?: ArrayList())
                index?.let { adapterPosition ->
                    listAdapter?.notifyItemChanged(adapterPosition + (listAdapter?.headerCount ?: 0))
                }
            }
        }
    }

    private fun scrollToFreeMarketing() {
        listAdapter?.apply {
            // Find FREE_MARKETING card index in adapter data
            val marketingIndex = getData().indexOfFirst { it.displayType == "FREE_MARKETING" }
            if (marketingIndex < 0) return
            // RecyclerView position = header offset + data index
            val position = marketingIndex + headerCount
            recyclerView?.let { rv ->
                val holder = rv.findViewHolderForAdapterPosition(position) as? FreeCardHolder
                holder?.refresh()
            }
        }
    }

    /**
     * 检查并申请所需的前置条件
     */
    private fun requestPrerequisites(activity: FragmentActivity) {

        // Neither callback changes this observer's state.
        ServiceLocator.p2Service.requestPermissionWithRationale(activity, {
        }) {
        }
    }

    /**
     * Order matters here. fetchData needs the view model and the loading observers, and it runs
     * before setViews, so its first call sees no adapter. observeData subscribes last.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // 初始化 ViewModel
        viewModel = ViewModelProvider(fragment, ViewModelProvider.NewInstanceFactory())[HomeViewModel::class.java]
        // 设置观察者
        asyncInflater = fragment.context?.let { AsyncLayoutInflater(it) }
        // Both observers share one inflater and use root as the parent; with no context they stay
        // null, and every ?. call on them is skipped.
        loadingStatusObserver = asyncInflater?.let {
            HomeLoadingStatusObserver(fragment, asyncInflater = it, parentView = binding.root, homeObserver = this)
        }
        scanningLoadObserver = asyncInflater?.let {
            HomeScanningLoadObserver(fragment, asyncInflater = it, parentView = binding.root)
        }

        fetchData()
        setViews()
        observeData()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Clears the delayed prerequisite request so it cannot run after the fragment is
        // destroyed.
        prerequisitesHandler.removeCallbacksAndMessages(null)
        super.onDestroy(owner)
    }

}
