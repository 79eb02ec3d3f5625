/*
 * Base preference screen that wires a COUI toolbar, an app bar and a list into edge-to-edge
 * layout. onViewCreated sets the order: onInitView looks up the views into shared fields, and the
 * toolbar, app bar hook, list padding and window insets steps then read those fields. The list
 * gets its top padding from the measured app bar height after layout. Its bottom padding comes
 * from the navigation bar insets. Subclasses adjust the result through the open title, icon and
 * background color members.
 */
package com.oplus.accesscard.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.accesscard.utils.SystemBarUtil
import com.oplus.common.R
import darkmode.DarkModeUtil

abstract class BasePreferenceFragment : COUIPreferenceFragment() {

    protected var toolbar: COUIToolbar? = null
    protected var appBarLayout: AppBarLayout? = null
    protected var coordinatorLayout: CoordinatorLayout? = null
    protected var navigationBgView: View? = null

    protected open fun setupToolbar(toolbar: COUIToolbar?) {
        if(toolbar == null) {
            return
        }
        // setup navigation icon
        val navigationIcon = navigationIconRes
        // A null icon resource removes the navigation icon. With an icon set, a click closes the
        // activity, but only while the fragment is still added.
        if (navigationIcon == null) {
            toolbar.navigationIcon = null
        } else {
            toolbar.setNavigationIcon(navigationIcon)
            toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
            toolbar.setNavigationOnClickListener { view: View? ->
                if (isAdded) {
                    activity?.finish()
                }
            }
        }
        // setup title
        val title = toolbarTitle
        // The same title goes to both the activity and the toolbar; the default is an empty
        // string.
        activity?.title = title
        toolbar.title = title
    }

    protected open val toolbarTitle: String
        get() = ""

    /**
     * The inflated root must be a COUIRecyclerView (the list is required by PreferenceFragmentCompat).
     */
    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val view =
            inflater.inflate(R.layout.preference_percent_recyclerview, parent, false)
        val recyclerView = view as? COUIRecyclerView
        // Pointer-down action is disabled and dark mode is applied to the list. The cast result is
        // then forced non-null.
        recyclerView?.setEnablePointerDownAction(false)
        recyclerView?.setLayoutManager(onCreateLayoutManager())
        DarkModeUtil.applyDarkMode(recyclerView, false)
        return recyclerView!!
    }


    protected open fun setupListPadding(listView: RecyclerView?) {
        if (listView == null) {
            return
        }

        // Only the bottom padding is set here. The top padding waits for the app bar to be
        // measured.
        var paddingBottom = resources.getDimensionPixelOffset(R.dimen.list_padding_bottom)
        listView.setPaddingRelative(
            listView.paddingStart,
            listView.paddingTop,
            listView.paddingEnd,
            paddingBottom
        )
        // Nested scrolling lets the list's scrolls reach the coordinator, which drives the app
        // bar.
        ViewCompat.setNestedScrollingEnabled(listView, true)
        // Without an app bar, no top padding is ever applied.
        appBarLayout?.let {
            val paddingLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
                PaddingLayoutListener(listView, this, it)
            listView.viewTreeObserver.addOnGlobalLayoutListener(paddingLayoutListener)
        }
    }

    protected open val navigationIconRes: Int?
        get() {
            return com.support.appcompat.R.drawable.coui_back_arrow
        }

    /**
     * Any of these IDs may be missing from the layout, which leaves the matching field null. Later
     * steps check each field for null before using it.
     */
    open fun onInitView(view: View?) {
        if (view == null) {
            return
        }
        coordinatorLayout = view.findViewById(R.id.coordinator)
        toolbar = view.findViewById<COUIToolbar>(R.id.toolbar)
        appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
        navigationBgView = view.findViewById(R.id.view_navigation_bg)
    }


    /**
     * onInitView must run first, because every later step reads the fields it fills.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView(view)
        setupToolbar(toolbar)
        onAppBarReady(appBarLayout)
        setupListPadding(listView)
        setupWindowInsets()
    }

    protected open fun onAppBarReady(appBarLayout: AppBarLayout?) {}

    // consume all the insets
    protected open fun setupWindowInsets() {
        // Insets are handled only when both the app bar and the activity exist.
        val lAppBarLayout = appBarLayout ?: return
        val lActivity = activity ?: return
        SystemBarUtil.applySystemBarStyle(lActivity.window)
        this.listView?.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
            val compat = WindowInsetsCompat.toWindowInsetsCompat(insets, v)
            val statusBarInsets =
                compat.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).toPlatformInsets()
            val navigationBarInsets =
                compat.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets()
            // The status bar inset becomes space above the app bar content.
            SystemBarUtil.addStatusBarPlaceholder(lAppBarLayout, statusBarInsets)

            val marginBottom: Int;
            // With gesture navigation, the bottom padding is the dimension alone and the
            // navigation background is hidden. With button navigation, the bar's inset is added.
            // For example, 24 px plus a 126 px bar gives 150 px, and the background view is sized
            // to 126 px.
            if (SystemBarUtil.isGestureNavMode(lActivity)) {
                marginBottom =
                    lActivity.resources.getDimension(R.dimen.oplus_preference_margin_bottom_height)
                        .toInt()
                navigationBgView?.visibility = View.GONE
            } else {
                marginBottom =
                    lActivity.resources.getDimension(R.dimen.oplus_preference_margin_bottom_height)
                        .toInt() + navigationBarInsets.bottom

                navigationBgView?.let {
                    it.layoutParams.height = navigationBarInsets.bottom
                    it.setBackgroundColor(
                        backgroundColor ?: run {
                            lActivity.resources.getColor(
                                R.color.appbar_background
                            )
                        }
                    )
                    it.visibility = View.VISIBLE
                }
            }
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                marginBottom
            )
            // Returning consumed insets stops child views from applying them again.
            WindowInsetsCompat.CONSUMED.toWindowInsets()!!
        }
    }

    protected open val backgroundColor: Int?
        get() = null


    /**
     * One-shot layout listener that sizes the list's top padding to the app bar.
     */
    internal class PaddingLayoutListener(
        private val listView: RecyclerView,
        private val fragment: BasePreferenceFragment,
        private val appBarLayout: AppBarLayout
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first, so the listener runs once even if a later step returns early.
            listView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (!fragment.isAdded) {
                return
            }
            // Top padding is the app bar height minus the divider height. For example, 200 − 2 =
            // 198 px. Start and end padding are reset to 0.
            val paddingTop =
                appBarLayout.measuredHeight -
                        fragment.resources.getDimensionPixelSize(R.dimen.divider_background_height)

            listView.setPadding(
                0,
                paddingTop,
                0,
                listView.paddingBottom
            )
            // Scrolls to the first item after the padding change.
            listView.scrollToPosition(0)
        }
    }
}
