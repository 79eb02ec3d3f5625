/*
 * Shows an FAQ screen made of an expandable list and an optional row that opens a settings app
 * through DwHelper. onCreate sets up the toolbar and list adapter, and a group click toggles
 * expansion only for groups that have children. A LiveData from DwHelper controls whether the row
 * is shown. Horizontal padding for the list and the row depends on folding mode and is applied
 * again on every configuration change.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.COUILinearLayoutManager
import com.coui.appcompat.rotateview.COUIRotateView
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcFaqActivityLayoutBinding
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.ui.adapter.RecyclerExpandableAdapter
import com.oplus.accesscard.nfc_card.nfc.DwHelper
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils
import ui.util.setSafeClickListener as clickTint

class NFCCardFAQActivity : BaseActivity() {
    private lateinit var binding: NfcFaqActivityLayoutBinding

    /**
     * Folding mode gives len_16 padding on the left and right; otherwise the padding is zero. Top
     * and bottom padding are always set to zero.
     */
    private fun applyHorizontalPadding(view: View?) {
        view?.apply {
            val isFolding = NfcFoldingSettings.isFoldingModeOn(context)
            if (isFolding) {
                val sidePadding = resources.getDimensionPixelSize(R.dimen.len_16)
                setPadding(sidePadding, 0, sidePadding, 0)
            } else {
                setPadding(0, 0, 0, 0)
            }
            requestLayout()
        }
    }

    /**
     * Runs again after every configuration change so the padding follows the current folding mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyHorizontalPadding(binding.recyclerView)
        applyHorizontalPadding(binding.powerLl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NfcFaqActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.also {
            it.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
            it.setNavigationOnClickListener {
                NfcCardNavigator.closeActivity(this)
            }
            it.setTitle(R.string.nfc_ac_faq)
        }
        StatusBarUtils.setTransparentStatusBar(this)
        val recyclerView = binding.recyclerView

        val adapter = RecyclerExpandableAdapter(recyclerView.context)

        recyclerView.apply {
            layoutManager = COUILinearLayoutManager(context)
            this.adapter = adapter
            setOnGroupClickListener { parent, view, groupPosition, id ->
                view.findViewById<COUIRotateView>(R.id.expand_list_item_indicator)?.f()
                return@setOnGroupClickListener false
            }
            setOverScrollEnable(false)
            // A group with children is toggled in the adapter and the handler returns false; a
            // childless group is not toggled and the handler returns true.
            setOnGroupClickListener { parent, view, groupPosition, id ->
                val hasChildren = adapter.getChildrenCount(groupPosition) > 0
                if (hasChildren) {
                    adapter.toggleExpanded(groupPosition)

                    // 处理指示器旋转动画
                    val indicatorView = view.findViewById<COUIRotateView>(
                        R.id.expand_list_item_indicator
                    )
                    indicatorView?.apply {
                        setExpanded(!b())
                    }

                    return@setOnGroupClickListener false
                }
                return@setOnGroupClickListener true
            }
            ViewCompat.setNestedScrollingEnabled(this, false)
        }
        initPowerLayout()
        // Sets the first padding; later updates come from onConfigurationChanged.
        applyHorizontalPadding(binding.recyclerView)
        applyHorizontalPadding(binding.powerLl)
    }

    private fun initPowerLayout() {
        val liveData = DwHelper.observeQuickAppShow(this@NFCCardFAQActivity)
        // The observer is tied to this activity's lifecycle: true shows the row, while false or
        // null hides it with GONE.
        liveData.observe(this) {
            binding.powerLl.visibility = when (it) {
                true -> View.VISIBLE
                false, null -> View.GONE
            }
            // The click listener is set again on each emission, even when the row is hidden.
            binding.powerLl.clickTint {
                DwHelper.goToDwSettingsApp(this@NFCCardFAQActivity)
            }
        }
    }
}
