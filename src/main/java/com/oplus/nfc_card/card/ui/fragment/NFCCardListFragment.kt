/*
 * Shows the stored cards as an overlapping vertical stack. It switches between that list, an empty
 * placeholder, the floating button and the toolbar add item according to two LiveData streams from
 * CardListViewModel. initView wires the views and adapter, registers the observers and then starts
 * a query, and onResume queries again. Tapping the placeholder opens the add-card page, and
 * tapping a card opens its detail page. The floating button starts swiping with the first card.
 */
package com.oplus.nfc_card.card.ui.fragment

import Y0.c_2
import android.graphics.Rect
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.floatingactionbutton.COUIFloatingButton
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.oplus.accesscard.nfc_card.card.ui.modle.CardListViewModel
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.utils.LottieAnimUtils
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import app.util6.Logger as AppLogger
import com.oplus.nfc_card.card.ui.adapter.NFCCardListAdapter
import ui.util.setSafeClickListener as bindClick

class NFCCardListFragment : BaseFragment() {
    private val viewModel: CardListViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(CardListViewModel::class.java)
    }
    private var adapter: NFCCardListAdapter? = null
    private var recyclerView: COUIRecyclerView? = null
    private var floatingButton: COUIFloatingButton? = null
    private var emptyView: View? = null

    private var addMenuItem: MenuItem? = null

    override fun getLayoutResId(): Int {
        return R.layout.nfc_card_list_fragment
    }

    override fun getLogTag(): String {
        return "NFCCardListFragment"
    }

    override fun initView(parent: View?) {
        if (parent != null) {
            emptyView = parent.findViewById(R.id.nfc_card_list_emptyview)
            val emptyViewAction = parent.findViewById<TextView>(R.id.empty_view_action)
            c_2.h(emptyViewAction)
            val openAddPage: (View) -> Unit = {
                NfcCardNavigator.openAddCard(parent.context)
            }
            emptyView?.bindClick(openAddPage)
            emptyViewAction?.bindClick(openAddPage)
            // The add item belongs to the host activity's toolbar, so it is looked up there; if it
            // is absent it stays null and the visibility updates skip it.
            val toolbar = this.activity?.findViewById<COUIToolbar>(R.id.toolbar)
            addMenuItem = toolbar?.menu?.findItem(R.id.add)

            floatingButton = parent.findViewById(R.id.float_button)
            // Does nothing until the adapter exists. It always swipes with the card at index 0, so
            // the list must be non-empty. The lambda opens the swipe page, counts the event, and
            // returns true to LottieAnimUtils.
            floatingButton?.setFloatingButtonClickListener {
                adapter?.let {
                    val firstCardInfo = it.getFirstCardInfo()
                    val activity = requireActivity()
                    LottieAnimUtils.runFloatButtonTask(
                        floatingButton,
                        activity
                    ) { bundle ->

                        NfcCardNavigator.openSwiping(context, firstCardInfo, bundle)
                        UserActionStatistics.countSwipe("swipe_event_from_3")

                        true
                    }
                }
            }

            adapter = NFCCardListAdapter(requireContext(), object : NFCCardListAdapter.ItemClickListener {
                override fun onItemClick(cardInfo: CardInfo) {
                    NfcCardNavigator.openCardDetail(requireActivity(), cardInfo)
                }
            })

            recyclerView = parent.findViewById(R.id.nfc_card_list)
            recyclerView?.visibility = View.GONE
            recyclerView?.let { recyclerView ->
                recyclerView.layoutManager =
                    COUILinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
                //设置缓存item数
                recyclerView.setItemViewCacheSize(15)
                (recyclerView.layoutManager as LinearLayoutManager).initialPrefetchItemCount = 15
                (recyclerView.layoutManager as LinearLayoutManager).isItemPrefetchEnabled = true
                //设置item缓存数
                recyclerView.recycledViewPool.setMaxRecycledViews(0, 15)
                // The pool limit above targets view type 0, the only type this adapter produces
                // because it keeps the default getItemViewType.
                recyclerView.adapter = adapter
                recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Each child except the last item gets a negative bottom
                        // offset of len_110, so the next card is drawn overlapping it.
                        super.getItemOffsets(outRect, view, parent, state)
                        val count = parent.adapter?.itemCount
                        count?.let {
                            // With 3 items, positions 0 and 1 get the negative offset and position
                            // 2 keeps its full height.
                            if (parent.getChildAdapterPosition(view) != it - 1) {
                                outRect.bottom =
                                    -recyclerView.resources.getDimensionPixelOffset(R.dimen.len_110)
                            }
                        }
                    }
                })
            }
        }
        // Observers are tied to viewLifecycleOwner and registered before the first query, whose
        // results drive all list visibility.
        observeViewModel()
        viewModel.queryAllCards(requireContext())
    }

    override fun onCardWidthChanged(cardWidth: Int) {
        adapter?.updateItemWidth(cardWidth)
    }

    fun observeViewModel() {
        viewModel.isEmpty.observe(viewLifecycleOwner) {
            // Compared with true because the value is nullable. An empty result clears the adapter
            // and hides the list, the button and the add item, while false only hides the
            // placeholder.
            if (it == true) {
                adapter?.updateCardInfos(mutableListOf())
                adapter?.notifyDataSetChanged()
                emptyView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                floatingButton?.visibility = View.GONE
                addMenuItem?.setVisible(false)
            } else {
                emptyView?.visibility = View.GONE
            }
        }
        viewModel.cards.observe(viewLifecycleOwner) {
            // A non-null list, even an empty one, shows the list, the button and the add item;
            // null hides the list and the button but leaves the placeholder alone.
            if (it != null) {
                adapter?.updateCardInfos(it)
                adapter?.notifyDataSetChanged()
                AppLogger.log(getLogTag(), "list size ${it.size}")
                emptyView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                floatingButton?.visibility = View.VISIBLE
                addMenuItem?.setVisible(true)
            } else {
                recyclerView?.visibility = View.GONE
                floatingButton?.visibility = View.GONE
            }
        }
    }

    /**
     * Re-queries each time the fragment resumes, so cards changed on other pages appear on return.
     */
    override fun onResume() {
        super.onResume()
        AppLogger.d(getLogTag(), "onResume")
        viewModel.queryAllCards(requireContext())
    }
}
