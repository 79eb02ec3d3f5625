/*
 * Shows the personal-center page: a RecyclerView of service cards from ProfileViewModel, with a
 * status view for loading, error and empty states. onCreate sets up the list and observers before
 * the first load, so no result arrives before something is listening. New cards pass through
 * ProfileAdapter, whose CardFilter drops the settings entry on devices without double-wake power
 * support. Retry, network-online, time-change and token-update events each start a reload, and
 * page views and exits are logged to StatEvents.
 */
package com.cyvonia.home.ui.profile

import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.drouter.annotation.Router
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseActivity
import com.cyvonia.baseui.card.adapter.CardAdapter
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ActProfileBinding
import com.cyvonia.home.viewmodel.ProfileViewModel
import com.cyvonia.home.widget.WeItemDecoration
import app.card.BaseCardAdapter
import app.event.ComponentRouter
import app.util6.AppContextProvider
import app.util6.DisplayUtil
import statistics.event.StatEvents
import eventbus.EventBus
import account.session.NetworkEvents
import account.session.ServiceLocator
import account.session.AccountService

/** Personal-center page listing the service cards. */
@Router(host = ".*", path = "/profile/page", scheme = ".*")
class ProfileActivity : BaseActivity<ActProfileBinding>() {

    private lateinit var viewModel: ProfileViewModel
    private var adapter: ProfileAdapter? = null
    private var webView: WebView? = null

    override fun inflateBinding(): ActProfileBinding =
        ActProfileBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // NewInstanceFactory builds ProfileViewModel through its no-argument constructor, scoped
        // to this activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(ProfileViewModel::class.java)
        setupViews()
        bindObservers()
        loadData()
        // Create and destroy a WebView once the main thread goes idle
        Looper.getMainLooper().queue.addIdleHandler {
            WebView(AppContextProvider.getAppContext()).destroy()
            // Returning false unregisters the handler, so this runs on the first idle pass only.
            false
        }
    }

    private fun setupViews() {
        adapter = ProfileAdapter("personalCenter")
        binding.rvContent.apply {
            layoutManager = LinearLayoutManager(this@ProfileActivity)
            addItemDecoration(WeItemDecoration(WeItemDecoration.VERTICAL).apply {
                dividerColor = Color.TRANSPARENT
                dividerThickness = DisplayUtil.dpToPx(this@ProfileActivity, 12f)
                isLastItemDecorated = false
            })
            adapter = this@ProfileActivity.adapter
        }
        // The toolbar arrow logs exittype 1 while the system back key logs exittype 2 in
        // onBackPressed, so the two exits stay distinguishable.
        toolbar?.setNavigationOnClickListener {
            StatEvents.trackOther(
                "901000",
                "pageExit_personalCenter",
                mapOf("exittype" to "1")
            )
            finish()
        }
    }

    private fun bindObservers() {
        viewModel.cards.observe(this) { cards ->
            binding.lsv.reset()
            // The callback sees the list after filtering, so an empty result shows the
            // closed-services tip and a non-empty one clears the status view. A null list skips
            // the callback and leaves the previous cards in place.
            adapter?.updateData(cards) { isEmpty ->
                if (isEmpty) {
                    binding.lsv.showStatus(
                        "1",
                        getString(R.string.index_closed_all_services_tips),
                        BaseRes.drawable.ic_no_content
                    )
                } else {
                    binding.lsv.reset()
                }
            }
            adapter?.notifyDataSetChanged()
        }

        viewModel.errorState.observe(this) { error ->
            binding.lsv.showStatus(error.code, error.msg)
        }

        // Each observer is bound to this activity's lifecycle, and the isFinishing checks keep a
        // reload from starting while the page closes.
        EventBus.getDefault().channel<Unit>("event_try_again").observe(this) {
            if (!isFinishing) loadData()
        }
        EventBus.getDefault().channel<NetworkEvents.NetworkStatusEvent>("event_net_dorraro").observe(this) { event ->
            if (event.isOnline && !isFinishing) loadData()
        }
        EventBus.getDefault().channel<Unit>("event_timezone_date_time_changed").observe(this) {
            if (!isFinishing) loadData()
        }
        EventBus.getDefault().channel<AccountService.UserToken?>("event_token_update").observe(this) {
            if (!isFinishing) {
                binding.lsv.reset()
                loadData()
            }
        }
    }

    /**
     * The loading state stays until the cards observer resets it or errorState replaces it.
     */
    private fun loadData() {
        binding.lsv.showLoading()
        viewModel.observeCards()
    }

    override fun onResume() {
        super.onResume()
        StatEvents.trackPageView(
            "901000",
            "backgroundView_personalCenter",
            hashMapOf("pageId" to "10003")
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        StatEvents.trackOther(
            "901000",
            "pageExit_personalCenter",
            mapOf("exittype" to "2")
        )
    }

class ProfileAdapter(pageId: String) : CardAdapter(pageId, CardFilter()) {
    /**
     * Works on a mutable copy of data so preprocessing can drop items without touching the
     * caller's list; callers still call notifyDataSetChanged themselves.
     */
    fun updateData(data: List<CardVo>?, showEmptyView: ((isEmpty: Boolean) -> Unit)? = null) {
        data?.toMutableList()?.let { newData ->
            creator.preprocessCards(newData)
            replaceData(newData)
            showEmptyView?.invoke(newData.isEmpty())
        }
    }
}

// Drops the "/main/settings" entry when double-wake power is not supported
class CardFilter : BaseCardAdapter() {
    /**
     * Items are scanned through a fresh copy that is assigned back to the card only after a
     * removal, so cards with no match keep their original list. With a scheme URL S, only a
     * linkUrl equal to S + "/main/settings" matches; that route opens SettingsActivity, whose only
     * row also depends on isDwPowerSupport().
     */
    override fun preprocessCards(data: List<CardVo>) {
        super.preprocessCards(data)
        val i = data.iterator()
        val schemeUrl = ComponentRouter.getSchemeUrl(AppContextProvider.getAppContext())
        while (i.hasNext()) {
            val card = i.next()
            val itemsCopy = card.itemVoList?.toMutableList()
            val iItem = itemsCopy?.iterator()
            while (iItem != null && iItem.hasNext()) {
                val item = iItem.next()
                if (item.linkUrl == (schemeUrl + "/main/settings") &&
                    !ServiceLocator.userService.isDwPowerSupport()
                ) {
                    iItem.remove()
                    card.itemVoList = itemsCopy
                }
            }
        }
    }
}
}
