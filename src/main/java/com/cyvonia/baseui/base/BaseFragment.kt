/*
 * Builds each fragment's screen from a subclass binding and wraps it, unless turned off, in a
 * shared base layout with a status bar strip and an optional toolbar. onCreateView must call
 * createBinding before inflateRootView, because the wrapping code reads mBinding. The toolbar is
 * inflated either at once from a stub or later on the main thread by AsyncLayoutInflater; toolbar
 * and appBarLayout stay null until onToolbarReady runs. An optional back-press callback is enabled
 * only while the fragment is resumed and not hidden, and it is removed in onDestroyView. Helpers
 * add, hide and pop fragments and finish the host activity.
 */
package com.cyvonia.baseui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.util6.AppContextProvider
import app.util6.Logger
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.cyvonia.baseui.R
import com.cyvonia.baseui.databinding.CommBaseLayoutBinding
import com.cyvonia.baseui.databinding.CommBaseToolbarBinding
import account.session.ServiceLocator
import ui.statusbar.StatusBarUtils
import ui.util.ViewClickUtils

/**
 * Fragment 基类。
 *
 * 统一处理：
 * - ViewBinding
 * - 通用 BaseLayout / Toolbar
 * - app bar 背景
 * - 空白区域点击拦截
 * - 返回键拦截
 * - 添加/弹出 fragment
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * Holds the runtime subclass's simple name, so each subclass logs under its own tag; TAG
     * returns the same value.
     */
    val logTag: String = javaClass.simpleName

    /**
     * When false, inflateRootView returns the binding root as it is: no background, padding,
     * toolbar or containerLayout.
     */
    open fun isBaseLayoutEnabled(): Boolean = true

    open fun isToolbarEnabled(): Boolean = true

    open fun isBackNavigationEnabled(): Boolean = true

    open fun isTitleEnabled(): Boolean = true

    /**
     * Gives the content top padding so it starts below the status bar, and below the toolbar too
     * when isToolbarHeightIncluded is true.
     */
    open fun isStatusBarPaddingEnabled(): Boolean = true

    open fun isToolbarHeightIncluded(): Boolean = true

    /**
     * This bottom padding is added only when the host is a BaseActivity whose isInsetsEnabled()
     * returns false.
     */
    open fun isNavBarPaddingEnabled(): Boolean = true

    /**
     * 与 comm_base_toolbar 异步 inflate；true 时由 initToolbarAsync 走 AsyncLayoutInflater。
     */
    open fun isAsyncToolbarEnabled(): Boolean = false

    @ColorRes
    open fun getBackgroundColor(): Int = R.color.comm_color_bg

    @StringRes
    open fun getTitleRes(): Int = R.string.comm_empty

    /**
     * Set in onCreateView to whatever inflateRootView returned; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBaseRootView: View

    /**
     * onDestroyView does not clear it, so after the view is destroyed it still points at the old
     * view tree.
     */
    lateinit var mBinding: VB

    /** [mBinding] under the names the subclasses use. */
    val binding: VB
        get() = mBinding

    fun getCustomBinding(): VB = mBinding

    @Suppress("PropertyName")
    val TAG: String
        get() = logTag

    /** Whether the fragment's content has been loaded; subclasses that load later override it. */
    open fun isLoaded(): Boolean = true

    /** 子类初始化入口，在 onViewCreated 中调用。 */
    open fun init() {}

    /**
     * Null until a toolbar is inflated and again after onDestroyView; in async mode it is still
     * null when onCreateView returns.
     */
    var appBarLayout: AppBarLayout? = null

    var toolbar: COUIToolbar? = null

    // ── 返回键拦截 ──

    /**
     * 拦截返回键事件；子类可重写做自定义处理。
     */
    open fun interceptBackPress(): Boolean = false

    /** 是否注册 Fragment 级返回键拦截（默认关闭）。 */
    open fun isBackPressCallbackEnabled(): Boolean = false

    /**
     * Non-null only between onViewCreated and onDestroyView, and only when
     * isBackPressCallbackEnabled() is true.
     */
    private var backPressCallback: OnBackPressedCallback? = null

    // ── Container & Fragment 管理 ──

    var containerLayout: FrameLayout? = null
        /**
         * Set only when the base layout is used, and it is not reset in onDestroyView.
         */
        private set

    /**
     * Called right after toolbar and appBarLayout are assigned; in async mode this happens in a
     * later main-thread callback.
     */
    open fun onToolbarReady() {}

    fun setAppBarBackground(@ColorRes resId: Int) {
        // Does nothing while appBarLayout is null, for example before the async toolbar arrives or
        // when the toolbar is turned off.
        appBarLayout?.setBackgroundResource(resId)
    }

    /**
     * 根据可见性 & Fragment 生命周期状态更新拦截器启用状态。
     * 在 onHiddenChanged / onPause / onResume 时同步。
     */
    fun updateBackCallbackEnabled() {
        // For example, a fragment that is resumed but hidden under another one gets false, so back
        // presses pass to other callbacks.
        backPressCallback?.isEnabled = isResumed && !isHidden
    }

    /**
     * Used as the toolbar's navigation click handler; by default it finishes the whole activity
     * rather than popping the back stack.
     */
    open fun setNavigationOnClickListener(v: View){
        finishActivity()
    }

    // ── 内部实现 ──

    fun inflateRootView(): View {
        if (!isBaseLayoutEnabled()) {
            return mBinding.root
        }

        val baseLayoutBinding = CommBaseLayoutBinding.inflate(layoutInflater)
        // The color is resolved once with a null theme and painted on the container behind the
        // content.
        baseLayoutBinding.baseFlContainer.setBackgroundColor(resources.getColor(getBackgroundColor(), null))
        containerLayout = baseLayoutBinding.baseFlContainer

        if (isNavBarPaddingEnabled()) {
            val baseActivity = getBaseActivity()
            if (baseActivity != null && !baseActivity.isInsetsEnabled()) {
                val navHeight = StatusBarUtils.getNavigationBarHeight(AppContextProvider.instance.getContext())
                ViewClickUtils.addPadding(mBinding.root, bottom = navHeight)
            }
        }

        if (isToolbarEnabled()) {
            if (isAsyncToolbarEnabled()) {
                initToolbarAsync(baseLayoutBinding)
            } else {
                initToolbarSync(baseLayoutBinding)
            }
        } else {
            // With no toolbar, a status-bar-height strip is added first, and the content gets
            // padding equal to that height so it is not drawn under the strip.
            baseLayoutBinding.baseFlContainer.addView(createStatusBarView())
            baseLayoutBinding.baseFlContainer.addView(
                mBinding.root.apply {
                    if (isStatusBarPaddingEnabled()) {
                        val statusBarHeight = StatusBarUtils.getStatusBarHeight(AppContextProvider.instance.getContext())
                        ViewClickUtils.addPadding(this, top = statusBarHeight)
                    }
                }
            )
        }
        return baseLayoutBinding.root
    }

    abstract fun createBinding(): VB

    fun initToolbarSync(baseLayoutBinding: CommBaseLayoutBinding) {
        // A ViewStub loses its parent once inflated, so this check turns a second call into a
        // no-op.
        baseLayoutBinding.baseVsToolbar.parent?.let {
            val toolbarBinding = CommBaseToolbarBinding.bind(baseLayoutBinding.baseVsToolbar.inflate())

            val statusBarView = createStatusBarView()
            // Index 0 puts the status bar strip above the toolbar inside the app bar.
            toolbarBinding.baseAbl.addView(statusBarView, 0, statusBarView.layoutParams)
            if (isBackNavigationEnabled()) {
                toolbarBinding.baseToolbar.setNavigationIcon(R.drawable.ic_comm_back)
                toolbarBinding.baseToolbar.setNavigationOnClickListener(::setNavigationOnClickListener)
            }
            if(isTitleEnabled()){
                toolbarBinding.baseToolbar.title = getString(getTitleRes())
            }

            baseLayoutBinding.baseFlContainer.addView(
                mBinding.root.apply {
                    if (isStatusBarPaddingEnabled()) {
                        val toolbarHeight = if (isToolbarHeightIncluded()) {
                            // Example: a 168 px toolbar height and a 72 px status bar give 240 px
                            // of top padding.
                            toolbarBinding.baseToolbar.layoutParams.height
                        } else {
                            0
                        }
                        val statusBarHeight = StatusBarUtils.getStatusBarHeight(AppContextProvider.instance.getContext())
                        ViewClickUtils.addPadding(this, top = toolbarHeight + statusBarHeight)
                    }
                }
            )
            // The toolbar was added before the content, so this brings it back above the content
            // in drawing order.
            toolbarBinding.root.bringToFront()

            appBarLayout = toolbarBinding.baseAbl
            this.toolbar = toolbarBinding.baseToolbar
            onToolbarReady()
        }
    }

    /**
     * [isAsyncToolbarEnabled] 为 true 时由 inflateRootView 调用。
     */
    fun initToolbarAsync(baseLayoutBinding: CommBaseLayoutBinding) {
        // Is null when the fragment is detached; then nothing is inflated and the toolbar stays
        // unset.
        val inflater = context?.let { AsyncLayoutInflater(it) }
        Logger.debug(logTag, "initToolbarAsync")

        if (toolbar == null && null != inflater) {
            // The inflated view arrives on the main thread without being attached to a parent, so
            // the callback adds it itself; the content is also added only in this callback.
            inflater.inflate(R.layout.comm_base_toolbar, baseLayoutBinding.baseFlContainer) { it, _, parent ->
                try {
                    Logger.debug(logTag, "initToolbarAsync 2 ${it.parent == null}")
                    if(it.parent == null){
                        baseLayoutBinding.baseFlContainer.addView(it)
                    }
                    val toolbarBinding = CommBaseToolbarBinding.bind(it)
                    Logger.debug(logTag, "initToolbarAsync 3")
                    // If the fragment is detached by now, the toolbar view stays added but the
                    // content is never added.
                    if(null == this.context){
                        Logger.debug(logTag, "initToolbarAsync 4 context is null")
                        return@inflate
                    }

                    val statusBarView = createStatusBarView()
                    toolbarBinding.baseAbl.addView(statusBarView, 0, statusBarView.layoutParams)
                    if (isBackNavigationEnabled()) {
                        toolbarBinding.baseToolbar.setNavigationIcon(R.drawable.ic_comm_back)
                        toolbarBinding.baseToolbar.setNavigationOnClickListener { setNavigationOnClickListener(it) }
                    }
                    if(isTitleEnabled()){
                        toolbarBinding.baseToolbar.title = getString(getTitleRes())
                    }

                    baseLayoutBinding.baseFlContainer.addView(
                        mBinding.root.apply {
                            if (isStatusBarPaddingEnabled()) {
                                val toolbarHeight = if (isToolbarHeightIncluded()) {
                                    toolbarBinding.baseToolbar.layoutParams.height
                                } else {
                                    0
                                }
                                val statusBarHeight = StatusBarUtils.getStatusBarHeight(AppContextProvider.instance.getContext())
                                ViewClickUtils.addPadding(this, top = toolbarHeight + statusBarHeight)
                            }
                        }
                    )
                    toolbarBinding.root.bringToFront()

                    appBarLayout = toolbarBinding.baseAbl
                    this.toolbar = toolbarBinding.baseToolbar
                    onToolbarReady()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 创建返回键拦截回调。
     *
     * 回调默认 isEnabled = false，由 [updateBackCallbackEnabled] 在生命周期中根据
     * `isResumed && !isHidden` 决定是否启用。
     */
    private fun setupBackPressCallback() {
        if (!isBackPressCallbackEnabled()) return
        // Starts out disabled; updateBackCallbackEnabled turns it on.
        backPressCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // Returning true from interceptBackPress consumes the event.
                if (interceptBackPress()) return

                // 默认：交给父级 / Activity 处理
                isEnabled = false

                // The callback disables itself before dispatching again, so the next callback or
                // the activity's default handles the press instead of this one. It stays disabled
                // until the next onResume, onPause or hidden change.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

        // Tying it to viewLifecycleOwner removes it automatically when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback!!)
    }

    // ── 工具方法 ──

    fun getBaseActivity(): com.cyvonia.baseui.base.BaseActivity<*>? {
        // Returns null for other hosts, which skips the navigation-bar padding.
        return activity as? com.cyvonia.baseui.base.BaseActivity<*>
    }

    fun createStatusBarView(): View {
        return View(context).apply {
            id = R.id.baseStatusBarV
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight(AppContextProvider.instance.getContext())
            )
        }
    }

    // ── Fragment 生命周期 ──

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug(logTag, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(logTag, "onCreateView")
        // The binding must exist before inflateRootView, which reads mBinding.
        mBinding = createBinding()
        mBaseRootView = inflateRootView()
        return mBaseRootView
    }

    override fun onStart() {
        super.onStart()
        Logger.debug(logTag, "onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger.debug(logTag, "onStop")
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(logTag, "onResume")
        updateBackCallbackEnabled()
    }

    override fun onPause() {
        super.onPause()
        Logger.debug(logTag, "onPause")
        updateBackCallbackEnabled()
    }

    @Suppress("DEPRECATION")
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateBackCallbackEnabled()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug(logTag, "onDestroyView")
        // The callback is removed and the views are released here so that a recreated view starts
        // clean.
        backPressCallback?.remove()
        backPressCallback = null
        toolbar = null
        appBarLayout = null
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(logTag, "onDestroy")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(logTag, "onViewCreated")

        // 空白区域点击拦截
        view.isClickable = true
        view.isFocusable = true
        view.setOnClickListener { }

        // ── 注册返回键拦截 ──
        setupBackPressCallback()

        // 初始化
        init()

        // Only when the locator returns a support object is this fragment attached, and this
        // happens after init().
        ServiceLocator.getAccessCardSupport()?.attachAccessCardFragment(this)
    }

    // ── 公开接口 ──

    /**
     * 向指定容器添加 fragment；可选切换动画、隐藏 [fragmentToHide] 以及加入回退栈。
     */
    fun addToContainer(
        fragment: Fragment,
        @IdRes containerViewId: Int,
        tag: String? = fragment.javaClass.simpleName,
        addToBackStack: Boolean = true,
        applyAnimation: Boolean = true,
        fragmentToHide: Fragment? = this,
    ) {
        val activity = activity ?: return
        // Without a host activity, or with container id 0, the call returns silently.
        if (containerViewId == 0) return
        // Uses the manager that owns fragmentToHide, else the activity's manager; popBackStack
        // uses parentFragmentManager.
        val manager = if (fragmentToHide?.isAdded == true) {
            fragmentToHide.parentFragmentManager
        } else {
            activity.supportFragmentManager
        }
        val transaction = manager.beginTransaction().apply {
            if (applyAnimation) {
                setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
            // The hidden fragment stays added, so popping the back stack shows it again.
            if (fragmentToHide != null) {
                hide(fragmentToHide)
            }
            add(containerViewId, fragment, tag)
            if (addToBackStack) {
                // The back stack entry name is the tag, which defaults to the new fragment's class
                // simple name.
                addToBackStack(tag)
            }
        }
        // commit() schedules the transaction and throws if the activity state has already been
        // saved.
        transaction.commit()
    }

    fun popBackStack() {
        // Pops the newest entry of this fragment's parent manager, which can differ from the
        // manager addToContainer used.
        parentFragmentManager.popBackStack()
    }

    fun finishActivity(needPost: Boolean = false){
        if (needPost){
            // Posting waits for the view's message queue; nothing happens if the view is already
            // gone.
            view?.post { activity?.finish() }
        }else{
            activity?.finish()
        }
    }
}
