/*
 * Base screen for adding or editing a custom card. In init it reads the mode, the URL-encoded
 * detail JSON and the card id from the host activity's intent, seeds the ViewModel's cardDetail
 * and cachedDetail, and binds the cached copy to the views. A save click flushes the input and
 * validates it. In add mode it then swaps in the subclass's card fragment; in modify mode it asks
 * the ViewModel to submit, and the ViewModel's LiveData results either finish the activity or show
 * a toast. A back press compares the original against the flushed cached detail and may show a
 * retention dialog, while subclasses supply the views, validation, diffing, binding and tracking.
 */
package com.cyvonia.home.ui.edit

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import app.card4.LoadingErrorText
import app.json.BaseCardDto
import app.util6.ToastUtil
import app.util6.WindowResizeHelper
import com.coui.appcompat.button.COUIButton
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.baseui.widget.LoadStatusView
import com.cyvonia.basic.util.KeyboardHelper
import com.cyvonia.home.R
import com.cyvonia.home.viewmodel.BaseCustomCardVm
import com.cyvonia.network.core.CommOsNetworkError
import com.cyvonia.network.core.NetTransaction
import statistics.event.StatEvents
import ui.util.setDebouncedClickListener
import java.net.URLDecoder

/**
 * 基础自定义卡片编辑 Fragment
 * 提取了新增和编辑的公共逻辑
 *
 * @param VB ViewBinding 类型
 * @param VM ViewModel 类型
 */
abstract class BaseCustomEditCardFragment<VB : ViewBinding, VM : BaseCustomCardVm> : BaseFragment<VB>() {

    /**
     * Created on first access with requireContext, so it can only be read while the fragment is
     * attached.
     */
    private val asyncInflater by lazy { AsyncLayoutInflater(requireContext()) }
    protected val asyncLayoutInflater: AsyncLayoutInflater
        get() = asyncInflater

    // 辅助对象（注意使用 ? 允许为空）
    protected var adjuster: WindowResizeHelper? = null
    /**
     * Read by runOrQueue: while false, actions are appended to pendingActions in call order
     * instead of running.
     */
    protected var isReady = false
    /**
     * Created once by showOverlay and removed from the root in onDestroyView.
     */
    protected var overlayView: View? = null

    // 编辑模式：add 添加，modify 修改
    protected var editMode: String? = null

    // 传入的卡片详情 JSON（已 URL 解码）
    protected var detailDto: String? = null

    // 卡片 ID
    protected var cardId: String? = null

    // 任务队列（isReady 之前需要执行的任务）
    protected val pendingActions: MutableList<Function0<Unit>> = mutableListOf()

    // ================= 统计相关 =================

    protected var cardType: String = "2"

    /**
     * 上报卡片编辑页退保留挽留弹窗点击事件
     */
    protected fun trackBackRetentionClick(extraInfo: Map<String, String>) {
        // extraInfo is added last, so any of its keys named moduleType or buttonType replace the
        // fixed values.
        val params = buildMap {
            put("moduleType", "backClickRetention")
            put("buttonType", "continueEditing")
            putAll(extraInfo)
        }
        StatEvents.trackClick("904000", "pageClick_popupBackClickRetention", params)
    }

    /**
     * 上报卡片编辑页退保留挽留弹窗退出事件
     */
    protected fun trackBackRetentionExit() {
        val params = buildMap {
            put("exittype", "1")
        }
        StatEvents.trackOther("904000", "pageExit_popupBackClickRetention", params)
    }

    /**
     * 上报卡片编辑页退保留挽留弹窗曝光事件
     */
    protected fun trackBackRetentionView(extraInfo: Map<String, String>) {
        // extraInfo is added after moduleType, so a moduleType key in it overrides the fixed
        // value.
        val params = buildMap {
            put("moduleType", "backClickRetention")
            putAll(extraInfo)
        }
        StatEvents.trackPageView("904000", "pageView_popupBackClickRetention", params)
    }


    // =================================================================================
    // 抽象方法
    // =================================================================================
    protected abstract val submitButton: COUIButton
    protected abstract val loadStatusView: LoadStatusView
    protected abstract val toolbarTitle: String
    protected abstract fun isInputValid(): Boolean
    protected abstract fun flushInput()
    /**
     * 设置编辑中断标识
     *
     * @param hasInterrupt 是否存在编辑中断
     */
    protected abstract fun setInterruptFlag(hasInterrupt: Boolean)
    protected abstract fun bindCardData(dto: BaseCardDto)
    /**
     * 获取新增卡片时替换进容器的Fragment
     */
    protected abstract fun getCardFragment(): Fragment

    /**
     * 获取ViewModel实例
     */
    abstract val viewModel: VM


    /**
     * 对比保存的卡片信息与原始数据(含缓存)是否有区别
     *
     * @param origin 原始数据
     * @param collected 保存的卡片信息
     * @return 是否存在区别
     */
    protected abstract fun hasUnsavedChanges(origin: BaseCardDto?, collected: BaseCardDto?): Boolean

    // =================================================================================
    // 【核心 1】统一处理编辑提交按钮点击
    // 流程：校验输入 -> 显示Loading -> 调VM接口 -> 统一处理结果
    // =================================================================================
    protected open fun onSaveClick() {
        // 隐藏键盘
        KeyboardHelper.hideKeyboardForActivity(requireActivity())

        // 1. 刷新输入 & 校验
        flushInput()
        // flushInput runs first so validation sees what is on screen; invalid input returns before
        // loading or tracking starts.
        if (!isInputValid()) return

        // If editMode is neither add nor modify, no submit path runs, but the save action is still
        // tracked.
        if (editMode == MODE_ADD) {
            // 2. 新增调用
            addCardImpl()
        } else if (editMode == MODE_MODIFY) {
            // 3. 编辑调用
            updateCardImpl()
        }

        trackAction("save")
    }

    /**
     * 新增卡片
     */
    protected open fun addCardImpl(preCheck: Boolean = false) {
        // Loading is shown before the transaction and hidden by the lifecycle callback below once
        // the new fragment resumes.
        showLoading()
        val fragment = getCardFragment()
        // 使用 Activity 的 FragmentManager 注册回调
        @Suppress("UNCHECKED_CAST")
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // The callback is registered non-recursively (false), so it sees only fragments of the
            // activity's own manager. It removes itself at the first resume it receives, and hides
            // loading only if that fragment is the one created above.
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // 解注册以避免多次触发
                fm.unregisterFragmentLifecycleCallbacks(this)
                if (f == fragment) {
                    hideLoading()
                }
            }
        }, false)


        // With no activity, neither the callback nor the transaction is set up, so the loading
        // stays shown.
        activity?.supportFragmentManager?.beginTransaction()?.let { tx: FragmentTransaction ->
            tx.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            tx.replace(com.cyvonia.baseui.R.id.commFlContainer, fragment)
            // Adding to the back stack lets back return to this edit screen, using the last two
            // animations in reverse.
            tx.addToBackStack(tx.javaClass.simpleName)
            tx.commit()
        }

    }

    /**
     * 更新卡片
     */
    protected open fun updateCardImpl(preCheck: Boolean = false) {
        // Both a non-empty id and a cached detail are required; otherwise nothing is sent and no
        // loading is shown.
        if (!TextUtils.isEmpty(cardId) && viewModel.cachedDetail != null) {
            showLoading()
            viewModel.showCardDetail(cardId!!, viewModel.cachedDetail!!, preCheck)
        }
    }

    // =================================================================================
    // 【核心 2】初始化与观察者
    // =================================================================================
    override fun init() {
        // Attached to the binding root and released in onDestroyView.
        adjuster = activity?.let { WindowResizeHelper.attach(it, binding.root) }
        super.init()

        // 设置编辑模式
        editMode = activity?.intent?.getStringExtra("editMod") ?: MODE_ADD
        detailDto = activity?.intent?.getStringExtra("detailDto")?.let {
            // The one-argument URLDecoder.decode uses the platform default charset.
            URLDecoder.decode(it)
        }
        cardId = activity?.intent?.getStringExtra("cardId")

        // 初始化Toolbar
        toolbar?.apply {
            setTitleMarginStart(0)
            setIsTitleCenterStyle(false)
            setTitle(toolbarTitle)
            setTitleTextSize(18f)
        }
        // Any mode other than add or modify leaves the button text empty.
        submitButton.text = when (editMode) {
            MODE_ADD -> getString(R.string.custom_boarding_edit_button_text)
            MODE_MODIFY -> getString(R.string.custom_boarding_edit_button_save_text)
            else -> ""
        }

        // 初始化 ViewModel
        @Suppress("UNCHECKED_CAST")
        viewModel.apply {
            // 如果是修改模式，绑定原始数据
            detailDto?.let { json ->
                cardDetail = parseCardDetail(json)
            }
            // A cached copy already held by the ViewModel takes priority over the intent data;
            // otherwise the cache starts equal to the original.
            if (cachedDetail == null) {
                cachedDetail = cardDetail
            }
            // The cached copy is bound rather than the original, so the views show the latest
            // edits.
            cachedDetail?.let { bindCardData(it) }
        }

        // 监听保存按钮点击
        submitButton.setDebouncedClickListener {
            onSaveClick()
        }

        // 后台更新结果观察 (统一处理加载状态和关闭页面)
        viewModel.updateResultLiveData.observe(viewLifecycleOwner) { success: Boolean? ->
            if (success == true)
                // The page finishes only on true, but loading is hidden for every emitted value.
                activity?.finish()
            hideLoading()
        }

        // 后台错误观察 (统一处理 Toast)
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error: CommOsNetworkError? ->
            handleSubmitError(error)
        }

        // 返回拦截
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

    }

    /**
     * Enabled from the start; it is added with viewLifecycleOwner, so it is removed together with
     * the view.
     */
    protected open val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 刷新输入，收集最新录入内容
            flushInput()

            // flushInput above writes the screen into the cache first; the original is passed as
            // origin and the cache as collected.
            if (hasUnsavedChanges(viewModel.cardDetail, viewModel.cachedDetail)) {
                context?.let {
                    val builder = FINUINearAlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.custom_boarding_edit_back_dialog_title)
                    builder.setPositiveButton(
                        // 继续编辑
                        getString(R.string.custom_boarding_edit_back_dialog_confirm),
                        { dialog: DialogInterface, _: Int ->
                            // 用户选择继续编辑，关闭弹窗，保持在当前页面
                            dialog.dismiss()
                        },
                        true
                    )
                    // Discarding finishes the activity and then clears the interrupt flag.
                    builder.setNegativeButton(
                        // 还是放弃
                        R.string.custom_boarding_edit_back_dialog_cancel
                    ) { dialog: DialogInterface, _: Int ->
                        // 用户选择放弃编辑，关闭弹窗并结束页面
                        dialog.dismiss()
                        activity?.finish()
                        setInterruptFlag(false)
                    }
                    builder.setOnDismissListener {
                    }.setOnCancelListener {
                    }.create().show()
                }
                // While the dialog is up, the flag is true and the page stays open; only the
                // negative button clears it.
                setInterruptFlag(true)
                return
            }

            // The callback disables itself before re-dispatching, so onBackPressed goes to the
            // next handler instead of coming back here.
            isEnabled = false
            requireActivity().onBackPressed()
            setInterruptFlag(false)
        }

    }

    /**
     * 统一处理提交错误
     */
    protected open fun handleSubmitError(error: CommOsNetworkError?) {
        // A null value comes from the reset at the end of this method and is ignored.
        if (error == null) return

        hideLoading()

        // 特殊处理需要拦截的错误码，命中时不显示错误提示
        val code = error.code
        val msg = error.msg
        // The toast is suppressed only when both the code equals NetTransaction.CODE_FLAG_FALSE (a
        // failed identity check) and the message is "-5002" (the check was cancelled).
        if (code != NetTransaction.CODE_FLAG_FALSE.toString() || msg != "-5002") {
            // 显示 Toast
            val errorMsg = when (code) {
                // Codes are compared as strings, so the error code must match these constants
                // exactly.
                CODE_NON_COMPLIANCE -> getString(R.string.custom_edit_submit_error_non_compliance)
                CODE_SUBMIT_FAIL -> getString(R.string.custom_edit_submit_error_fail) // 提交失败
                else -> LoadingErrorText.getLoadingFailedMessage(requireContext())  // 加载失败
            }
            // Any other code, including the flagged code with a different message, gets the
            // generic loading-failed text.
            ToastUtil.showShort(errorMsg)
        }
        // 清除错误
        viewModel.errorLiveData.postValue(null)
    }

    // =================================================================================
    // 【辅助功能】 Overlay 和 Loading 管理
    // =================================================================================
    protected open fun showLoading() {
        // showDialog needs the activity, so this must run while the fragment is attached.
        loadStatusView.showDialog(requireActivity())
    }

    protected open fun hideLoading() {
        loadStatusView.reset()
    }

    /**
     * 显示透明遮罩层，用于拦截点击
     */
    protected fun showOverlay() {
        // The overlay is built once and reused. It is appended as the root's last child so it sits
        // above its siblings; if the root is not a ViewGroup, it is created but never attached.
        if (overlayView == null) {
            overlayView = View(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.TRANSPARENT) // 透明
                // Clickable and focusable, so touches and focus stop at the overlay instead of
                // reaching the form beneath it.
                isClickable = true
                isFocusable = true
            }
            (binding.root as? ViewGroup)?.addView(overlayView)
        }
        overlayView?.visibility = View.VISIBLE
    }

    /**
     * 将 NestedScrollView 滚动到指定子 View 的位置
     */
    protected fun NestedScrollView.scrollToView(view: View) {
        // getDrawingRect yields the view's own bounds, and offsetDescendantRectToMyCoords shifts
        // them into this scroll view's coordinates. For example, a child at top 300 inside a
        // container at top 200 gives rect.top 500, and x is kept at 0.
        val rect = Rect()
        view.getDrawingRect(rect)
        // 计算视图相对于 ScrollView 滚动内容的坐标
        offsetDescendantRectToMyCoords(view, rect)
        // 滚动到计算出的位置
        this.scrollTo(0, rect.top)
    }


    /**
     * 将 NestedScrollView 平滑滚动到指定子 View 的位置
     */
    protected fun NestedScrollView.smoothScrollToView(view: View) {
        // Same mapping as scrollToView, but the scroll is animated.
        val rect = Rect()
        view.getDrawingRect(rect)
        // 计算视图相对于 ScrollView 滚动内容的坐标
        offsetDescendantRectToMyCoords(view, rect)
        // 平滑滚动到计算出的位置
        this.smoothScrollTo(0, rect.top)
    }

    /**
     * 隐藏透明遮罩层
     */
    protected fun hideOverlay() {
        overlayView?.visibility = View.GONE
    }

    /**
     * 未就绪时加入任务队列，否则立即执行
     */
    protected fun runOrQueue(action: Function0<Unit>) {
        // Queued actions are not run here; this method only appends them while isReady is false.
        if (!isReady) {
            pendingActions.add(action)
        } else {
            action.invoke()
        }
    }

    /**
     * The resize listener and the overlay are released so neither outlives the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adjuster?.removeListener()
        adjuster = null
        overlayView?.let { (binding.root as? ViewGroup)?.removeView(it) }
        overlayView = null
    }

    /**
     * 上报点击事件
     * @param type 动作类型
     */
    protected abstract fun trackAction(type: String)

    /**
     * 保存当前编辑状态（如数据到 ViewModel）
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // An exception from the subclass's flushInput is printed and does not stop the state save.
        super.onSaveInstanceState(outState)
        try {
            flushInput()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * MODE values are matched against the "editMod" intent extra.
     */
    companion object {
        const val MODE_MODIFY = "modify"
        const val MODE_ADD = "add"
        /**
         * These codes are matched as strings against error.code.
         */
        const val CODE_NON_COMPLIANCE = "0102012017"
        const val CODE_SUBMIT_FAIL = "0102012018"
    }

}
