package com.cyvonia.basewallet.ui.widget.cardswitch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cardface.CardFaceListener

/**
 * 卡片切换容器
 *
 * Stack mode shows the primary card's page (the adapter's fragment) under a strip of the first
 * few other cards' faces; a tap on the strip opens list mode. List mode lists every card face; a tap makes
 * that card primary and goes back to stack mode.
 */
class CardSwitchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Mode { StackMode, ListMode }

    var adapter: CardSwitchAdapter? = null
        set(value) {
            field?.unregisterObserver()
            field = value
            value?.registerObserver { onDataChanged() }
            onDataChanged()
        }

    var fragmentManager: FragmentManager? = null

    /** Shown only in list mode. */
    var dividerView: View? = null
        set(value) {
            field = value
            value?.visibility = if (mode == Mode.ListMode) View.VISIBLE else View.GONE
        }

    /** While false, touches are swallowed here and reach no card. */
    var isTouchEnabled = true

    var mode = Mode.StackMode
        private set

    var currentPosition = 0
        private set

    private val primaryListeners = mutableListOf<(Int) -> Unit>()
    private val listModeClickListeners = mutableListOf<(Int) -> Unit>()
    private val modeListeners = mutableListOf<(Mode) -> Unit>()

    private val stackStrip = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val pageContainer = FrameLayout(context).apply { id = View.generateViewId() }
    // A page taller than the room below the strip (a card with its code) scrolls. The page keeps
    // its own height: stretched to the room, a card face would be measured into it and cut.
    private val pageScroll = ScrollView(context).apply {
        addView(pageContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
    private val stackLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(stackStrip, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(pageScroll, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }
    private val listItems = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val listScroll = ScrollView(context).apply {
        addView(listItems, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        visibility = View.GONE
    }

    private var currentFragment: Fragment? = null

    init {
        addView(stackLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(listScroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        stackStrip.setOnClickListener { setMode(Mode.ListMode) }
    }

    fun addPrimaryListener(listener: (Int) -> Unit) {
        primaryListeners.add(listener)
    }

    fun addListModeClickListener(listener: (Int) -> Unit) {
        listModeClickListeners.add(listener)
    }

    fun addModeListener(listener: (Mode) -> Unit) {
        modeListeners.add(listener)
    }

    /** Makes the card whose adapter id is [cardId] primary; an unknown id changes nothing. */
    fun selectItem(cardId: String?) {
        val ada = adapter ?: return
        if (cardId.isNullOrEmpty()) return
        val pos = (0 until ada.getItemCount()).firstOrNull { ada.getItemId(it) == cardId } ?: return
        select(pos)
    }

    /** Back leaves list mode first; in stack mode it is not consumed. */
    fun consumeBackPress(): Boolean {
        if (mode == Mode.ListMode) {
            setMode(Mode.StackMode)
            return true
        }
        return false
    }

    fun notifyProviderReset() {
        (currentFragment as? CardFaceListener)?.reset()
    }

    fun notifyProviderShown() {
        (currentFragment as? CardFaceListener)?.dismiss()
    }

    fun notifyProviderExit(exitType: String) {
        (currentFragment as? CardFaceListener)?.onExit(exitType)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!isTouchEnabled) return true
        return super.dispatchTouchEvent(ev)
    }

    private fun setMode(newMode: Mode) {
        if (mode == newMode) return
        if (newMode == Mode.ListMode && (adapter?.getItemCount() ?: 0) < 2) return
        mode = newMode
        listScroll.visibility = if (newMode == Mode.ListMode) View.VISIBLE else View.GONE
        stackLayout.visibility = if (newMode == Mode.StackMode) View.VISIBLE else View.GONE
        dividerView?.visibility = if (newMode == Mode.ListMode) View.VISIBLE else View.GONE
        modeListeners.forEach { it(newMode) }
    }

    private fun select(position: Int) {
        val count = adapter?.getItemCount() ?: 0
        if (position !in 0 until count) return
        currentPosition = position
        rebuildFaces()
        showPage(position)
        primaryListeners.forEach { it(position) }
    }

    private fun onDataChanged() {
        val count = adapter?.getItemCount() ?: 0
        if (count == 0) {
            stackStrip.removeAllViews()
            listItems.removeAllViews()
            return
        }
        select(currentPosition.coerceIn(0, count - 1))
    }

    private fun rebuildFaces() {
        val ada = adapter ?: return
        stackStrip.removeAllViews()
        listItems.removeAllViews()
        for (pos in 0 until ada.getItemCount()) {
            listItems.addView(createFace(ada, pos).apply {
                setOnClickListener {
                    listModeClickListeners.forEach { it(pos) }
                    select(pos)
                    setMode(Mode.StackMode)
                }
            }, cardParams(LayoutParams.WRAP_CONTENT, dp(LIST_GAP_DP)))
            if (pos != currentPosition && stackStrip.childCount < MAX_PEEKS) {
                // Other cards (the first few) peek above the primary card's page; the strip itself
                // takes the tap. A face takes its card's height whatever it is given, so a slot of
                // the peek's height holds it and shows its top.
                stackStrip.addView(FrameLayout(context).apply { addView(createFace(ada, pos).apply { isClickable = false }) },
                    cardParams(dp(PEEK_DP), 0))
            }
        }
    }

    /** A face's place in the list or the strip: inset from the sides like the page's card. */
    private fun cardParams(height: Int, top: Int) = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
        setMargins(dp(SIDE_DP), top, dp(SIDE_DP), 0)
    }

    private fun createFace(ada: CardSwitchAdapter, pos: Int): View {
        val face = CardSwitchFaceView(context)
        val view = LayoutInflater.from(context).inflate(ada.getItemType(pos), face, false)
        face.addView(view)
        ada.bindFaceView(view, pos)
        return face
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun showPage(position: Int) {
        val ada = adapter ?: return
        val fm = fragmentManager ?: return
        if (fm.isStateSaved || fm.isDestroyed) return
        val tag = ada.getItemId(position)
        if (currentFragment != null && currentFragment?.tag == tag) return
        val fragment = fm.findFragmentByTag(tag) ?: ada.createFragment(position)
        currentFragment = fragment
        fm.beginTransaction().replace(pageContainer.id, fragment, tag).commitNowAllowingStateLoss()
    }

    private companion object {
        const val PEEK_DP = 40
        const val MAX_PEEKS = 3
        const val SIDE_DP = 16
        const val LIST_GAP_DP = 12
    }
}
