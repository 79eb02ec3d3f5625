/*
 * Runs the toolbar of the card pack page. It sets back navigation, appends a fixed overflow button
 * that opens a popup list of menu entries, and fills a group of top menu items from the view
 * model's CardVo. It also reports page views and clicks to analytics. The constructor registers
 * the object as a lifecycle observer, so onCreate wires every listener and LiveData observer and
 * onResume reports the page view. The entries list, popup and adapter are shared state:
 * hasRealCardLiveData toggles entry visibility and drops the popup, and the next overflow click
 * rebuilds it from the visible entries. Red dots on the overflow button and the manage entry
 * follow stored flags and a first-show time that expires after seven days.
 */
package com.cyvonia.cardpack.observer

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.coui.appcompat.reddot.COUIHintRedDot
import com.coui.appcompat.toolbar.COUIToolbar
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.widget.NetworkImageView
import com.cyvonia.basewallet.R as AppResources
import com.cyvonia.basewallet.data.AccessCardVo
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.GoPayCardVo
import com.cyvonia.basewallet.data.MemberCardVo
import com.cyvonia.basewallet.data.ShopeePayCardVo
import com.cyvonia.basewallet.data.TicketCardVo
import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchLayout
import com.cyvonia.cardpack.R as CardPackRes
import com.cyvonia.cardpack.databinding.FrgCardPackBinding
import com.cyvonia.cardpack.ui.CardPackFragment
import com.cyvonia.cardpack.viewmodel.CardPackVM

import app.util6.DisplayUtil
import app.util6.KeyguardHelper
import app.util2.AppUtils
import app.ui.DarkModeUtil
import app.storage.SharedPrefsHelper
import app.event.AnalyticsReporter
import account.session.ServiceLocator
import card.router.CardNavigator
import app.analytics3.EventTracker
import zenralix.ToolbarIconRouter
import ui.util.ViewClickUtils

import kotlin.math.abs

/**
 * If mToolbar is null, the back navigation, the overflow button and the top menu are skipped. The
 * card switch listener and the LiveData observers still run.
 */
class ToolbarObserver(
    private val mFragment: CardPackFragment,
    private val mToolbar: COUIToolbar?,
    private val mBinding: FrgCardPackBinding,
) : BaseObserver(), DefaultLifecycleObserver {

    companion object {
        private const val TAG = "ToolbarObserver"
        private const val ADD_CARD_TIPS_SHOWN_KEY = "is_shown_add_card_tips_250815"
        /**
         * The two group IDs keep the kinds of menu items apart. populateTopMenu removes and
         * re-adds only TOP_MENU_GROUP_ID items, so the overflow item in OVERFLOW_MENU_GROUP_ID
         * survives each refresh.
         */
        private const val TOP_MENU_GROUP_ID = 12120
        private const val OVERFLOW_MENU_GROUP_ID = 12121

        /**
         * These keys identify entries in the list, select the action in onOverflowEntryClick and
         * map to tracking names in getTrackingButtonType.
         */
        private const val MENU_CARD_DETAIL = "menuCardDetail"
        private const val MENU_CARD_MANAGE = "menuCardManage"
        private const val MENU_FAQ = "menuFaq"

        /**
         * Preference keys for the overflow button's dot: a boolean that is cleared on the first
         * click, and the time the dot was first shown.
         */
        private const val EMONEY_RED_DOT_SHOW_MENU = "emoney_red_dot_show_menu"
        private const val EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU =
            "emoney_red_dot_first_show_time_menu"

        /**
         * The same pair of preference keys, kept separately for the manage entry's dot inside the
         * popup.
         */
        private const val EMONEY_RED_DOT_SHOW_MENU_MANAGE = "emoney_red_dot_show_menu_manage"
        private const val EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU_MANAGE =
            "emoney_red_dot_first_show_time_menu_manage"
    }

    // overflow 更多菜单数据项
    data class OverflowMenuEntry(
        val key: String,
        val titleResId: Int,
        val iconResId: Int,
        var showRedDot: Boolean = false,
        var visible: Boolean = true,
        var view: View? = null,
    )

    /**
     * Scoped to mFragment, so other viewModels() requests for CardPackVM on the same fragment
     * share this instance.
     */
    private val viewModel: CardPackVM by mFragment.viewModels()

    // 更多 View 和弹出菜单
    private var redDot: COUIHintRedDot? = null
    /**
     * Action view of the overflow item, whose visibility hasRealCardLiveData toggles. It stays
     * null until onCreate adds the item, and stays null when there is no toolbar.
     */
    private var overflowView: View? = null
    /**
     * Built by showOverflowMenu and set back to null when the real-card state flips, which forces
     * a rebuild on the next click.
     */
    private var popupWindow: ListPopupWindow? = null
    private var adapter: ListAdapter? = null

    // Overflow 菜单数据项
    private val entries: List<OverflowMenuEntry> by lazy {
        // The list order is the popup order. This class changes visibility only for the detail and
        // FAQ entries; the manage entry keeps its default of true.
        listOf(
            OverflowMenuEntry(
                key = MENU_CARD_DETAIL,
                titleResId = AppResources.string.bw_card_details,
                iconResId = AppResources.drawable.ic_toolbar_card_detail,
            ),
            OverflowMenuEntry(
                key = MENU_CARD_MANAGE,
                titleResId = CardPackRes.string.cp_manage_card3,
                iconResId = AppResources.drawable.ic_toolbar_manage,
            ),
            OverflowMenuEntry(
                key = MENU_FAQ,
                titleResId = CardPackRes.string.cp_comm_question,
                iconResId = AppResources.drawable.ic_faq,
            ),
        )
    }

    init {
        // Registering here lets onCreate and onResume run as the fragment's lifecycle reaches
        // those states; events the fragment has already passed are replayed to the new observer.
        mFragment.lifecycle.addObserver(this)
    }

    /**
     * Compares the host activity's intent action with a fixed string, case-sensitively. With no
     * activity or no intent the action is null and the result is false.
     */
    private fun isOpenedByIntent(): Boolean {
        val intent = mFragment.activity?.intent
        return "heytap.wallet.intent.action.OPEN".equals(intent?.action, ignoreCase = false)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The qualifier selects DefaultLifecycleObserver's implementation among the supertypes.
        super<DefaultLifecycleObserver>.onCreate(owner)
        mToolbar?.run {
            // Pages opened with that action get no back icon or handler. The overflow button is
            // added in both cases.
            if (!isOpenedByIntent()) {
                setNavigationIcon(BaseRes.drawable.ic_comm_back)
                setNavigationOnClickListener {
                    // The activity is finished first, then the card switch layout is notified with
                    // exit type "1" and the same exit type is tracked.
                    mFragment.finishActivity()
                    notifyCardPackExit("1")
                    EventTracker.trackOther(
                        "902000", "pageExit_quickCardPack", mapOf("exittype" to "1")
                    )
                }
            }
            addOverflowMenuItem(this)
        }

        mBinding.csl.addModeListener { mode ->
            val (bgColor, topMenuVisible) = when (mode) {
                // List mode paints the toolbar with the color resource mFragment.getPageIndex() and
                // hides every menu item, the overflow button included. Stack mode makes the
                // toolbar transparent and shows the items again.
                CardSwitchLayout.Mode.ListMode ->
                    Pair(mFragment.resources.getColor(mFragment.getPageIndex(), null), false)

                CardSwitchLayout.Mode.StackMode ->
                    Pair(Color.TRANSPARENT, true)
            }
            mToolbar?.setBackgroundColor(bgColor)
            mToolbar?.menu?.let { menu ->
                for (i in 0 until menu.size()) {
                    val item = menu.getItem(i)
                    item.setVisible(topMenuVisible)
                }
            }
        }

        // Null emissions are ignored, so the previously built top menu stays in place.
        viewModel.topMenuLiveData.observe(mFragment) { topMenu ->
            if (null != topMenu) {
                populateTopMenu(topMenu)
            }
        }

        viewModel.hasRealCardLiveData.observe(mFragment) { hasRealCard ->
            // The popup keeps the list it was built with, so it is built again once the entries
            // change.
            if (entries.find { it.key == MENU_CARD_DETAIL }?.visible != hasRealCard) {
                popupWindow?.dismiss()
                popupWindow = null
            }
            // 1. 更新 entries 的可见性
            entries.find { it.key == MENU_CARD_DETAIL }?.visible = hasRealCard
            entries.find { it.key == MENU_FAQ }?.visible = hasRealCard
            // 2. 更新 overflow 按钮可见性：有真实卡或 entries 中有可见项时显示
            overflowView?.visibility =
                if (hasRealCard || entries.any { it.visible }) View.VISIBLE else View.GONE
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        val buttons = mutableMapOf<String, String>()
        buttons["moduleType"] = "topQuickAccessMenu"
        // The redot field is set only when the overflow dot is visible at resume time.
        // updateOverflowRedDot already ran in onCreate, so that state is set by now.
        if (redDot?.visibility == View.VISIBLE) {
            buttons["redot"] = "1_1_more"
        }
        EventTracker.trackPageView("902000", "pageView_quickCardPack", buttons)
    }

    private fun addOverflowMenuItem(toolbar: COUIToolbar) {
        toolbar.menu.add(
            OVERFLOW_MENU_GROUP_ID,
            0,
            100,
            ""
        ).apply {
            setActionView(CardPackRes.layout.item_overflow_button)
            // SHOW_AS_ACTION_ALWAYS keeps the button on the toolbar. Order 100 puts it after the
            // top menu items, which use orders counting from 0.
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            actionView?.let { view ->
                ViewClickUtils.setRippleBackground(view)
            }
            redDot = actionView?.findViewById(CardPackRes.id.redDotOverflow)
            overflowView = actionView
            actionView?.let { view ->
                ViewClickUtils.setThrottledClickListener(view) {
                    // 如果有二级菜单，显示菜单
                    showOverflowMenu(it)

                    // 按钮埋点上报
                    val buttons = mutableMapOf<String, String>()
                    buttons["moduleType"] = "topQuickAccessMenu"
                    buttons["buttonType"] = "more"
                    if (redDot?.visibility == View.VISIBLE)
                        buttons["redot"] = "1_1_more"
                    EventTracker.trackClick(
                        "902000", "pageClick_quickCardPack", buttons
                    )
                    // 点击后隐藏红点
                    redDot?.also { hideOverflowRedDot(it) }
                }
            }

            // Sets the initial dot state as soon as the button exists.
            redDot?.also(::updateOverflowRedDot)
        }
    }

    /**
     * Opens the popup under the overflow button. It returns early when there is no context.
     */
    private fun showOverflowMenu(anchor: View) {
        val context = mFragment.context ?: return
        val filteredEntries = ArrayList<OverflowMenuEntry>()
        for (entry in entries) {
            if (entry.visible) {
                filteredEntries.add(entry)
            }
        }
        // With every entry hidden, nothing is shown and no page view is reported.
        if (filteredEntries.isEmpty()) {
            return
        }
        // The popup and adapter are built on the first open after a real-card state change, and
        // then reused. The adapter's list and the item click handler keep the filteredEntries from
        // that call.
        if (null == popupWindow) {
            adapter = object : ArrayAdapter<OverflowMenuEntry>(
                context,
                CardPackRes.layout.item_overflow_menu_entry,
                filteredEntries
            ) {
                // Binds rows by position from filteredEntries, the same list the adapter holds.
                // Every row starts with its dot hidden, and only the manage row evaluates it
                // again.
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val v = convertView ?: LayoutInflater.from(context)
                        .inflate(CardPackRes.layout.item_overflow_menu_entry, parent, false)
                    val entry = filteredEntries[position]
                    v.findViewById<ImageView>(CardPackRes.id.ivMenuEntryIcon)
                        .setImageResource(entry.iconResId)
                    v.findViewById<TextView>(CardPackRes.id.tvMenuEntryTitle)
                        .setText(entry.titleResId)
                    val redDot = v.findViewById<View>(CardPackRes.id.redDotMenuEntry)
                    redDot.visibility = View.GONE
                    if (entry.key == MENU_CARD_MANAGE) {
                        // Keeps the most recently bound dot view on the entry, so the click
                        // handler and the page-view report can read and hide it.
                        entry.view = redDot
                        updateManageRedDotState(redDot)
                    }
                    return v
                }
            }.also { adapter = it }

            popupWindow = ListPopupWindow(context).apply {
                this.anchorView = anchor
                // Starting width of 178 dp; the measured width of the widest row replaces it
                // below.
                width = DisplayUtil.dpToPx(context, 178f)
                setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        context,
                        AppResources.drawable.bg_overflow_popup,
                    )
                )

                // 计算 anchor 在屏幕中的右边界位置，使弹窗右对齐 anchor
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                // The offset is the gap from the anchor's right edge to the window's right edge,
                // minus a 16 dp margin. Example: window 1080 px, anchor at x 950 with width 100
                // gives anchorXEnd 1050; if 16 dp is 48 px, the offset is 1080 - 1050 - 48 = -18.
                val anchorXEnd = location[0] + anchor.getWidth()
                // The decor view's width stands in for the screen width.
                val screenWidth = mFragment.requireActivity().window.decorView.width
                setDropDownGravity(Gravity.END)
                this.horizontalOffset = screenWidth - anchorXEnd - DisplayUtil.dpToPx(context, 16f)

                setAdapter(adapter)
                // pos indexes the filteredEntries captured when this popup was built. The entry's
                // action runs, then the popup closes.
                setOnItemClickListener { _, _, pos, _ ->
                    onOverflowEntryClick(filteredEntries[pos])
                    dismiss()
                }
            }

            // adapter was assigned earlier in this same block, so it is set here.
            popupWindow?.width = measureAdapterWidth(mFragment.requireContext(), adapter!!)
        }
        // Runs on every click, whether the popup was just built or reused.
        popupWindow?.show()

        // 菜单展开后上报界面 ID
        popupWindow?.listView?.post {
            val buttons = mutableMapOf<String, String>()
            buttons["moduleType"] = "more"
            var isRedDotShow = false
            filteredEntries.find { it.key == MENU_CARD_MANAGE }?.let { entry ->
                entry.view?.let { view ->
                    if (view.visibility == View.VISIBLE) {
                        isRedDotShow = true
                    }
                }
            }
            if (isRedDotShow) {
                buttons["redot"] = "1_0_cardManagement"
            }

            AnalyticsReporter.reportEvent(
                "pageView_quickCardPack",
                "pageview",
                buttons
            )
        }
    }

    /**
     * Measures every row with unconstrained specs and returns the widest; an empty adapter gives
     * 0. One row view is passed back as convertView for all positions, with a throwaway ListView
     * as parent. Because getView for the manage row calls updateManageRedDotState, measuring can
     * already store that dot's first-show time.
     */
    fun measureAdapterWidth(context: Context, adapter: ListAdapter): Int {
        val listView = ListView(context)
        val widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var maxWidth = 0
        var itemView: View? = null
        for (i in 0 until adapter.count) {
            itemView = adapter.getView(i, itemView, listView)
            itemView.measure(widthSpec, heightSpec)
            val w = itemView.measuredWidth
            if (w > maxWidth) maxWidth = w
        }
        return maxWidth
    }

    /**
     * Passes the entry's action to KeyguardHelper.runWhenUnlocked, then reports the click right
     * away and clears the entry's dot flag.
     */
    private fun onOverflowEntryClick(entry: OverflowMenuEntry) {
        // 只有卡详情上报 idType
        var tracked = false
        // hadRedDot is read before hideManageRedDot runs, so the report keeps the dot state the
        // user saw.
        var hadRedDot = false
        val activity = mFragment.activity

        when (entry.key) {
            MENU_CARD_DETAIL -> {
                KeyguardHelper.runWhenUnlocked(activity) {
                    mBinding.csl.notifyProviderReset()
                }
                tracked = true
            }

            MENU_CARD_MANAGE -> {
                KeyguardHelper.runWhenUnlocked(activity) {
                    CardNavigator.open(mFragment.context, "/main/page")
                }
                entry.view?.let { view ->
                    hadRedDot = view.visibility == View.VISIBLE
                    // Hiding also stores false, so updateManageRedDotState keeps this dot hidden
                    // on every later bind.
                    hideManageRedDot(view)
                }
            }

            MENU_FAQ -> {
                KeyguardHelper.runWhenUnlocked(activity) {
                    mBinding.csl.notifyProviderShown()
                }
            }
        }

        // 按钮埋点上报
        val buttons = mutableMapOf<String, String>()
        buttons["moduleType"] = "more"
        buttons["buttonType"] = getTrackingButtonType(entry.key)

        if (tracked)
            // Only the detail entry carries idType.
            buttons["idType"] = getCardIdType()
        if (hadRedDot)
            buttons["redot"] = "1_0_cardManagement"

        EventTracker.trackClick(
            "902000", "pageClick_quickCardPack", buttons
        )

        // If no entry has showRedDot set after this, the overflow button's dot is hidden. The
        // stored flag is not changed.
        setEntryRedDot(entry.key, false)
    }

    /**
     * Builds the top menu from topMenu.itemVoList. Group items are removed first so repeated
     * emissions do not stack up, then each item is added with its list index as its order. A null
     * list leaves the group empty.
     */
    private fun populateTopMenu(topMenu: CardVo) {
        val toolbar = mToolbar ?: return
        toolbar.menu.removeGroup(TOP_MENU_GROUP_ID)
        topMenu.itemVoList?.forEachIndexed { index, menuVo ->
            val menuItem = toolbar.menu.add(
                TOP_MENU_GROUP_ID,
                0, index,
                menuVo.displayTitle
            ).apply {
                setActionView(CardPackRes.layout.item_top_menu)
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                actionView?.let { view ->
                    ViewClickUtils.setRippleBackground(view)
                }

                val imageView: NetworkImageView? =
                    actionView?.findViewById(CardPackRes.id.ivMenuItem)

                // A non-null URL is loaded with the resource id that ToolbarIconRouter returns for
                // the link URL, passed as both extra arguments. Otherwise an Int stored under
                // picUrl in otherMap is used as a drawable resource; any other value leaves the
                // icon unset.
                val picUrl = DarkModeUtil.pickIcon(menuVo.picUrl, menuVo.nightPicUrl)
                if (null != picUrl) {
                    val iconId =
                        ToolbarIconRouter.findIconForPath(menuVo.linkUrl)
                    imageView?.loadUrlSized(picUrl, iconId, iconId)
                } else {
                    (menuVo.otherMap?.get("picUrl") as? Int)?.let { drawableId ->
                        imageView?.setImageResource(drawableId)
                    }
                }

                actionView?.let { view ->
                    ViewClickUtils.setThrottledClickListener(view) {
                        CardNavigator.open(mFragment.context, menuVo.linkUrl)

                        val params = HashMap<String, String>()
                        params["moduleType"] = "topQuickAccessMenu"
                        val displayTitle = menuVo.displayTitle
                        // Falls back from displayTitle to title to an empty string, skipping null
                        // or blank values.
                        params["buttonType"] =
                            if (!displayTitle.isNullOrBlank()) {
                                displayTitle
                            } else {
                                val title = menuVo.title
                                if (!title.isNullOrBlank()) {
                                    title
                                } else {
                                    ""
                                }
                            }
                        AnalyticsReporter.reportEvent(
                            "pageClick_quickCardPack",
                            "click", params
                        )
                    }
                }
            }
        }
    }

    /**
     * Hides the manage entry's dot and stores false, so later binds keep it hidden.
     */
    private fun hideManageRedDot(redDot: View) {
        val context = redDot.context
        redDot.visibility = View.GONE
        SharedPrefsHelper.instance.putBoolean(
            context,
            EMONEY_RED_DOT_SHOW_MENU_MANAGE,
            false
        )
    }

    /**
     * Shows the dot only when three conditions hold: the stored flag is true (default true), the
     * first-show time has not expired, and canExecute returns true. Example: on the first bind the
     * flag is missing (true) and the time is -1 (not expired), so the dot shows and the current
     * time is stored; a bind eight days later finds the time expired and hides it.
     */
    private fun updateManageRedDotState(redDot: View) {
        val context = redDot.context
        val showRedDot = SharedPrefsHelper.instance.getBooleanWithDefault(
            context,
            EMONEY_RED_DOT_SHOW_MENU_MANAGE,
            true
        )
        val isTimeExpired = isFirstShowExpired(
            SharedPrefsHelper.instance.getLongWithDefault(
                context,
                EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU_MANAGE,
                -1L
            )
        )
        val isRegionLoose = ServiceLocator.getIService().canExecute(AppUtils.getAppContext())
        redDot.visibility = View.VISIBLE
        if (!showRedDot || isTimeExpired || !isRegionLoose) {
            redDot.visibility = View.GONE
        }
        if (redDot.visibility == View.VISIBLE &&
            SharedPrefsHelper.instance.getLongWithDefault(
                context, EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU_MANAGE, -1L
            ) <= 0L
        ) {
            SharedPrefsHelper.instance.putLong(
                context,
                EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU_MANAGE,
                System.currentTimeMillis(),
            )
        }
    }

    /**
     * Works like hideManageRedDot, but for the overflow button's stored flag.
     */
    private fun hideOverflowRedDot(redDot: View) {
        val context = redDot.context
        redDot.visibility = View.GONE
        SharedPrefsHelper.instance.putBoolean(
            context,
            EMONEY_RED_DOT_SHOW_MENU,
            false
        )
    }

    /**
     * Any caller can set an entry's flag. A true value is only recorded; a false value hides the
     * overflow dot once no entry still has showRedDot set.
     */
    fun setEntryRedDot(key: String, show: Boolean) {
        entries.find { it.key == key }?.let { entry ->
            entry.showRedDot = show
            if (!show) {
                val stillHasRedDot = entries.any { it.showRedDot }
                if (!stillHasRedDot) {
                    setOverflowRedDotVisible(false)
                }
            }
        }
    }

    private fun setOverflowRedDotVisible(visible: Boolean) {
        redDot?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A hidden card switch layout receives no exit notice.
     */
    fun notifyCardPackExit(exitType: String) {
        if (mBinding.csl.visibility == View.VISIBLE) {
            mBinding.csl.notifyProviderExit(exitType)
        }
    }

    /**
     * Applies the same rules as updateManageRedDotState to the overflow button's keys. canExecute
     * is queried again on every call.
     */
    private fun updateOverflowRedDot(redDot: View) {
        val context = redDot.context
        val showRedDot = SharedPrefsHelper.instance.getBooleanWithDefault(
            context,
            EMONEY_RED_DOT_SHOW_MENU,
            true
        )
        val isTimeExpired = isFirstShowExpired(
            SharedPrefsHelper.instance.getLongWithDefault(
                context,
                EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU,
                -1L
            )
        )
        val isRegionLoose = ServiceLocator.getIService().canExecute(AppUtils.getAppContext())
        redDot.visibility = View.VISIBLE
        if (!showRedDot || isTimeExpired || !isRegionLoose) {
            redDot.visibility = View.GONE
        }
        // The first call that leaves the dot visible stores the current time under the first-show
        // key, and isFirstShowExpired measures from that stored value.
        if (redDot.visibility == View.VISIBLE &&
            SharedPrefsHelper.instance.getLongWithDefault(
                context, EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU, -1L
            ) <= 0L
        ) {
            SharedPrefsHelper.instance.putLong(
                context,
                EMONEY_RED_DOT_FIRST_SHOW_TIME_MENU,
                System.currentTimeMillis(),
            )
        }
    }

    // 红点首次展示超过 7 天视为过期
    private fun isFirstShowExpired(firstShowTime: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val maxExpireTime = 7L * 24 * 60 * 60 * 1000
        return firstShowTime > 0 &&
                abs(currentTime - firstShowTime) > maxExpireTime
    }

    /**
     * Maps viewModel.baseCardVo to an analytics id. A boarding pass gives "1", or "4" when its
     * status is EXPIRED. The other matched types give "2", "3", "5", "6" or "7". A null card or
     * any other type stays "0".
     */
    private fun getCardIdType(): String {
        var idType = "0"
        viewModel.baseCardVo?.let { card ->
            when (card) {
                is BoardingPassCardVo -> {
                    if (card.status != "EXPIRED") {
                        idType = "1"
                    } else {
                        idType = "4"
                    }
                }
                is MemberCardVo -> {
                    idType = "2"
                }
                is TicketCardVo -> {
                    idType = "3"
                }
                is AccessCardVo -> {
                    idType = "5"
                }
                is ShopeePayCardVo -> {
                    idType = "6"
                }
                is GoPayCardVo -> {
                    idType = "7"
                }
            }
        }
        return idType
    }

    /**
     * Keys without a mapping are reported as the key itself.
     */
    private fun getTrackingButtonType(key: String): String {
        return when (key) {
            MENU_CARD_DETAIL -> "details"
            MENU_CARD_MANAGE -> "cardManagement"
            MENU_FAQ -> "faq"
            else -> key
        }
    }

}
