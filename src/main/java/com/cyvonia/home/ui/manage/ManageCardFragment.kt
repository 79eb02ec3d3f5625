package com.cyvonia.home.ui.manage

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import app.storage.SharedPrefsHelper
import app.util6.Logger
import card.router.CardNavigator
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.home.R
import com.cyvonia.home.adapter.StackedCardAdapter
import com.cyvonia.home.databinding.FrgManageCardsBinding
import com.cyvonia.home.databinding.ItemManagerCardGuideBinding
import com.cyvonia.home.ui.add.AddCardActivity
import com.cyvonia.home.ui.detail.CustomCardUseActivity
import com.cyvonia.home.viewmodel.CardViewmodel
import com.cyvonia.home.widget.SimpleItemTouchHelperCallback
import com.cyvonia.home.widget.StackedCardsLayoutManager
import com.cyvonia.basewallet.data.AccessCardVo
import com.cyvonia.basewallet.data.BaseCustomCardVo
import account.session.ServiceLocator
import eventbus.EventBus
import statistics.event.StatEvents

/**
 * 卡片管理：卡片列表（长按拖动排序，排序结果保存）、添加卡片、已归档登机牌入口。
 */
class ManageCardFragment : BaseFragment<FrgManageCardsBinding>() {

    companion object {
        const val TAG = "ManageCardFragment"
        const val GUIDE_SHOWN_KEY = "manage_card_guide_shown"
    }

    lateinit var viewModel: CardViewmodel
    val adapter = StackedCardAdapter()
    private val layoutManager = StackedCardsLayoutManager()

    override fun createBinding(): FrgManageCardsBinding {
        return FrgManageCardsBinding.inflate(layoutInflater)
    }

    /** The layout brings its own toolbar. */
    override fun isBaseLayoutEnabled(): Boolean = false

    override fun init() {
        super.init()
        // Scoped to the activity, as the archived list of the same activity reads it too.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(CardViewmodel::class.java)
        setupViews()
        observeData()
        loadCards()
    }

    private fun setupViews() {
        binding.toolbar.title = getString(R.string.manage_card_title)
        binding.toolbar.setNavigationIcon(com.cyvonia.baseui.R.drawable.ic_comm_back)
        binding.toolbar.setNavigationOnClickListener {
            StatEvents.trackOther("902000", "pageExit_cardListPage", mutableMapOf("exittype" to "1"))
            finishActivity()
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        ItemTouchHelper(SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(binding.recyclerView)

        adapter.clickCallBack = StackedCardAdapter.OnCardClickListener { card -> openCard(card) }
        // Every move saves the whole new order.
        adapter.cardOrderChangeListener = StackedCardAdapter.OnCardOrderChangeListener { cards ->
            Logger.debug(TAG, "card order changed ${cards.size}")
            viewModel.saveCardOrder(cards)
        }
        binding.addCardLayout.setOnClickListener {
            startActivity(Intent(requireContext(), AddCardActivity::class.java))
        }
        binding.ctlHistoryCard.setOnClickListener {
            startActivity(Intent(requireContext(), HistoryCardActivity::class.java))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeData() {
        viewModel.cardModels.observe(viewLifecycleOwner) { cards ->
            binding.loadStatusView.reset()
            adapter.updateCards(cards.toMutableList())
            // The stacking layout takes its card count from here, not from the adapter.
            layoutManager.notifyItemCountChanged(cards.size)
            adapter.notifyDataSetChanged()
            val empty = cards.isEmpty()
            binding.emptyView.visibility = if (empty) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
            // Reordering needs at least two cards.
            binding.tvHint.visibility = if (cards.size > 1) View.VISIBLE else View.GONE
            if (cards.size > 1) {
                showGuideOnce()
            }
        }
        viewModel.historyCard.observe(viewLifecycleOwner) { rsp ->
            val hasHistory = !rsp.cardDetail.isNullOrEmpty()
            binding.ctlHistoryCard.visibility = if (hasHistory) View.VISIBLE else View.GONE
        }
        viewModel.errorEvent.observe(viewLifecycleOwner) { error ->
            if (adapter.cards.isEmpty()) {
                binding.loadStatusView.showStatus(error.code, error.msg)
            }
        }
        viewModel.accountUntrusted.observe(viewLifecycleOwner) { untrusted ->
            binding.verifyIdentityView.visibility = if (untrusted == true) View.VISIBLE else View.GONE
        }
        binding.verifyIdentityView.setVerifyCallback { verified ->
            if (verified) loadCards(true)
        }
        EventBus.getInstance().channel("cards_add").observe(viewLifecycleOwner) { _: String? -> loadCards() }
        EventBus.getInstance().channel("cards_delete").observe(viewLifecycleOwner) { _: String? -> loadCards() }
        EventBus.getInstance().channel("cards_update").observe(viewLifecycleOwner) { _: String? -> loadCards() }
    }

    private fun loadCards(onlyNet: Boolean = false) {
        if (adapter.cards.isEmpty()) {
            binding.loadStatusView.showLoading()
        }
        viewModel.loadCardModels(onlyNet)
    }

    private fun openCard(card: BaseCardVo) {
        val context = context ?: return
        if (card is BaseCustomCardVo) {
            val intent = Intent(context, CustomCardUseActivity::class.java)
            intent.putExtra("typeName", "PASSES")
            intent.putExtra("subTypeName", card.type)
            intent.putExtra("cardId", card.id)
            startActivity(intent)
        } else if (card is AccessCardVo) {
            activity?.let { ServiceLocator.getNfcCardService()?.openCardDetail(it, card.dto) }
        } else {
            CardNavigator.open(context, "/cardPack/main?cardId=${card.id}")
        }
    }

    /** 首次出现可排序的卡片时，提示长按拖动排序。 */
    private fun showGuideOnce() {
        val context = context ?: return
        if (SharedPrefsHelper.getBoolean(context, GUIDE_SHOWN_KEY)) return
        SharedPrefsHelper.putBoolean(context, GUIDE_SHOWN_KEY, true)
        val guide = ItemManagerCardGuideBinding.inflate(layoutInflater)
        guide.tips.setText(R.string.manager_card_guide_tips)
        COUIAlertDialogBuilder(context)
            .setTitle(R.string.manager_card_guide_title)
            .setView(guide.root)
            .setPositiveButton(R.string.manager_card_guide_button, null)
            .show()
    }
}
