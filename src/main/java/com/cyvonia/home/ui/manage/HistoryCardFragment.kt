/*
 * Shows a paged list of archived boarding-pass cards, fetched through a view model shared with the
 * host activity. init wires the refresh layout's load-more callback and the list, subscribes to
 * view-model results and app-wide events, then requests page one. Each load asks the view model
 * for its current page and advances the counter straight away. Each result becomes display items,
 * with a header item on page one, and also drives the load-more footer and the empty or error
 * status view. Page views are reported on resume and after each result, once a card count is
 * known.
 */
package com.cyvonia.home.ui.manage

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.basewallet.data.BoardingPassCardVo
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.home.R
import com.cyvonia.home.adapter.HistoryCardAdapter
import com.cyvonia.home.data.CardDataConverter
import com.cyvonia.home.data.dto.CardInfoDto
import com.cyvonia.home.data.vo.HistoryCardVo
import com.cyvonia.home.databinding.FrgArchivedCardBinding
import com.cyvonia.home.viewmodel.CardViewmodel
import account.session.NetworkEvents
import eventbus.EventBus
import statistics.event.StatEvents
import app.util6.DisplayUtil
import app.util6.Logger

class HistoryCardFragment : BaseFragment<FrgArchivedCardBinding>() {
    private var adapter: HistoryCardAdapter? = null
    /**
     * Null until the first result arrives, so reportPageView sends nothing before then; it holds
     * the content-card count of the latest page only, not a running total.
     */
    var archivedCardCount: Int? = null
    /**
     * Scoped to the activity, so the page counter and LiveData are shared with the activity and
     * outlive this fragment's view.
     */
    val viewModel by activityViewModels<CardViewmodel>()

    override fun init() {
        super.init()
        // The adapter is created before the observers can deliver a result, because setData on a
        // still-null adapter would silently drop it; resetAndReload then issues the first request.
        initRecyclerView()
        observeViewModel()
        resetAndReload()
    }

    override fun onResume() {
        super.onResume()
        reportPageView()
    }

    override fun getTitleRes(): Int {
        return R.string.boarding_archived
    }

    override fun createBinding(): FrgArchivedCardBinding
    {
        return FrgArchivedCardBinding.inflate(layoutInflater)
    }

    private fun initRecyclerView() {
        binding.srl.setOnLoadMoreListener {
            loadNextPage()
        }
        // Without a context the list gets no layout manager or adapter, and every later adapter
        // call is skipped through the safe calls.
        context?.let { ctx ->
            binding.rvCards.layoutManager = LinearLayoutManager(ctx)
            binding.rvCards.addItemDecoration(HistoryCardAdapter.CustomItemSpaces(DisplayUtil.dpToPx(ctx, 12f), 0))
            adapter = HistoryCardAdapter()
            binding.rvCards.adapter = adapter
        }
    }

    private fun observeViewModel() {
        viewModel.historyCard.observe(this) { info ->
            Logger.d(TAG, "fetchMoreData: queryHistoryCardLiveData=$info")
            // The limit comes from the first ext-info entry with the matching sub-type; with no
            // match or no list it falls back to 0.
            val expiredCardLimit = info.extInfoList?.firstOrNull {
                it.subTypeName == "BOARDING_PASSES"
            }?.expiredCardLimit ?: 0
            Logger.d(TAG, "fetchMoreData: expiredCardLimit=$expiredCardLimit")
            // a response without page info is shown as empty
            val showEmptyView = info.pageInfo?.let { pageInfo ->
                val items = mutableListOf<HistoryCardVo>()
                // Only page one starts with a header card built from the limit; later pages add
                // content cards only.
                if (pageInfo.pageNum == 1) {
                    items += HistoryCardVo.createTopCard(expiredCardLimit)
                }
                Logger.d(TAG, "fetchMoreData: pageNum = ${pageInfo.pageNum}， totalPages = ${pageInfo.totalPages}")
                val list = mutableListOf<HistoryCardVo>()
                info.cardDetail?.let { cards ->
                    list += buildCardVos(cards)
                }
                archivedCardCount = list.size
                items += list
                Logger.d(TAG, "fetchMoreData: list size = ${list.size}")

                // The flag is true only for pages after the first, which separates continuation
                // pages from a fresh first page.
                adapter?.setData(items, pageInfo.pageNum > 1)

                // Example: page 3 of 3 is last, page 2 of 3 is not, and a totalPages of 0 also
                // counts as last.
                val isLast = pageInfo.pageNum >= pageInfo.totalPages
                Logger.d(TAG, "fetchMoreData: isLastPage = $isLast")
                if (isLast) {
                    // If the list can't scroll in either direction, it fits on screen, so
                    // load-more is switched off entirely instead of showing a no-more-data footer.
                    if (!binding.rvCards.canScrollVertically(1) && !binding.rvCards.canScrollVertically(
                            -1
                        )
                    ) {
                        binding.srl.finishLoadMore()
                        binding.srl.setEnableLoadMore(false)
                    } else {
                        binding.srl.setNoMoreData(true)
                    }
                } else {
                    binding.srl.finishLoadMore()
                }
                // The empty view appears only for a single-page result with no content cards; the
                // header card does not count, since list excludes it.
                val isEmpty = pageInfo.pageNum == 1 && isLast && list.isEmpty()
                Logger.d(TAG, "fetchMoreData: isEmpty = $isEmpty")
                reportPageView()
                isEmpty
            } ?: true
            if (showEmptyView) {
                binding.lsv.showStatusView("1", "")
            } else {
                binding.lsv.reset()
            }
        }
        // Retry events reload only while this fragment is resumed; retries fired while it is not
        // in front are ignored.
        EventBus.get().with("event_try_again").observe(this) {
            if (isResumed) {
                resetAndReload()
            }
        }
        EventBus.get().channel<NetworkEvents.NetworkStatusEvent>("event_net_dorraro").observe(this) {
            // A return to online triggers a reload only while the status view is visible.
            if (it.isOnline && binding.lsv.isVisible) {
                resetAndReload()
            }
        }
        EventBus.get().with("event_timezone_date_time_changed").observe(this) {
            resetAndReload()
        }
        EventBus.get().with("cards_delete").observe(this) {
            Logger.d(TAG, "EVENT_KEY_CARDS_DELETE")
            resetAndReload()
        }

        // Observed with viewLifecycleOwner, unlike the observers above, which use the fragment
        // itself as owner.
        viewModel.errorEvent.observe(viewLifecycleOwner) { errorLiveData ->
            Logger.d(TAG, "fetchMoreData: errorLiveData=${errorLiveData.msg}")
            binding.lsv.showStatusView(errorLiveData.code, errorLiveData.msg)
        }
    }

    /**
     * Clears the list and footer state and rewinds the shared page counter to 1 before requesting,
     * so the next result arrives as page one.
     */
    private fun resetAndReload() {
        binding.lsv.showLoading()
        adapter?.clearData()
        binding.srl.setNoMoreData(false)
        viewModel.setPage(1)
        loadNextPage()
    }

    /**
     * Requests the counter's current page, then increments it without waiting for the result;
     * after a reset it asks for page 1 and leaves the counter at 2 for the next load-more.
     */
    fun loadNextPage() {
        Logger.d(TAG, "fetchMoreData: currentPage=${viewModel.getPage()}")
        viewModel.loadExpiredCards(viewModel.getPage())
        viewModel.setPage(viewModel.getPage() + 1)
    }

    /**
     * Converts the DTOs in two steps, then keeps only boarding-pass cards and drops other card
     * types. Each card is paired with the first converted info whose cardId equals the card's id,
     * or null when none matches.
     */
    fun buildCardVos(cards: List<CardInfoDto>): List<HistoryCardVo> {
        val list = mutableListOf<HistoryCardVo>()
        val cardInfoList =
            CardDataConverter.instance.convertCardInfos(cards)

        val commCardInfos = CommonCardConvertor.toCardVos(cardInfoList)
        for (vo in commCardInfos) {
            when (vo) {
                is BoardingPassCardVo -> {
                    val formatDate = CommonCardConvertor.formatDateTime(vo.departureDate, "MMM dd, yyyy")
                    val cardInfoDto = cardInfoList.firstOrNull { it.cardId == vo.id }
                    list += HistoryCardVo.createContentCard(
                        R.drawable.icon_archived_boarding_card,
                        vo.airlineNameShow,
                        formatDate,
                        vo,
                        cardInfoDto
                    )
                }
            }
        }
        return list
    }

    /**
     * Does nothing until a result has set archivedCardCount, so a resume before the first load
     * reports nothing.
     */
    fun reportPageView() {
        archivedCardCount?.let { cardCount ->
            val params = HashMap<String, String>().apply {
                put("pageId", "13014")
                put("archivedVoucherTypeNum", cardCount.toString())
            }
            StatEvents.trackPageView("904000", "backgroundView_archivedVoucherPage", params)
        }
    }
}
